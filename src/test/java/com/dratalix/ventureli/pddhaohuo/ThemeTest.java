/*
 * Tests the theme tab and the theme detail screen against the DDK router stub. It covers the list
 * and the values a tap passes on, the detail grid with its full-width header and share, state
 * after recreation, a refresh that gets a non-JSON reply, a refresh racing a page load, and a
 * wrongly signed call. Each test either uses the stub the base class started, or stops it and
 * starts one with other data or another secret before starting the app.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends AppTestBase {

    @Test
    public void themesListAndATapOpensTheTheme() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_theme);
        waitFor(rows(list, 5));
        assertEquals("爆款主题", text(activity, R.id.top_title));
        list.getChildAt(0).performClick();
        ThemeDetailActivity theme = startNext(activity, ThemeDetailActivity.class);
        // The first theme's id, name and goods count reach the detail screen as fields.
        assertEquals(1, theme.theme_id);
        assertEquals("爆款零食", theme.theme_name);
        assertEquals(8, theme.theme_goodsnum);
    }

    /** Opens the theme tab and taps its first theme. */
    private static void tapFirstTheme(Activity main) throws Exception {
        RecyclerView list = openTab(main, R.id.id_tab_theme);
        waitFor(rows(list, 5));
        idle();
        list.getChildAt(0).performClick();
    }

    @Test
    public void themeDetailHeaderSpansTheGridAndItsGoodsOpen() throws Exception {
        Activity activity = startApp();
        tapFirstTheme(activity);
        ThemeDetailActivity theme = startNext(activity, ThemeDetailActivity.class);
        final GridView grid = theme.findViewById(R.id.good_gridview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter holds two leading cells besides the theme's 8 goods, so goods n sits
                // at position 2 + n.
                return grid.getAdapter().getCount() == 2 + 8;
            }
        });
        idle();
        assertEquals("爆款零食", text(theme, R.id.themeHeader));
        View header = theme.findViewById(R.id.themeHeader);
        // The header's parent must be as wide as the grid's content area, and the third cell must
        // start below the first. Together these show that the header row covers the full width
        // rather than one column.
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), ((View) header.getParent()).getWidth());
        assertTrue(grid.getChildAt(2).getTop() >= grid.getChildAt(0).getBottom());

        List<BaseReq> sent = weChat(false);
        theme.findViewById(R.id.btnmore).performClick();
        tapMenu("分享到朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(0)).scene);

        // Position 2 + 2 is the goods at index 2, whose id is expected to be 1012.
        int position = 2 + 2;
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        DetailActivity detail = startNext(theme, DetailActivity.class);
        assertEquals("1012", detail.good_id);
    }

    @Test
    public void aRecreatedThemeDetailKeepsItsThemeAndAFailedRefreshEnds() throws Exception {
        Activity activity = startApp();
        tapFirstTheme(activity);
        ActivityController<ThemeDetailActivity> controller =
                Robolectric.buildActivity(ThemeDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        controller.recreate();
        ThemeDetailActivity theme = controller.get();
        final GridView grid = theme.findViewById(R.id.good_gridview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getCount() == 2 + 8;
            }
        });
        assertEquals("爆款零食", text(theme, R.id.themeHeader));
        // After recreate() the screen must hold a single fragment, not a restored one plus a new
        // one.
        assertEquals(1, theme.getSupportFragmentManager().getFragments().size());

        // The server answers with a body that isn't JSON.
        CoreNetWorkManager.getInstance().routerURL = CoreNetWorkManager.getInstance().routerURL.replace("/api/router", "/img/page");
        final int[] changes = {0};
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        SwipeRefreshLayout swipe = theme.findViewById(R.id.gank_swipe_refresh_layout);
        pullToRefresh(swipe);
        waitFor(theme.findViewById(R.id.isLoadFail), View.VISIBLE);
        assertFalse(swipe.isRefreshing());
        // The failed refresh must stop the spinner, show the failure overlay and notify the
        // adapter exactly once.
        assertEquals(1, changes[0]);
    }

    @Test
    public void refreshWhileTheNextPageLoadsDropsThatPage() throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                new FileInputStream("stubs/ddk-data.json"), "UTF-8")).getAsJsonObject();
        JsonArray themes = data.getAsJsonArray("themes");
        // Pads the themes to 25 by copying the first with new ids, so the list needs a second page
        // beyond the first 20. The stub is then restarted to serve this file.
        while (themes.size() < 25) {
            JsonObject copy = themes.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", themes.size() + 1);
            themes.add(copy);
        }
        File file = File.createTempFile("ddk-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        stub.stop();
        startStub(file.getPath(), settings.getDdk_clientSecret());

        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_theme);
        waitFor(rows(list, 20));
        list.scrollBy(0, 1000000);
        // Page 2's reply waits on the main thread while the pull asks for page 1 again.
        Thread.sleep(300);
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.gank_swipe_refresh_layout));
        Thread.sleep(300);
        idle();
        // Scrolling up and back down asks for the next page again; the list must reach 25 rows, so
        // the page dropped by the refresh is fetched once more.
        list.scrollBy(0, -1000000);
        list.scrollBy(0, 1000000);
        waitFor(rows(list, 25));
    }

    @Test
    public void callSignedWithAWrongSecretShowsTheErrorOverlay() throws Exception {
        stub.stop();
        // The app signs with its own secret, so a stub using another secret rejects every sign;
        // the first theme request fails and the error overlay must appear.
        startStub("not-the-app-secret");
        Activity activity = startApp();
        openTab(activity, R.id.id_tab_theme);
        waitFor(activity.findViewById(R.id.isLoadFail), View.VISIBLE);
    }
}
