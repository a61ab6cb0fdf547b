package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RankTest extends AppTestBase {

    @Test
    public void categoriesStartWithTheWholeRankAndACategoryShowsItsGoods() throws Exception {
        Activity activity = startApp();
        final RecyclerView list = openTab(activity, R.id.id_tab_rank);
        LinearLayout categories = (LinearLayout) activity.findViewById(R.id.rand_opt_container);
        waitFor(rows(list, 100));
        assertEquals("总榜", ((Button) categories.getChildAt(0)).getText());
        assertEquals(9, categories.getChildCount());
        Button women = null;
        for (int i = 0; i < categories.getChildCount(); i++) {
            String name = ((Button) categories.getChildAt(i)).getText().toString();
            assertFalse(name.equals("海淘"));
            if (name.equals("女装")) {
                women = (Button) categories.getChildAt(i);
            }
        }

        women.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() < 100 && list.getAdapter().getItemCount() > 0;
            }
        });
        idle();
        Set<String> womenGoods = new HashSet<>();
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                new FileInputStream("stubs/ddk-data.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement goods : data.getAsJsonArray("goods")) {
            if (goods.getAsJsonObject().get("opt_id").getAsLong() == 14) {
                womenGoods.add(goods.getAsJsonObject().get("goods_name").getAsString());
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.goods_name)).getText().toString();
            assertTrue(name, womenGoods.contains(name));
        }
    }
}
