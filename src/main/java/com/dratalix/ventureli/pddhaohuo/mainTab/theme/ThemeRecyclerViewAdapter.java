package com.dratalix.ventureli.pddhaohuo.mainTab.theme;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Theme rows: image, name and goods count. A tap tells the listener the row's position.
 */
public class ThemeRecyclerViewAdapter extends RecyclerView.Adapter<ThemeRecyclerViewAdapter.ThemeViewHolder> {

    private final ArrayList<ThemeModel> list;
    private OnRecyItemClickListener mItemClickListener;

    public ThemeRecyclerViewAdapter(ArrayList<ThemeModel> list) {
        this.list = list;
    }

    public void setItemClickListener(OnRecyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        final ThemeViewHolder holder = new ThemeViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mItemClickListener.onRecyItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        ThemeModel model = list.get(position);
        if (!TextUtils.isEmpty(model.getImage_url())) {
            Picasso.with(holder.img.getContext()).load(model.getImage_url()).into(holder.img);
        }
        holder.name.setText(model.getName());
        holder.goodsNum.setText("共" + model.getGoods_num() + "件商品");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView goodsNum;

        ThemeViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.theme_img);
            name = (TextView) itemView.findViewById(R.id.theme_name);
            goodsNum = (TextView) itemView.findViewById(R.id.theme_goodsnum);
        }
    }
}
