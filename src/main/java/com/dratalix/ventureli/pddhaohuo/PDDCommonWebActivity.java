/*
 * Shows one web page, taken from the url intent extra, in a WebView with JavaScript, DOM storage,
 * zoom and cache-first loading. The nested WebViewClient sends weixin links to other apps, flags
 * login pages so that back closes the activity, cancels loads that hit SSL errors and copies each
 * finished page's title into theTitle and the top bar. The back button steps through WebView
 * history until it is empty, then finishes.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class PDDCommonWebActivity extends AppCompatActivity implements View.OnClickListener {

    public String theTitle;
    public String url;
    private WebView webView;
    /**
     * Set once a login.html URL is seen; from then on back finishes the activity instead of going
     * back in history.
     */
    public boolean onebackFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonweb);
        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        ImageButton btnMore = findViewById(R.id.btnmore);
        btnMore.setVisibility(View.GONE);
        webView = findViewById(R.id.commonwebview);
        webView.setWebViewClient(new MyDetailWebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, so older versions keep the WebView
            // default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK uses cached pages even when they are expired, so a revisited
            // URL can show stale content.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存，没有缓存再从网络获取
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        Intent intent = getIntent();
        String theURL = intent.getStringExtra("url");
        // Without a url extra nothing loads and the page stays blank, though the title is still
        // set.
        if (theURL != null) {
            this.url = theURL;
            this.loadURl(theURL);
        }
        // Runs after loadURl but before the asynchronous load finishes, so onPageFinished replaces
        // this default once the page reports a non-empty title.
        this.setTitle("拼多多特价商城");
    }

    public void loadURl(String theURL) {
        this.webView.loadUrl(theURL);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            if (this.onebackFinish) {
                this.finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
            }
        }
    }

    public void setTitle(String title) {
        TextView tv = findViewById(R.id.top_title);
        tv.setText(title);
    }

    private class MyDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // "weixin" URLs go to the system and this activity closes. Returning true stops the
            // WebView from loading them. If no app handles the URL, the activity stays open.
            if (url.startsWith("weixin")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.putExtra("", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    PDDCommonWebActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return true;
                }
                PDDCommonWebActivity.this.finish();
                return true;
            }
            int location = url.indexOf("login.html");
            // A login.html anywhere in the URL shows a toast, and returning false still loads it
            // in the WebView.
            if (location != -1) {
                Toast.makeText(PDDCommonWebActivity.this, "请先登陆拼多多 ", Toast.LENGTH_SHORT).show();
                PDDCommonWebActivity.this.onebackFinish = true;
                return false;
            }
            return false;
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops loading the page whose certificate failed, and nothing beyond the
            // stopped load is shown.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evalJS(view);
            //获取当前页面标题并显示
            String title = view.getTitle();
            // A null or empty page title leaves the previous title in place.
            if (!TextUtils.isEmpty(title)) {
                PDDCommonWebActivity.this.theTitle = title;
                PDDCommonWebActivity.this.setTitle(title);
            }

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            evalJS(view);
        }

        private void evalJS(WebView view) {
        }
    }
}
