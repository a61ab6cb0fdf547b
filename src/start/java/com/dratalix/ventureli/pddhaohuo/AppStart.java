/*
 * Reads the shipped pddconfig.json for the client id and secret, starts DdkRouterStub with them
 * and the data file from -Ddata (default stubs/ddk-data.json), and points CoreNetWorkManager's
 * routerURL at the URL start returns. The launcher activity is found through the package manager,
 * set up, and the chosen tab tapped; the main looper then runs in short steps so replies can land
 * before the screen is read. The stub is stopped in finally, whatever fails.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.model.PDDConfigModel;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;

import pddapi.DdkRouterStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is its host: the API replacement in stubs/ on 127.0.0.1,
 * the app's launcher activity started as Android would, the tab given as -Dtab=0..4 tapped, then
 * the screen printed (title, visible texts, a WebView's URL) and drawn to target/start-tab-N.png.
 * Run: mvn -q test -Dtest=AppStart -Dtab=N
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Index i is the value of -Dtab: 0 is the web shop, 4 is me; a value outside 0..4 throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    private static final int[] TABS = {R.id.id_tab_webshop, R.id.id_tab_bigsale, R.id.id_tab_theme,
            R.id.id_tab_rank, R.id.id_tab_me};

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PDDConfigModel settings = new Gson().fromJson(
                new InputStreamReader(app.getAssets().open("pddconfig.json"), "UTF-8"), PDDConfigModel.class);
        DdkRouterStub stub = new DdkRouterStub(System.getProperty("data", "stubs/ddk-data.json"),
                settings.getDdk_clientId(), settings.getDdk_clientSecret());
        // Set before the activity is built, so that any request the activity makes goes to the
        // stub.
        CoreNetWorkManager.getInstance().routerURL = stub.start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launch).setup().get();
            String tab = System.getProperty("tab", "0");
            activity.findViewById(TABS[Integer.parseInt(tab)]).performClick();
            // Forty rounds of 50 ms looper time plus 50 ms real sleep, about two seconds of each:
            // the sleep lets work on other threads, such as the stub's replies, finish, and the
            // idle runs the callbacks they posted.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + ((TextView) activity.findViewById(R.id.top_title)).getText());
            print(root);
            // The decor view needs a laid-out, nonzero size here; createBitmap throws when the
            // width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-tab-" + tab + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen: " + png.getAbsolutePath());
        } finally {
            stub.stop();
        }
    }

    /**
     * Depth-first walk in child order that prints each shown WebView's last loaded URL and each
     * nonempty TextView's text, buttons included; a hidden view ends the walk for its whole
     * subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
