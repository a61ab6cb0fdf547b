/*
 * Shows a web page in a WebView, loading the URL passed as the "url" intent extra, with zoom,
 * JavaScript, DOM storage, cache-first loading and mixed content enabled. The inner WebViewClient
 * hands "weixin" links to another app, marks login pages so the back button closes the screen,
 * cancels loads on certificate errors and copies each finished page's non-empty title into the top
 * bar. The back button walks back through WebView history until none is left or a login page has
 * been seen, then finishes the activity. Analytics sessions are reported on resume and pause.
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

import com.umeng.analytics.MobclickAgent;

public class CommonWebActivity extends AppCompatActivity implements
        View.OnClickListener {

    private WebView webView;

    public String url;

    public String theTitle;

    /**
     * Becomes true once a navigation to a URL containing login.html is seen and is never reset, so
     * from then on the back button closes the screen instead of walking back through WebView
     * history.
     */
    public boolean onebackFinish = false;

    public void beginSetContentView() {
        setContentView(R.layout.activity_commonweb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before the findViewById calls below, which look up views inside this layout;
        // a view missing from it would make the listener setup throw.
        beginSetContentView();

        ImageButton leftBtn = this.findViewById(R.id.btnBack);
        leftBtn.setOnClickListener(this);

        ImageButton rightBtn = this.findViewById(R.id.btnmore);
        rightBtn.setVisibility(View.GONE);

        webView = findViewById(R.id.commonwebview);
        webView.setWebViewClient(new MyDetailWebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Cached resources are used even when expired, and the network only when nothing is
            // cached, so a revisited page may show stale content.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        String _url = intent.getStringExtra("url");
        // Without a url extra nothing is loaded and the screen shows an empty WebView under the
        // fixed title.
        if (_url != null) {
            url = _url;
            loadURl(url);
        }

        // Replaced by the page's own title in onPageFinished whenever that title is non-empty.
        setTitle("拼多多特价商城");
    }

    public void loadURl(String _url) {
        webView.loadUrl(_url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            if (this.onebackFinish == true) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Writes to the layout's top_title view; taking a String, it is chosen over
     * Activity.setTitle(CharSequence) for String arguments, so the activity's own window title is
     * left alone.
     */
    public void setTitle(String _title) {
        TextView title = findViewById(R.id.top_title);
        title.setText(_title);
    }

    private class MyDetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A URL starting with "weixin" goes to whatever app claims that scheme, and this
            // screen closes; with no such app it stays open. NEW_TASK lets the target start outside
            // this activity's task.
            if (url.startsWith("weixin")) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                intent.putExtra("", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Returning true here still keeps the WebView from trying to load the scheme
                    // URL itself.
                    return true;
                }
                finish();
                return true;
            } else {
                // Matches login.html anywhere in the URL, path or query; returning false below
                // lets the login page load normally.
                if (url.indexOf("login.html") != -1) {
                    Toast.makeText(CommonWebActivity.this, "请先登陆拼多多 ",
                            Toast.LENGTH_SHORT).show();
                    onebackFinish = true;
                }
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
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                theTitle = title;
                setTitle(title);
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
        // Paired with the onPause call below so the analytics SDK sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
