/*
 * Shows a goods page in a WebView above a bar with the after-coupon price, a favorite toggle and a
 * coupon button. Started with an "origin_url" extra it just loads that URL; started with
 * "goods_id" it requests a promotion, whose URL is then loaded, and the goods details, unless a
 * "goods_json" extra already parses. The two callbacks fill the promotion and goodModel fields,
 * which the bar, the coupon button and the share menu read, showing a failure toast while a needed
 * field is still null. Links to a different goods page open a new instance of this screen for that
 * goods_id.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dratalix.ventureli.pddhaohuo.Core.HistoryManager;
import com.dratalix.ventureli.pddhaohuo.Core.LikeManager;
import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkCallBack;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.dratalix.ventureli.pddhaohuo.model.Promotion;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailActivity extends AppCompatActivity implements
        View.OnClickListener {

    private WebView webView;

    public String url;

    /**
     * Null when started with origin_url; compared with goods_id links in shouldOverrideUrlLoading
     * to decide whether a link stays in this WebView.
     */
    public String good_id;

    public String theTitle;

    /**
     * Filled from the goods_json extra or from the detail response and null until then; this class
     * never sets it on the origin_url path.
     */
    public GoodsModel goodModel;

    /**
     * Filled by the promotion response; the coupon button and both share items need it.
     */
    public Promotion promotion;

    public RelativeLayout barLayout;

    public LinearLayout detailBar_like;

    public LinearLayout detailBar_lingquan;

    public ImageView img_shoucang;

    public TextView txt_quanhou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Subscribes to the default EventBus until onDestroy; messageEventBus receives events on
        // the main thread.
        EventBus.getDefault().register(this);

        ImageButton leftBtn = this.findViewById(R.id.btnBack);
        leftBtn.setOnClickListener(this);

        ImageButton rightBtn = this.findViewById(R.id.btnmore);
        rightBtn.setOnClickListener(this);

        barLayout = findViewById(R.id.detail_barView);
        img_shoucang = findViewById(R.id.img_shoucang);
        txt_quanhou = findViewById(R.id.txt_quanhoujia);
        if (!PDDConfigureManager.getInstance().isInstallPinduoduo
                && !PDDConfigureManager.getInstance().api.isWXAppInstalled()) {
            barLayout.setVisibility(View.VISIBLE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }

        webView = findViewById(R.id.detailwebview);
        webView.setWebViewClient(new MyDetailWebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        String _url = intent.getStringExtra("origin_url");
        if (_url != null) {
            url = _url;
            url = url.replace("duo_coupon_landing.html?", "goods.html?");
            loadURl(_url);
        } else {
            // 如果没有origin_url,尝试用goods_id
            String goodsID = intent.getStringExtra("goods_id");
            String goodsJson = intent.getStringExtra("goods_json");
            good_id = goodsID;
            // The promotion request needs an id, while loadGoodModel is called anyway because it
            // can work from goods_json alone and skips the network for a null id.
            if (good_id != null) {
                loadDataByGoodsID(good_id);
            }
            loadGoodModel(good_id, goodsJson);
        }

        setTitle("拼多多");

        detailBar_like = findViewById(R.id.detail_bar_like);
        detailBar_lingquan = findViewById(R.id.detail_bar_lingquan);
        detailBar_like.setOnClickListener(this);
        detailBar_lingquan.setOnClickListener(this);
    }

    /**
     * Price shown is (min_group_price - coupon_discount) / 100.0 as a double string, e.g. 1990 and
     * 500 give ¥14.9. Called after each change to goodModel, promotion or the favorite state.
     */
    public void updateTabBar() {
        if (goodModel != null) {
            String qian = "¥"
                    + String.valueOf((goodModel.getMin_group_price() - goodModel
                    .getCoupon_discount()) / 100.0);
            txt_quanhou.setText(qian);

            // The icon mirrors LikeManager's state for this goods id, so it is redrawn correctly
            // after onClick toggles the favorite.
            if (LikeManager.getInstance().isInLike(goodModel.getGoods_id())) {
                img_shoucang.setImageDrawable(ContextCompat.getDrawable(
                        getApplication(), R.mipmap.ic_like_p));
            } else {
                img_shoucang.setImageDrawable(ContextCompat.getDrawable(
                        getApplication(), R.mipmap.ic_like_n));
            }
        } else {
            // No model yet, so a fixed placeholder label stands in for the price.
            txt_quanhou.setText("特价");
        }
    }

    /**
     * Prefers the passed JSON; the network is used only if that string is null, empty or parses to
     * null. With neither usable JSON nor an id nothing is loaded and goodModel stays null.
     */
    public void loadGoodModel(String idstring, String modelString) {
        if (modelString != null && modelString.length() > 0) {
            Gson gson = new Gson();
            GoodsModel model = gson.fromJson(modelString,
                    new TypeToken<GoodsModel>() {
                    }.getType());
            if (model != null) {
                goodModel = model;
                updateTabBar();
                // Each successful load, here or in the network callback below, adds the goods to
                // history.
                HistoryManager.getInstance().addGoodsModel(model);
                return;
            }
        }
        if (idstring != null && idstring.length() > 0) {
            CoreNetWorkManager.getInstance().getGoolDetail(
                    String.valueOf(idstring), new CoreNetWorkCallBack() {
                        @Override
                        public void onFailure(String error) {
                            super.onFailure(error);
                        }

                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);

                            Gson gson = new Gson();
                            // Expects a top-level object holding
                            // goods_detail_response.goods_details and takes its first element; a
                            // missing goods_detail_response leaves goodModel as it was, and
                            // onFailure above changes nothing either.
                            JsonElement je = new JsonParser().parse(response);
                            JsonObject jo = je.getAsJsonObject();
                            JsonObject detail_response = jo
                                    .getAsJsonObject("goods_detail_response");
                            if (detail_response != null) {
                                JsonArray array = detail_response
                                        .getAsJsonArray("goods_details");
                                // An empty list also leaves the bar on its placeholder label.
                                if (array.size() > 0) {
                                    GoodsModel model = gson
                                            .fromJson(
                                                    array.get(0),
                                                    new TypeToken<GoodsModel>() {
                                                    }.getType());
                                    goodModel = model;
                                    updateTabBar();
                                    HistoryManager.getInstance().addGoodsModel(
                                            model);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Requests promotion links for the id and keeps the first entry of
     * goods_promotion_url_generate_response.goods_promotion_url_list; for a goods_id start this
     * success path is the only thing that loads a page into the WebView.
     */
    public void loadDataByGoodsID(String goodsID) {
        CoreNetWorkManager.getInstance().getPromotionURL(goodsID,
                new CoreNetWorkCallBack() {
                    @Override
                    public void onFailure(String error) {
                        super.onFailure(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);

                        Gson gson = new Gson();
                        JsonElement je = new JsonParser().parse(response);
                        JsonObject jo = je.getAsJsonObject();
                        JsonObject promotions_response = jo
                                .getAsJsonObject("goods_promotion_url_generate_response");

                        if (promotions_response != null) {
                            JsonArray array = promotions_response
                                    .getAsJsonArray("goods_promotion_url_list");
                            if (array.size() > 0) {
                                Promotion promotion = gson.fromJson(
                                        array.get(0),
                                        new TypeToken<Promotion>() {
                                        }.getType());
                                // Stored before loadByPromotion runs, since that method reads the
                                // field rather than taking a parameter.
                                DetailActivity.this.promotion = promotion;
                                loadByPromotion();
                            }
                        }
                    }
                });
    }

    /**
     * Unless the configuration asks for the original detail URL, the coupon landing page is
     * rewritten to the goods page, e.g. a URL ending duo_coupon_landing.html?goods_id=7 becomes
     * one ending goods.html?goods_id=7.
     */
    public void loadByPromotion() {
        String loadURL = promotion.getUrl();
        if (!PDDConfigureManager.getInstance().needOriginDetailURL()) {
            loadURL = loadURL.replace("duo_coupon_landing.html?", "goods.html?");
            loadURl(loadURL);
        } else {
            loadURl(loadURL);
        }
        // Refreshes the bar now that promotion is set; the price text itself still depends only on
        // goodModel.
        updateTabBar();
    }

    public void loadURl(String _url) {
        webView.loadUrl(_url);
    }

    public void setTitle(String _title) {
        TextView title = findViewById(R.id.top_title);
        title.setText(_title);
    }

    @Override
    public void onClick(View v) {

        // Bar items are matched by identity and then still fall through to the id switch below,
        // which only acts on btnBack and btnmore.
        if (v == detailBar_like) {
            if (goodModel != null) {
                // Toggles the favorite: removes it by goods id when present, otherwise stores the
                // whole model, then redraws the icon.
                if (LikeManager.getInstance().isInLike(goodModel.getGoods_id())) {
                    LikeManager.getInstance().deleteInLike(
                            goodModel.getGoods_id());
                } else {
                    LikeManager.getInstance().addGoodsModel(goodModel);
                }

                updateTabBar();
            }
        } else if (v == detailBar_lingquan) {
            if (promotion != null) {
                // The coupon target is chosen in order: with WeChat installed, the promotion's
                // WeChat web-view URL opens in CommonWebActivity; else, if isInstallPinduoduo is
                // set, a deep link is started; else the plain promotion URL opens in
                // CommonWebActivity.
                if (PDDConfigureManager.getInstance().api.isWXAppInstalled()) {
                    Intent intent = new Intent(DetailActivity.this,
                            CommonWebActivity.class);
                    intent.putExtra("url", promotion.getWe_app_web_view_url());
                    startActivity(intent);
                    return;
                }

                if (PDDConfigureManager.getInstance().isInstallPinduoduo) {
                    Intent intent = new Intent();
                    String url = promotion.getUrl();
                    // Swaps the web host prefix for the app scheme prefix, keeping the path and
                    // query unchanged.
                    String pinduoduo_url = url.replace(
                            "https://mobile.yangkeduo.com/",
                            "pinduoduo://com.xunmeng.pinduoduo/");
                    intent.setData(Uri.parse(pinduoduo_url));
                    intent.putExtra("", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }

                Intent intent = new Intent(DetailActivity.this,
                        CommonWebActivity.class);
                intent.putExtra("url", promotion.getUrl());
                startActivity(intent);

            } else {
                // No promotion yet, or the screen was started from origin_url, so there is no
                // coupon link to open.
                Toast.makeText(DetailActivity.this, "获取信息失败，请刷新",
                        Toast.LENGTH_SHORT).show();
            }
        }

        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnmore:
                // A new menu is built on each tap; its item ids 1 to 3 come from getMenuList.
                final DropPopMenu dropPopMenu = new DropPopMenu(DetailActivity.this);
                dropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id, MenuItem item) {

                        // Reload needs no loaded data, so it is handled before the null checks
                        // below.
                        if (item.itemId == 1) {
                            webView.reload();
                            return;
                        }

                        if (goodModel == null || promotion == null) {
                            Toast.makeText(DetailActivity.this, "获取信息失败，请刷新",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Uses the same price as the bar but through a float, e.g. (1990 - 500) /
                        // 100.0 gives 14.9, so the text is the prefix, 14.9, then " 购" and the
                        // goods name.
                        String titleStr = "拼多多特价¥"
                                + String.valueOf((float) ((goodModel.getMin_group_price() - goodModel
                                .getCoupon_discount()) / 100.0)) + " 购"
                                + goodModel.getGoods_name();

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = promotion.getUrl();
                        WXMediaMessage msg = new WXMediaMessage(webpage);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // Item 2 sends to a chat with the fixed slogan as title and the price text
                        // as description; item 3 posts to the timeline with the two swapped.
                        if (item.itemId == 2) {
                            msg.title = "便宜有好货-专注于拼多多的特卖商城";
                            msg.description = titleStr;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        } else if (item.itemId == 3) {
                            msg.title = titleStr;
                            msg.description = "便宜有好货-专注于拼多多的特卖商城";
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }

                        // 调用api接口发送数据到微信
                        PDDConfigureManager.getInstance().api.sendReq(req);
                    }
                });
                dropPopMenu.setMenuList(getMenuList());
                dropPopMenu.show(findViewById(R.id.btnmore));
                break;
            default:
                break;
        }
    }

    /**
     * Appends System.currentTimeMillis to the type, giving "webpage" followed by the millisecond
     * count, or just the count for a null type; two requests built in the same millisecond get the
     * same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * The ids here are what onItemClick tests: 1 reloads, 2 shares to a chat, 3 shares to the
     * timeline.
     */
    private List<MenuItem> getMenuList() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        list.add(new MenuItem(1, "   刷新 "));
        list.add(new MenuItem(2, "   分享给好友"));
        list.add(new MenuItem(3, "   分享到朋友圈"));
        return list;
    }

    private class MyDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Only goods page links are intercepted; every other URL loads in this WebView.
            if (url.indexOf("goods.html?") != -1) {
                Map<String, String> map = PDDConfigureManager.getInstance()
                        .getMapFromURL(url);
                // Query values come from getMapFromURL; a goods page link without goods_id loads
                // in place.
                if (map.get("goods_id") == null) {
                    return false;
                }

                // A link to the goods already shown loads in place. With good_id null,
                // equals(null) is false, so the length check is never reached and the link opens a
                // new screen.
                if (map.get("goods_id").equals(good_id) && good_id.length() > 0) {
                    return false;
                }

                Intent intent = new Intent(DetailActivity.this,
                        DetailActivity.class);
                // The new screen gets only goods_id, so it fetches its own promotion and details
                // over the network.
                intent.putExtra("goods_id", map.get("goods_id"));
                DetailActivity.this.startActivity(intent);
                // Returning true stops this WebView from following the link, so this screen keeps
                // its current page.
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evalJS(view);
            // The page title is kept in theTitle but, unlike in CommonWebActivity, not shown; the
            // top bar keeps the fixed text set in onCreate.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                theTitle = title;
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            evalJS(view);
        }

        private void evalJS(WebView webView) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the register in onCreate; the default bus would otherwise keep a reference to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event) {
    }

}
