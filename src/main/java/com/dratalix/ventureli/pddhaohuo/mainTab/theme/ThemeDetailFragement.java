/*
 * Shows the goods of one theme in a grid below a header with the theme's image and name, and opens
 * the detail screen when a goods is tapped. The theme comes from the one-arg constructor or, after
 * the system recreated the fragment, from the "theme_json" argument that constructor stored.
 * loadData empties listData, which is handed to the grid's MyAdapter, requests the goods for the
 * theme's id and appends what the reply lists. A swipe calls loadData again; there is no paging,
 * so loadMore does nothing.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.theme;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dratalix.ventureli.pddhaohuo.Core.HeaderGridView;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkCallBack;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.DetailActivity;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.BaseFragement;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.GoodsStyleAdapter;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MyAdapter;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The lint check is suppressed because of the constructor with arguments. A fragment recreated by
 * the system goes through the no-arg constructor instead and reads the theme from its arguments.
 */
@SuppressLint("ValidFragment")

public class ThemeDetailFragement extends BaseFragement implements OnRecyItemClickListener {

    RecyclerView mRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    GoodsStyleAdapter mAdapter;
    /**
     * Handed to MyAdapter and changed in place, with notifyDataSetChanged after each clear and
     * append.
     */
    ArrayList<GoodsModel> listData = new ArrayList<>();
    private GridLayoutManager gridmanager;
    /**
     * True from the start of loadData until its reply or failure arrives.
     */
    public boolean isloding = false;
    /**
     * Set by the one-arg constructor, which also keeps it in the arguments; initViews reads it back
     * from there when the system recreated the fragment.
     */
    ThemeModel themeModel;

    /**
     * Used when the system recreates the fragment; themeModel stays null here, so initViews reads
     * it from the arguments.
     */
    public ThemeDetailFragement(){
        super();

    }
    public ThemeDetailFragement(ThemeModel model){
        super();
        themeModel = model;
        Bundle arguments = new Bundle();
        // Stored as JSON in the Bundle so the theme is still there when the fragment is rebuilt
        // without this constructor.
        arguments.putString("theme_json", new Gson().toJson(model));
        setArguments(arguments);

    }
    @Override
    public View configContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_themedetail, container, false);
    }

    HeaderGridView gridView;
    ImageView thmeheaderimageView;
    TextView txt_themeHeader;
    MyAdapter gridAdapter;
    View mHeaderView;

    @Override
    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.initViews(inflater, container);
        // Only read back when no constructor set the field.
        if (themeModel == null) {
            themeModel = new Gson().fromJson(getArguments().getString("theme_json"), ThemeModel.class);
        }


        gridView  =  contentView.findViewById(R.id.good_gridview);

        // The grid is passed only for layout parameters and the header is not attached yet;
        // addHeaderView adds it as a row that cannot be selected.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.theme_head_layout, gridView, false);
        gridView.addHeaderView(mHeaderView, null, false);

        gridAdapter = new MyAdapter(listData,getContext());

        gridView.setAdapter(gridAdapter);

        // 设置下来刷新
        swipeRefreshLayout = contentView.findViewById(R.id.gank_swipe_refresh_layout);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        loadData();
                        // Hides the overlay that loadData just showed. The swipe spinner is
                        // stopped when the request ends.
                        hideLoading();



                    }
                });
        thmeheaderimageView = mHeaderView.findViewById(R.id.img_themDetailHeader);
        // The image is requested only for a non-empty URL; Picasso loads it into the header view.
        if (themeModel.getImage_url().length()>0)
        {
            if (thmeheaderimageView !=null)
                Picasso.with( thmeheaderimageView.getContext()).load(themeModel.getImage_url()).into( thmeheaderimageView);

        }
        txt_themeHeader = mHeaderView.findViewById(R.id.themeHeader);
        txt_themeHeader.setText(themeModel.getName());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row id, not the position, indexes listData; an id at or past its size is
                // ignored.
                if(id >= listData.size()){
                    return;
                }
                Toast.makeText(getActivity(),"加载中",Toast.LENGTH_SHORT).show();
                GoodsModel model  = listData.get((int)id);
                Gson gson =  new Gson();
                String json =  gson.toJson(model);

                // As in the other goods lists, the detail screen gets the goods id as a string and
                // the whole model as JSON.
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("goods_id",String.valueOf(model.getGoods_id()));
                if (json != null){
                    intent.putExtra("goods_json",json);
                }
                startActivity(intent);
            }
        });

    }


    @Override
    public   void loadData(){


        // The list is emptied and redrawn before the request, so a refresh shows no old goods
        // while waiting.
        isloding = true;
        // The list is emptied before the request, and the adapter is told so at once.
        listData.clear();
        gridAdapter.notifyDataSetChanged();
        showLoding();
        // The theme's id is sent as a string and no page number is passed, so one reply holds the
        // theme's whole goods list.
        CoreNetWorkManager.getInstance().getThemeGoodsList( String.valueOf(themeModel.getId()),new CoreNetWorkCallBack() {



            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                hideLoading();
                showLoadingError();
                swipeRefreshLayout.setRefreshing(false);
                isloding = false;
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);

                hideLoading();
                Gson gson = new Gson();



                ArrayList<GoodsModel> apilist = new ArrayList<>();

                JsonObject responseObj = new JsonParser().parse(response).getAsJsonObject();
                // Goods sit under "goods_list" inside "theme_list_get_response"; a missing key
                // leaves apilist empty.
                JsonObject themeDetailGetObj = responseObj.getAsJsonObject("theme_list_get_response");

                if (themeDetailGetObj != null) {

                    JsonArray listarray = themeDetailGetObj.getAsJsonArray("goods_list");
                    if (listarray != null) {
                        for (JsonElement beanelment : listarray) {
                            GoodsModel bean = gson.fromJson(beanelment,new TypeToken<GoodsModel>(){}.getType());
                            apilist.add(bean);
                        }

                    }
                }



                // Appended to the list cleared at the start of loadData.
                listData.addAll(apilist);
                // 可以指定更新的地方
                gridAdapter.notifyDataSetChanged();;

                hideLoading();
                swipeRefreshLayout.setRefreshing(false);//结束刷新动画

                isloding = false;


            }

        });


    }

    @Override
    public void onRecyItemClick(int pos) {

    }

    @Override
    public void loadMore() {

    }
    private void setFooterView(RecyclerView recyclerView) {

    }



}
