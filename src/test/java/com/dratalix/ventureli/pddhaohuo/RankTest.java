/*
 * Covers the rank tab, which shows category buttons above a goods list filled from the DDK router
 * stub. The first test checks that the whole rank comes first and that picking a category replaces
 * the list with that category's goods. It compares those goods against the stub's data file. The
 * second test starts with the stub stopped, then checks that a pull to refresh fetches the
 * categories as well as the goods once the stub is back.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RankTest extends AppTestBase {

    @Test
    public void categoriesStartWithTheWholeRankAndACategoryShowsItsGoods() throws Exception {
        Activity activity = startApp();
        final RecyclerView list = openTab(activity, R.id.id_tab_rank);
        LinearLayout categories = activity.findViewById(R.id.rand_opt_container);
        waitFor(rows(list, 100));
        assertEquals("总榜", ((Button) categories.getChildAt(0)).getText());
        // Nine buttons are expected, and the name checked in assertFalse must not be among them,
        // so that category is left out of the bar.
        assertEquals(9, categories.getChildCount());
        Button women = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            String name = ((Button) categories.getChildAt(i)).getText().toString();
            assertFalse(name.equals("海淘"));
            if (name.equals("女装")) {
                women = (Button) categories.getChildAt(i);
            }
        }

        // The whole rank's next page is still on its way when the category is picked.
        list.scrollBy(0, 1000000);
        women.performClick();
        waitFor(rows(list, 14));
        // The sleep and idle give the whole rank's late second-page reply time to arrive. The
        // count must still be 14, so that reply must not be appended to the category's list.
        Thread.sleep(300);
        idle();
        assertEquals(14, list.getAdapter().getItemCount());
        Set<String> womenGoods = new HashSet<>();
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                new FileInputStream("stubs/ddk-data.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement goods : data.getAsJsonArray("goods")) {
            // The test takes opt_id 14 as the picked category, so every shown row must name a
            // goods of that category in the data file.
            if (goods.getAsJsonObject().get("opt_id").getAsLong() == 14) {
                womenGoods.add(goods.getAsJsonObject().get("goods_name").getAsString());
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.goods_name)).getText().toString();
            assertTrue(name, womenGoods.contains(name));
        }
    }

    @Test
    public void pullingAfterTheCategoriesFailedAsksForThemAgain() throws Exception {
        Activity activity = startApp();
        stub.stop();
        RecyclerView list = openTab(activity, R.id.id_tab_rank);
        waitFor(activity.findViewById(R.id.isLoadFail), View.VISIBLE);

        startStub(settings.getDdk_clientSecret());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.gank_swipe_refresh_layout);
        pullToRefresh(swipe);
        waitFor(rows(list, 100));
        assertEquals(9, ((LinearLayout) activity.findViewById(R.id.rand_opt_container)).getChildCount());
        assertFalse(swipe.isRefreshing());
    }
}
