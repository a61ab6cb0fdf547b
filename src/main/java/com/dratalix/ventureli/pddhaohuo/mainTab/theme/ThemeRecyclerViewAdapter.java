/*
 * Binds ThemeModel items into item_theme rows through RecyItemAdapter's bind, loading the theme
 * image with Picasso.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.theme;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.RecyItemAdapter;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Theme rows: image, name and goods count. A tap tells the listener the row's position.
 */
public class ThemeRecyclerViewAdapter extends RecyItemAdapter<ThemeModel> {

    public ThemeRecyclerViewAdapter(ArrayList<ThemeModel> list) {
        super(list, R.layout.item_theme);
    }

    @Override
    protected void bind(View row, ThemeModel item) {
        ImageView img = row.findViewById(R.id.theme_img);
        // A null or empty URL skips loading, and the ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(item.getImage_url())) {
            Picasso.with(img.getContext()).load(item.getImage_url()).into(img);
        }
        ((TextView) row.findViewById(R.id.theme_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.theme_goodsnum)).setText("共" + item.getGoods_num() + "件商品");
    }
}
