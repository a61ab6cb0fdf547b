/*
 * Builds its cells in code from two parallel arrays, ICONS and NAMES, so their lengths must match,
 * because the loop runs over ICONS and reads NAMES at the same index.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.R;

/**
 * The home's icon strip: a row of icons, each over its name.
 */
public class NewHomeIconsView extends LinearLayout {

    private static final int[] ICONS = {R.mipmap.ic_bigsale_p, R.mipmap.pdd_center, R.mipmap.pdd_rank_p, R.mipmap.pddhongbao};
    /**
     * Paired with ICONS by index: entry i is the label under icon i.
     */
    private static final String[] NAMES = {"大额优惠", "爆款主题", "排行榜", "红包"};

    public NewHomeIconsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < ICONS.length; i++) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(context);
            icon.setImageResource(ICONS[i]);
            cell.addView(icon, new LayoutParams(dip(36), dip(36)));
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            name.setTextColor(Color.parseColor("#333333"));
            name.setTextSize(12);
            cell.addView(name);
            // Width 0 with weight 1 splits the row's width equally among the cells, so four cells
            // take a quarter each.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private int dip(float value) {
        // Converts dp to pixels, rounding to nearest: at density 1.5, 36 dp gives 36 * 1.5 + 0.5 =
        // 54.5, cast to 54.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
