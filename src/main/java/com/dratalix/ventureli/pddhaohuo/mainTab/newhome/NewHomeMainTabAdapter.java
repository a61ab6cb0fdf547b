/*
 * Adapts the home list so that position 0 shows an auto-looping banner and position 1 an icon row,
 * while the item count follows the size of the list passed in. The holders build their views in
 * code and size them in dp through dip2px. The banner holder fills five image pages and starts
 * looping as soon as it is created. onClick reads the clicked view's Integer tag as a position and
 * forwards it to the listener set with setItemClickListener.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.newhome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.BannerView;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.NewHomeIconsView;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewHomeMainTabAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private OnRecyItemClickListener mItemClickListener;
    /**
     * Held by reference, not copied; the owning fragment edits this same list and then calls
     * notifyDataSetChanged.
     */
    private List<Object> list;


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int LIST_BANNER = 1;
    private final int LIST_ICONS = 2;
    private final int LIST_GOODS = 2;

    public NewHomeMainTabAdapter(List<Object> list)
    {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType ==LIST_BANNER) {
            BannerView banner = new BannerView(parent.getContext());
            banner.setBackgroundColor(Color.parseColor("#ff0000"));
            return new BannerViewHolder(banner);
        }
        else if(viewType ==LIST_ICONS)
        {
            NewHomeIconsView iconsView = new NewHomeIconsView(parent.getContext());
            iconsView.setBackgroundColor(Color.parseColor("#ffff00"));
            return new NewHomeIconsViewHolder(iconsView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //把Dp转换成像素
    private int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: 150 dp at density 2.0 gives 150*2+0.5 = 300.5, which the
        // cast turns into 300; 0.5 dp at density 1.5 gives 0.75+0.5 = 1.25, which becomes 1.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            // The tag must be an Integer set on the view beforehand; a missing tag fails on
            // unboxing and any other type fails the cast.
            mItemClickListener.onRecyItemClick((Integer) v.getTag());
        }
    }

    public void setItemClickListener(OnRecyItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // The first two slots are fixed by position alone, whatever the list holds.
        if (position == 0)
        {
            return LIST_BANNER;
        }
        else if(position == 1)
        {
            return LIST_ICONS;
        }

        return LIST_GOODS;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        BannerViewHolder(BannerView itemView) {
            super(itemView);

            // Full parent width and a fixed 150 dp height, set on the view itself because it was
            // created in code without layout params.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dip2px(itemView.getContext(),150)));

            ArrayList<View> views = new ArrayList<View>();
            // Builds five full-size, centre-cropped image pages for the banner.
            for (int i = 0; i < 5; ++i)
            {
                ImageView image = new ImageView(itemView.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(i%2==0) {
                    image.setImageResource(R.mipmap.pdd_center);
                }
                else {
                    image.setImageResource(R.mipmap.pdd_center);
                }
                views.add(image);
            }

            // The page list is handed to the banner before looping starts.
            itemView.setViewList(views);
            itemView.startLoop(true);
        }
    }

    class NewHomeIconsViewHolder extends RecyclerView.ViewHolder {
        NewHomeIconsViewHolder(NewHomeIconsView itemView) {
            super(itemView);
            // Full width and a fixed 80 dp height.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dip2px(this.itemView.getContext(),80)));
        }
    }

    class commonGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView imgview;
        TextView mText_yuanjia;
        TextView mText_quanhou;
        TextView mText_goodsname;
        TextView mText_quanValue;
        TextView mText_xiaoliangValue;

        commonGoodsViewHolder(View itemView) {
            super(itemView);
            mText_goodsname = itemView.findViewById(R.id.goods_name);
            mText_quanValue = itemView.findViewById(R.id.goods_quanvalue);
            mText_xiaoliangValue = itemView.findViewById(R.id.goods_salecount);
            mText_quanhou = itemView.findViewById(R.id.goods_quanhoujia);
            mText_yuanjia = itemView.findViewById(R.id.goods_yuanjia);
            // Strikes through the original price; setFlags replaces all of the paint's flags with
            // this one, rather than adding it.
            mText_yuanjia.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
            imgview = itemView.findViewById(R.id.goods_img);
        }
    }

    class IconsViewHolder extends RecyclerView.ViewHolder {
        TextView mText_name;
        ImageView imgview;
        IconsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
