package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Goods rows: image, name, price after coupon, original price struck through, coupon value and
 * sales. A tap tells the listener the row's position.
 */
public class GoodsStyleAdapter extends RecyItemAdapter<GoodsModel> {

    public GoodsStyleAdapter(ArrayList<GoodsModel> list) {
        super(list, R.layout.item_goods);
    }

    @Override
    protected void bind(View row, GoodsModel item) {
        bindGoods(row, item);
    }

    /**
     * Fills a row of layout item_goods. Prices are fen, shown as yuan: 1990 - 500 shows "¥14.9".
     */
    static void bindGoods(View row, GoodsModel model) {
        ImageView img = row.findViewById(R.id.goods_img);
        if (!TextUtils.isEmpty(model.getGoods_thumbnail_url())) {
            Picasso.with(img.getContext()).load(model.getGoods_thumbnail_url()).into(img);
        }
        ((TextView) row.findViewById(R.id.goods_name)).setText(model.getGoods_name());
        ((TextView) row.findViewById(R.id.goods_quanhoujia)).setText(
                "¥" + String.valueOf((model.getMin_group_price() - model.getCoupon_discount()) / 100.0));
        TextView yuanjia = row.findViewById(R.id.goods_yuanjia);
        yuanjia.setText("¥" + String.valueOf(model.getMin_group_price() / 100.0));
        yuanjia.setPaintFlags(yuanjia.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) row.findViewById(R.id.goods_quanvalue)).setText(
                "券 ¥" + String.valueOf(model.getCoupon_discount() / 100.0));
        ((TextView) row.findViewById(R.id.goods_salecount)).setText("已拼" + model.getSold_quantity() + "件");
    }
}
