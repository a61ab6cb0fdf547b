/*
 * Hosts a web store in a WebView loaded from the URL PDDConfigureManager supplies, with the back
 * button walking WebView history and a drop-down menu that reloads, returns to that start URL, or
 * shares it through the WeChat SDK to a chat or to the timeline. MyWebViewClient turns coupon
 * landing-page links into a native DetailActivity opened with the link's goods_id, and injects a
 * script from PDDConfigureManager as pages become visible and finish. The fragment registers with
 * EventBus when its view is created and unregisters when the view is destroyed.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.webshop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.DetailActivity;
import com.dratalix.ventureli.pddhaohuo.DropPopMenu;
import com.dratalix.ventureli.pddhaohuo.MenuItem;
import com.dratalix.ventureli.pddhaohuo.MessageEvent;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.Util;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebShopFragment  extends MainTabBaseFragement {
    /**
     * Side length in pixels of the square share thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    private WebView webView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.tab_fragment_webshop, container, false);
        webView = returnView.findViewById(R.id.mainwebview);
        webView.setWebViewClient(new MyWebViewClient());
        // Read once for the first load; the menu reads it again for "home" and for sharing.
        String url = PDDConfigureManager.getInstance().getWebShopURL();

        //设置WebView支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置WebView缩放时内嵌的放大和缩小按钮
        webView.getSettings().setBuiltInZoomControls(true);
        //关闭缩放
        webView.getSettings().setSupportZoom(false);
        //设置自适应屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        //页面载入时缩放至适应屏幕宽度
        webView.getSettings().setLoadWithOverviewMode(true);
        // The mixed-content setting exists only from API 21; compatibility mode lets a secure page
        // load some plain-HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even if expired, so a page can show
        // stale content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Pages need JavaScript, and the script injected by evalJS depends on it too.
        webView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // Loaded after every setting is applied so the first page already uses them.
        webView.loadUrl(url);

        initViews();
        // EventBus rejects a subscriber with no @Subscribe method, which is why messageEventBus
        // exists even though it is empty. onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        return returnView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView; EventBus rejects registering an object twice,
        // so a recreated view would fail without this.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    public void initViews(){

    }
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event){
    }

    @Override
    public void onClickBack(View v){
        webView.goBack();
    }

    @Override
    public void onClickMore(View v) {
        DropPopMenu pop = new DropPopMenu(getActivity());
        pop.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id, MenuItem item) {
                // The ids match getMenuList: 1 reload, 2 start URL, 3 share to a chat, 4 share to
                // the timeline.
                if (item.itemId == 1){
                    webView.reload();
                } else  if (item.itemId == 2 ){
                    webView.loadUrl(PDDConfigureManager.getInstance().getWebShopURL());
                }
                else  if (item.itemId == 3) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = PDDConfigureManager.getInstance().getWebShopURL();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "券多多-专注拼多多的特价商城";
                    msg.description = "一样的拼多多，不一样的价格";
                    // The icon is decoded at full size, scaled to THUMB_SIZE square, and the
                    // full-size bitmap recycled before the scaled one is compressed.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), PDDConfigureManager.getInstance().getShareIconID());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                    thumb.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Appending the current time keeps each request's transaction tag distinct.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    PDDConfigureManager.getInstance().api.sendReq(req);
                } else if (item.itemId == 4){
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = PDDConfigureManager.getInstance().getWebShopURL();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "券多多-专注拼多多的特价商城";
                    msg.description = "一样的拼多多，不一样的价格";
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), PDDConfigureManager.getInstance().getShareIconID());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
                    thumb.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // The timeline payload matches branch 3 in every field; only the scene
                    // differs.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    PDDConfigureManager.getInstance().api.sendReq(req);
                }
            }
        });
        pop.setMenuList(getMenuList());
        pop.show(v);

    }
    private String buildTransaction(final String type) {
        // E.g. type "webpage" at 123 ms gives "webpage123"; a null type yields the bare timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    @Override
    public List<MenuItem> getMenuList() {
        List<MenuItem> menuList =  new ArrayList<>();
        menuList.add(new MenuItem(1, "   刷新 "));
        menuList.add(new MenuItem(2, "   主页 "));
        menuList.add(new MenuItem(3, "   分享给好友"));
        menuList.add(new MenuItem(4, "   分享到朋友圈"));
        return menuList;
    }

    @Override
    public String theTitle() {
        return "拼多多有券商城";
    }

    @Override
    public boolean needBackBtn() {
        return true;
    }

    @Override
    public boolean needMorebtn() {
        return true;
    }



    private class MyWebViewClient extends WebViewClient {
        // 商品落地页改为打开原生详情页
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing the landing-page marker anywhere after its first character is
            // handled natively; returning true stops the WebView from loading it, and any other
            // URL loads normally.
            if (url.indexOf("duo_coupon_landing.html?") >0  ) {
                System.out.println("*********:hahahfind");
                Map<String,String> params = PDDConfigureManager.getInstance().getMapFromURL(url);
                System.out.println("*********goodsid is:" + params.get("goods_id"));
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // If the link has no goods_id query value, the extra is put as null.
                intent.putExtra("goods_id",params.get("goods_id"));
                startActivity(intent);
                return true;
            }else
                return  false;

        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load; the page is never allowed to proceed.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
                // Called with onPageCommitVisible as well, so on API 23 and above the script can
                // run twice for one page.
                evalJS(view);
        }
        @Override
        public void onPageCommitVisible(WebView view, String url) {
                // Only called on API 23 and above, letting the script run before the page finishes
                // loading.
                evalJS(view);
        }

        // 注入商城页面脚本
        private void evalJS(WebView view){
            // The script's return value is ignored.
            view.evaluateJavascript(PDDConfigureManager.getInstance().webStoreJS(), new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }


}
