/*
 * Exercises the goods detail screen against the stub. The web shop's WebViewClient is handed a
 * coupon landing link, and startNext builds the detail that link starts. Tests wait until the
 * detail holds both promotion and goodModel, since both arrive as replies, then check the price,
 * the loaded page, like and history, WeChat sharing, the coupon button's routes, EventBus
 * unregistering and links to other goods. weChat swaps in a fake api that keeps requests when
 * there is no WeChat app.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dratalix.ventureli.pddhaohuo.Core.HistoryManager;
import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.model.PDDConfigModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {

    /**
     * The pid is left empty so tests can append the settings' pid and match the URL the app
     * builds.
     */
    private static final String LANDING = "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=1084&pid=";

    /** The detail screen as the web shop opens it for a coupon landing link. */
    private DetailActivity openDetail(Activity main, String goodsId) {
        WebView shop = main.findViewById(R.id.mainwebview);
        // The return value is ignored; only the intent it starts matters, and startNext takes that
        // intent.
        shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop,
                "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=" + goodsId + "&pid=x");
        return startNext(main, DetailActivity.class);
    }

    private static void waitForPromotion(final DetailActivity detail) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.promotion != null && detail.goodModel != null;
            }
        });
    }

    private static String loaded(DetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.detailwebview)).getLastLoadedUrl();
    }

    private static int likeIcon(DetailActivity detail) {
        // The drawable's source resource id, which tells ic_like_n from ic_like_p.
        return shadowOf(((ImageView) detail.findViewById(R.id.img_shoucang)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsPriceLoadsThePromotionAndKeepsLikeAndHistory() throws Exception {
        Activity main = startApp();
        DetailActivity detail = openDetail(main, "1084");
        waitForPromotion(detail);
        assertEquals("¥359.0", text(detail, R.id.txt_quanhoujia));
        // By default the detail loads the goods page with the configured pid, not the landing link
        // it was opened with.
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=1084&pid=" + settings.getDdk_pid(), loaded(detail));
        assertEquals(R.mipmap.ic_like_n, likeIcon(detail));
        detail.findViewById(R.id.detail_bar_like).performClick();
        assertEquals(R.mipmap.ic_like_p, likeIcon(detail));

        // With WeChat reported absent the share request is still sent, and sent records it at
        // index 0.
        List<BaseReq> sent = weChat(false);
        detail.findViewById(R.id.btnmore).performClick();
        tapMenu("分享给好友");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("拼多多特价¥359.0 购" + detail.goodModel.getGoods_name(), req.message.description);

        // Opening 1122 makes it the newest history entry, and that entry is still there on a fresh
        // main screen; reopening 1084 shows it still liked, and a tap unlikes it.
        waitForPromotion(openDetail(main, "1122"));
        main = startApp();
        assertEquals(1122, HistoryManager.getInstance().getHistoryList().get(0).getGoods_id());
        detail = openDetail(main, "1084");
        waitForPromotion(detail);
        assertEquals(R.mipmap.ic_like_p, likeIcon(detail));
        detail.findViewById(R.id.detail_bar_like).performClick();
        assertEquals(R.mipmap.ic_like_n, likeIcon(detail));
    }

    @Test
    public void aClosedDetailLeavesTheEventBus() throws Exception {
        Activity main = startApp();
        WebView shop = main.findViewById(R.id.mainwebview);
        shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop, LANDING);
        ActivityController<DetailActivity> detail =
                Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Registered while alive and unregistered after destroy, so a closed detail gets no more
        // events.
        assertTrue(EventBus.getDefault().isRegistered(detail.get()));
        detail.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(detail.get()));
    }

    @Test
    public void settingsMayAskForTheOriginalLandingPage() throws Exception {
        Activity main = startApp();
        // Round-trips the settings through JSON to flip one flag and keep the rest as shipped; the
        // detail then loads the landing link with the pid instead of the goods page.
        JsonObject json = new Gson().toJsonTree(settings).getAsJsonObject();
        json.addProperty("app_needOriginDetailURL", true);
        PDDConfigureManager.getInstance().config = new Gson().fromJson(json, PDDConfigModel.class);
        DetailActivity detail = openDetail(main, "1084");
        waitForPromotion(detail);
        assertEquals(LANDING + settings.getDdk_pid(), loaded(detail));
    }

    @Test
    public void couponButtonRoutes() throws Exception {
        Activity main = startApp();
        DetailActivity detail = openDetail(main, "1084");
        waitForPromotion(detail);
        // Three routes in order: with neither app, the landing link opens in CommonWebActivity;
        // with Pinduoduo marked installed, the pinduoduo: link goes to that app; with WeChat also
        // reported installed, the landing link gets &launch_wx=1 and opens in CommonWebActivity,
        // so WeChat takes precedence over Pinduoduo.
        weChat(false);
        detail.findViewById(R.id.detail_bar_lingquan).performClick();
        assertEquals(LANDING + settings.getDdk_pid(), startNext(detail, CommonWebActivity.class).url);

        PDDConfigureManager.getInstance().isInstallPinduoduo = true;
        detail.findViewById(R.id.detail_bar_lingquan).performClick();
        Intent app = shadowOf(detail).getNextStartedActivity();
        assertEquals("pinduoduo://com.xunmeng.pinduoduo/duo_coupon_landing.html?goods_id=1084&pid=" + settings.getDdk_pid(),
                app.getDataString());

        weChat(true);
        detail.findViewById(R.id.detail_bar_lingquan).performClick();
        assertEquals(LANDING + settings.getDdk_pid() + "&launch_wx=1", startNext(detail, CommonWebActivity.class).url);
    }

    @Test
    public void couponButtonWithoutAPromotionSaysSo() throws Exception {
        Activity main = startApp();
        // With the stub stopped no promotion arrives; the 200 ms and idle let the failure land,
        // then the coupon button only shows a toast, and the price stays as the 特价 placeholder.
        stub.stop();
        DetailActivity detail = openDetail(main, "1084");
        Thread.sleep(200);
        idle();
        detail.findViewById(R.id.detail_bar_lingquan).performClick();
        assertEquals("获取信息失败，请刷新", ShadowToast.getTextOfLatestToast());
        assertEquals("特价", text(detail, R.id.txt_quanhoujia));
    }

    @Test
    public void goodsLinksOfOtherGoodsOpenANewDetail() throws Exception {
        DetailActivity detail = openDetail(startApp(), "1084");
        WebView view = detail.findViewById(R.id.detailwebview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A link to the same goods id and a goods page without goods_id both stay in this WebView;
        // only a different id opens a new detail.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://mobile.yangkeduo.com/goods.html?goods_id=1084"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://mobile.yangkeduo.com/goods.html?refer=x"));
        assertTrue(client.shouldOverrideUrlLoading(view,
                "https://mobile.yangkeduo.com/goods.html?refer=%E5%A5%BD%26&goods_id=1122#reviews"));
        assertEquals("1122", startNext(detail, DetailActivity.class).good_id);
        // Each query value is percent-decoded and the fragment is dropped, so %E5%A5%BD%26 becomes
        // 好& and goods_id reads 1122, not 1122#reviews.
        Map<String, String> query = PDDConfigureManager.getInstance().getMapFromURL("a.html?refer=%E5%A5%BD%26&goods_id=1122#reviews");
        assertEquals("好&", query.get("refer"));
        assertEquals("1122", query.get("goods_id"));
    }
}
