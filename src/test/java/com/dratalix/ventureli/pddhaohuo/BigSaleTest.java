/*
 * Drives the big-sale tab against the stub data: the first band's 100 goods and a second page of 8
 * on scroll, each band's price and coupon filter, a band tap overriding one still loading, and the
 * error overlay with reload. Each test waits for the adapter's count, since rows arrive as network
 * replies.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BigSaleTest extends AppTestBase {

    @Test
    public void firstBandShowsItsGoodsAndTheNextPageOnScroll() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_bigsale);
        waitFor(rows(list, 100));
        assertEquals("哑光口红三支装", ((TextView) list.getChildAt(0).findViewById(R.id.goods_name)).getText());
        list.getChildAt(0).performClick();
        DetailActivity detail = startNext(activity, DetailActivity.class);
        assertEquals("¥29.9", text(detail, R.id.txt_quanhoujia));

        // A scroll far past the end reaches the last row and makes the list ask for the next page;
        // 108 rows means 8 were appended to the 100.
        list.scrollBy(0, 1000000);
        waitFor(rows(list, 108));
    }

    @Test
    public void eachBandAsksForItsPricesAndCoupons() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_bigsale);
        waitFor(rows(list, 100));
        int[] buttons = {R.id.randbtn_2, R.id.randbtn_3, R.id.randbtn_4, R.id.randbtn_5, R.id.randbtn_6};
        // Each entry is {lowest price, highest price, least coupon} in yuan for the button at the
        // same index; 1e9 serves as no upper limit.
        double[][] bands = {{50, 100, 50}, {100, 300, 60}, {300, 600, 90}, {600, 1000, 90}, {1000, 1e9, 100}};
        // The stub's row count per band; waiting for that exact count shows the band's reply
        // replaced the list.
        int[] counts = {3, 3, 3, 2, 3};
        for (int b = 0; b < buttons.length; b++) {
            activity.findViewById(buttons[b]).performClick();
            waitFor(rows(list, counts[b]));
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                double price = yuan(row, R.id.goods_quanhoujia);
                double coupon = yuan(row, R.id.goods_quanvalue);
                assertTrue(price + " in band " + b, price >= bands[b][0] && price <= bands[b][1]);
                assertTrue(coupon + " in band " + b, coupon >= bands[b][2]);
            }
        }
    }

    @Test
    public void aBandTappedWhileAnotherLoadsShowsOnlyItsOwnGoods() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_bigsale);
        waitFor(rows(list, 100));
        activity.findViewById(R.id.randbtn_2).performClick();
        // The second tap comes before the first band's reply; the extra 300 ms and idle let a late
        // reply for randbtn_2 land, and a count of 3 with every price at least 100 shows it was
        // not shown.
        activity.findViewById(R.id.randbtn_3).performClick();
        waitFor(rows(list, 3));
        Thread.sleep(300);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(yuan(list.getChildAt(i), R.id.goods_quanhoujia) >= 100);
        }
    }

    private static double yuan(View row, int id) {
        String text = ((TextView) row.findViewById(id)).getText().toString();
        // Parses the number after the first ¥: "¥29.9" gives 29.9; with no ¥, indexOf is -1 and
        // the whole text is parsed.
        return Double.parseDouble(text.substring(text.indexOf('¥') + 1));
    }

    @Test
    public void failedCallShowsTheErrorOverlayAndReloadFetchesAgain() throws Exception {
        Activity activity = startApp();
        // Stopping the stub before the tab opens makes its first request fail; startStub then
        // brings up a new stub and repoints routerURL before reload is tapped.
        stub.stop();
        RecyclerView list = openTab(activity, R.id.id_tab_bigsale);
        View error = activity.findViewById(R.id.isLoadFail);
        waitFor(error, View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        startStub(settings.getDdk_clientSecret());
        activity.findViewById(R.id.loadfailbtn).performClick();
        waitFor(rows(list, 100));
        assertEquals(View.GONE, error.getVisibility());
    }
}
