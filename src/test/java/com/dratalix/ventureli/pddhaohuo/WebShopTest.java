/*
 * Checks the shop tab's web view. It loads the shop URL from settings. A coupon landing link is
 * taken over by the app and opens the detail screen for the goods id in its query. The more menu
 * shares the shop page to the WeChat timeline with a non-empty thumbnail.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.webkit.WebView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebShopTest extends AppTestBase {

    @Test
    public void shopLoadsOpensCouponLinksNativelyAndShares() throws Exception {
        Activity activity = startApp();
        WebView web = activity.findViewById(R.id.mainwebview);
        assertEquals(settings.getApp_webShopURL(), shadowOf(web).getLastLoadedUrl());

        // A true return means the web view does not load the link itself.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=1084&pid=x");
        assertTrue(handled);
        DetailActivity detail = startNext(activity, DetailActivity.class);
        assertEquals("1084", detail.good_id);

        List<BaseReq> sent = weChat(false);
        activity.findViewById(R.id.btnmore).performClick();
        tapMenu("分享到朋友圈");
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(settings.getApp_webShopURL(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }
}
