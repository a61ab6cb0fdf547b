/*
 * Checks the in-app web screen opened from the me tab's guide cell. weixin: links are handed to
 * another app, and the screen closes only when an app takes them; back walks the WebView history
 * until a login page has been met, then closes the screen. openGuide returns the started
 * CommonWebActivity.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonWebTest extends AppTestBase {

    private CommonWebActivity openGuide(Activity main) {
        main.findViewById(R.id.id_tab_me).performClick();
        idle();
        main.findViewById(R.id.me_cell_lingquanzhinan).performClick();
        return startNext(main, CommonWebActivity.class);
    }

    @Test
    public void weixinLinksAreHandedOnAndTheScreenCloses() throws Exception {
        CommonWebActivity web = openGuide(startApp());
        WebView view = web.findViewById(R.id.commonwebview);
        // True means the WebView does not load the link itself.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business/?t=abc"));
        assertEquals("weixin://dl/business/?t=abc", shadowOf(web).getNextStartedActivity().getDataString());
        assertTrue(web.isFinishing());
    }

    @Test
    public void weixinLinksWithoutWeChatKeepTheScreen() throws Exception {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // weixin: intent finds no taker, and the screens are expected to stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CommonWebActivity guide = openGuide(startApp());
        // A PDDCommonWebActivity started with the same intent is held to the same rule.
        Activity[] screens = {guide, Robolectric.buildActivity(PDDCommonWebActivity.class, guide.getIntent()).setup().get()};
        for (Activity web : screens) {
            WebView view = web.findViewById(R.id.commonwebview);
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://dl/business/?t=abc"));
            assertFalse(web.isFinishing());
        }
    }

    @Test
    public void backGoesBackUntilALoginPageThenCloses() throws Exception {
        CommonWebActivity web = openGuide(startApp());
        WebView view = web.findViewById(R.id.commonwebview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        shadowOf(view).pushEntryToHistory("file:///android_asset/pdd/lingjuan.html");
        shadowOf(view).pushEntryToHistory("https://mobile.yangkeduo.com/goods.html?goods_id=1001");
        web.findViewById(R.id.btnBack).performClick();
        // With history present, back goes back one page instead of finishing.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());

        shadowOf(view).pushEntryToHistory("https://mobile.yangkeduo.com/goods.html?goods_id=1001");
        // False lets the WebView load the login page while a toast asks the user to log in; the
        // next back finishes the screen, and the goBack count staying at 1 shows no further goBack
        // was made.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://mobile.yangkeduo.com/login.html?from=goods"));
        assertEquals("请先登陆拼多多 ", ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.btnBack).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
