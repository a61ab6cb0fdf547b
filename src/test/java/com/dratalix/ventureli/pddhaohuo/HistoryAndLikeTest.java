/*
 * Checks the footprint and favourites lists under the me tab. Both lists start with their empty
 * placeholder. A goods is then opened from a coupon link in the shop web view and liked, and after
 * that each list shows that single goods and reopens its detail screen. openList walks from the me
 * tab to one list entry and returns the list screen it started, so each call builds a fresh list
 * from whatever was stored by then.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HistoryAndLikeTest extends AppTestBase {

    /**
     * Each list is opened anew rather than reused, so every call reads the state left by the steps
     * before it.
     */
    private HistoryAndLikeActivity openList(Activity main, int entry) {
        main.findViewById(R.id.id_tab_me).performClick();
        idle();
        main.findViewById(entry).performClick();
        HistoryAndLikeActivity list = startNext(main, HistoryAndLikeActivity.class);
        idle();
        return list;
    }

    @Test
    public void listsShowViewedAndLikedGoodsOrThePlaceholder() throws Exception {
        Activity main = startApp();
        HistoryAndLikeActivity history = openList(main, R.id.id_my_zuji);
        assertEquals(View.VISIBLE, history.findViewById(R.id.hiostry_noDataLayout).getVisibility());
        assertEquals(View.VISIBLE, openList(main, R.id.id_my_shoucang).findViewById(R.id.hiostry_noDataLayout).getVisibility());

        WebView shop = main.findViewById(R.id.mainwebview);
        shadowOf(shop).getWebViewClient().shouldOverrideUrlLoading(shop,
                "https://mobile.yangkeduo.com/duo_coupon_landing.html?goods_id=1084&pid=x");
        final DetailActivity detail = startNext(main, DetailActivity.class);
        // Waits until the detail screen has its goods model before pressing like, so the like and
        // the viewed entry both refer to that loaded goods.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.goodModel != null;
            }
        });
        detail.findViewById(R.id.detail_bar_like).performClick();

        // Both lists must now hold exactly the one goods with its name. Tapping the row must start
        // the detail screen again, showing the price after coupon.
        for (int entry : new int[]{R.id.id_my_zuji, R.id.id_my_shoucang}) {
            HistoryAndLikeActivity list = openList(main, entry);
            assertEquals(View.GONE, list.findViewById(R.id.hiostry_noDataLayout).getVisibility());
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals("大容量空气炸锅5L", ((TextView) rows.getChildAt(0).findViewById(R.id.goods_name)).getText());
            rows.getChildAt(0).performClick();
            assertEquals("¥359.0", text(startNext(list, DetailActivity.class), R.id.txt_quanhoujia));
        }
    }
}
