/*
 * Exercises the main screen's bottom tabs and top bar: the start state, switching tabs with the
 * title and buttons following the current tab, recreation of the activity, and the title change on
 * a WeChat share reply. Each test starts the app through the base class except the recreation
 * test. That test drives MainActivity with its own ActivityController so it can call recreate()
 * and then inspect the new instance.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.mainTab.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabTest extends AppTestBase {

    @Test
    public void startShowsFiveTabsWithTheShopSelected() throws Exception {
        Activity activity = startApp();
        assertTrue(activity instanceof MainActivity);
        assertEquals("拼多多有券商城", text(activity, R.id.top_title));
        int[] tabs = {R.id.id_tab_webshop, R.id.id_tab_bigsale, R.id.id_tab_theme, R.id.id_tab_rank, R.id.id_tab_me};
        for (int tab : tabs) {
            assertTrue(activity.findViewById(tab).isShown());
        }
        // The selected tab's label carries one text color and every other label another; these two
        // values are what the test expects for selected and unselected labels.
        assertEquals(0xfffe2d36, ((TextView) activity.findViewById(R.id.tag_title_shop)).getCurrentTextColor());
        assertEquals(0xff9c9c9c, ((TextView) activity.findViewById(R.id.tag_title_bigsale)).getCurrentTextColor());
        assertNotNull(activity.findViewById(R.id.mainwebview));
    }

    @Test
    public void tabsSwitchAndTheTopBarFollowsTheCurrentTab() throws Exception {
        Activity activity = startApp();
        ImageButton back = activity.findViewById(R.id.btnBack);
        ImageButton more = activity.findViewById(R.id.btnmore);

        // On the rank tab the title changes, the more button is hidden, and the rank label takes
        // the selected color while the shop label drops back to the unselected one.
        activity.findViewById(R.id.id_tab_rank).performClick();
        idle();
        assertEquals("销量排行榜", text(activity, R.id.top_title));
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(0xfffe2d36, ((TextView) activity.findViewById(R.id.tag_title_rank)).getCurrentTextColor());
        assertEquals(0xff9c9c9c, ((TextView) activity.findViewById(R.id.tag_title_shop)).getCurrentTextColor());

        activity.findViewById(R.id.id_tab_webshop).performClick();
        idle();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        WebView web = activity.findViewById(R.id.mainwebview);
        // Two history entries are pushed so the web view has a page to go back to. The back button
        // must then call goBack exactly once, and the more menu's home item must load the shop's
        // start URL again.
        shadowOf(web).pushEntryToHistory(settings.getApp_webShopURL());
        shadowOf(web).pushEntryToHistory("https://mobile.yangkeduo.com/second.html");
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        more.performClick();
        tapMenu("主页");
        assertEquals(settings.getApp_webShopURL(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedMainScreenShowsOneTabAndLetsGoOfTheOldOnes() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The shop fragment is kept from before recreate() so the test can check afterwards that
        // it is no longer registered with EventBus.
        Fragment shop = controller.get().getSupportFragmentManager().getFragments().get(0);
        controller.get().findViewById(R.id.id_tab_rank).performClick();
        idle();
        controller.recreate();
        idle();
        assertFalse(EventBus.getDefault().isRegistered(shop));

        MainActivity activity = controller.get();
        activity.findViewById(R.id.id_tab_theme).performClick();
        idle();
        ViewGroup content = activity.findViewById(R.id.id_content);
        // After recreation and a tab switch, exactly one child of the content container may be
        // visible; counting the visible children catches old and new tab fragments shown on top of
        // each other.
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void weChatRepliesSetTheTitle() throws Exception {
        MainActivity activity = (MainActivity) startApp();
        // The same response object is reused with a changed error code: ERR_OK must set the
        // success title, and a user cancel the failure title.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(resp);
        assertEquals("分享成功", text(activity, R.id.top_title));
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        assertEquals("分享失败", text(activity, R.id.top_title));
    }
}
