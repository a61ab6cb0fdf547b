package com.dratalix.ventureli.pddhaohuo;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThemeTest extends AppTestBase {

    @Test
    public void themesListAndATapOpensTheTheme() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_theme);
        waitFor(rows(list, 5));
        assertEquals("爆款主题", text(activity, R.id.top_title));
        list.getChildAt(0).performClick();
        ThemeDetailActivity theme = startNext(activity, ThemeDetailActivity.class);
        assertEquals(1, theme.theme_id);
        assertEquals("爆款零食", theme.theme_name);
        assertEquals(8, theme.theme_goodsnum);
    }

    @Test
    public void themeDetailHeaderSpansTheGridAndItsGoodsOpen() throws Exception {
        Activity activity = startApp();
        RecyclerView list = openTab(activity, R.id.id_tab_theme);
        waitFor(rows(list, 5));
        idle();
        list.getChildAt(0).performClick();
        ThemeDetailActivity theme = startNext(activity, ThemeDetailActivity.class);
        final GridView grid = (GridView) theme.findViewById(R.id.good_gridview);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 2 + 8;
            }
        });
        idle();
        assertEquals("爆款零食", text(theme, R.id.themeHeader));
        View header = theme.findViewById(R.id.themeHeader);
        assertEquals(grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight(), ((View) header.getParent()).getWidth());
        assertTrue(grid.getChildAt(2).getTop() >= grid.getChildAt(0).getBottom());

        List<BaseReq> sent = weChat(false);
        theme.findViewById(R.id.btnmore).performClick();
        tapMenu("分享到朋友圈");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(0)).scene);

        int position = 2 + 2;
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        DetailActivity detail = startNext(theme, DetailActivity.class);
        assertEquals("1012", detail.good_id);
    }

    @Test
    public void callSignedWithAWrongSecretShowsTheErrorOverlay() throws Exception {
        stub.stop();
        startStub("not-the-app-secret");
        Activity activity = startApp();
        openTab(activity, R.id.id_tab_theme);
        waitFor(activity.findViewById(R.id.isLoadFail), View.VISIBLE);
    }
}
