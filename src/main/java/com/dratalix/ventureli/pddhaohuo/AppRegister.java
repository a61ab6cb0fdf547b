/*
 * Registers the app with WeChat on every broadcast this receiver gets, by creating an Open SDK API
 * object for the context and calling registerApp with the app ID; the intent is ignored.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {

        // 将该app注册到微信
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

}
