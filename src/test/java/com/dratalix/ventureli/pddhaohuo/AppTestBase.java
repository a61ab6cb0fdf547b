package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.model.PDDConfigModel;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pddapi.DdkRouterStub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API replacement of stubs/ with the app's shipped keys, points the app at it, and
 * starts the app's screens as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PDDConfigModel settings;
    protected DdkRouterStub stub;

    @Before
    public void startStub() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        settings = new Gson().fromJson(new InputStreamReader(app.getAssets().open("pddconfig.json"), "UTF-8"),
                PDDConfigModel.class);
        startStub(settings.getDdk_clientSecret());
    }

    protected void startStub(String secret) throws Exception {
        startStub("stubs/ddk-data.json", secret);
    }

    protected void startStub(String dataFile, String secret) throws Exception {
        stub = new DdkRouterStub(dataFile, settings.getDdk_clientId(), secret);
        CoreNetWorkManager.getInstance().routerURL = stub.start();
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** The launcher activity of the manifest, started as Android starts it. */
    protected Activity startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        idle();
        return activity;
    }

    /**
     * Puts a WeChat in place of the SDK's api, which finds no WeChat app here: it keeps the requests
     * it is sent and answers whether it is installed as told.
     */
    protected static List<BaseReq> weChat(final boolean installed) {
        final List<BaseReq> sent = new ArrayList<>();
        PDDConfigureManager.getInstance().api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("sendReq")) {
                            sent.add((BaseReq) args[0]);
                        }
                        return method.getReturnType() == boolean.class ? installed : null;
                    }
                });
        return sent;
    }

    /** The screen the given activity asked Android to start next, started. */
    protected <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main thread until the condition holds, while the API's replies arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    protected static void waitFor(final View view, final int visibility) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        });
    }

    /** Taps a tab of the main screen and gives its list. */
    protected static RecyclerView openTab(Activity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    protected static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** Pulls a list down as a user does: the spinner turns and the screen's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item of the popup menu shown last whose title holds the given words. */
    protected static void tapMenu(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(title)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }
}
