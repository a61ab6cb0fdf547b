/*
 * Feeds a list of goods to an AdapterView such as a GridView, inflating item_goods rows and
 * leaving all filling to GoodsStyleAdapter.bindGoods, so grid rows look like the list rows of that
 * adapter.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;

import java.util.List;

/**
 * The goods row of GoodsStyleAdapter for a GridView; a row's id is its position in the list.
 */
public class MyAdapter extends BaseAdapter {

    private final List<GoodsModel> list;
    private final Context context;

    public MyAdapter(List<GoodsModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item keeps its id only while it keeps its place in
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds the item_goods views, so only a missing one is inflated;
        // either way the row is rebound, overwriting the goods it showed before.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        }
        GoodsStyleAdapter.bindGoods(row, list.get(position));
        return row;
    }
}
