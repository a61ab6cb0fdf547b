/*
 * Walks the entries of the me tab: orders, favourites, footprint, the red-packet and share cells,
 * the coupon guide and about. For each it checks the screen the entry starts, the URL its web view
 * loads, or the WeChat request it sends. loaded reads the last URL loaded into a screen's common
 * web view. last takes the newest request from the list that weChat(false) returns, so each share
 * is checked against the request it just produced.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.webkit.WebView;

import com.dratalix.ventureli.pddhaohuo.mainTab.mine.DingDanActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppTestBase {

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.commonwebview)).getLastLoadedUrl();
    }

    private static SendMessageToWX.Req last(List<BaseReq> sent) {
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    @Test
    public void eachEntryOpensItsScreenOrShare() throws Exception {
        Activity activity = startApp();
        activity.findViewById(R.id.id_tab_me).performClick();
        idle();
        assertEquals("个人中心", text(activity, R.id.top_title));
        // Taken before any share is tapped, so the requests from the later taps land in this list.
        List<BaseReq> sent = weChat(false);

        activity.findViewById(R.id.id_my_dingdan).performClick();
        assertTrue(loaded(startNext(activity, DingDanActivity.class)).contains("orders.html"));
        activity.findViewById(R.id.id_my_shoucang).performClick();
        assertEquals("我的收藏", text(startNext(activity, HistoryAndLikeActivity.class), R.id.top_title));
        activity.findViewById(R.id.id_my_zuji).performClick();
        assertEquals("我的足迹", text(startNext(activity, HistoryAndLikeActivity.class), R.id.top_title));

        // The red-packet cell shares to a chat (the session scene) with the red-packet URL from
        // settings, while the share cell below sends the share URL to the timeline.
        activity.findViewById(R.id.id_my_hongbao).performClick();
        tapMenu("分享给好友");
        assertEquals(SendMessageToWX.Req.WXSceneSession, last(sent).scene);
        assertEquals(settings.getApp_hongBaoURL(), ((WXWebpageObject) last(sent).message.mediaObject).webpageUrl);

        activity.findViewById(R.id.me_cell_fenxiang).performClick();
        tapMenu("分享到朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, last(sent).scene);
        assertEquals(settings.getApp_shareURL(), ((WXWebpageObject) last(sent).message.mediaObject).webpageUrl);

        activity.findViewById(R.id.me_cell_lingquanzhinan).performClick();
        assertEquals("file:///android_asset/pdd/lingjuan.html", loaded(startNext(activity, CommonWebActivity.class)));
        // AssetManager.open throws if the asset is missing, so opening and closing it proves the
        // page the screen loads is really packaged with the app.
        activity.getAssets().open("pdd/lingjuan.html").close();

        activity.findViewById(R.id.me_cell_guanyu).performClick();
        startNext(activity, AboutActivity.class);
    }

    @Test
    public void orderScreenOpensTheHintPage() throws Exception {
        Activity activity = startApp();
        activity.findViewById(R.id.id_tab_me).performClick();
        idle();
        activity.findViewById(R.id.id_my_dingdan).performClick();
        DingDanActivity orders = startNext(activity, DingDanActivity.class);
        orders.findViewById(R.id.btn_ordernotfind).performClick();
        assertEquals("file:///android_asset/pdd/orderhint.html", loaded(startNext(orders, CommonWebActivity.class)));
        // The order hint page is checked the same way, by opening its asset to show it is
        // packaged.
        orders.getAssets().open("pdd/orderhint.html").close();
    }

    @Test
    public void aboutShowsNameAndVersionAndBackCloses() throws Exception {
        Activity activity = startApp();
        activity.findViewById(R.id.id_tab_me).performClick();
        idle();
        activity.findViewById(R.id.me_cell_guanyu).performClick();
        AboutActivity about = startNext(activity, AboutActivity.class);
        assertEquals("关于", text(about, R.id.top_title));
        assertEquals("便宜有好货", text(about, R.id.about_name));
        assertEquals("版本 1.0", text(about, R.id.about_version));
        // The top bar's back button must finish the about screen.
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }
}
