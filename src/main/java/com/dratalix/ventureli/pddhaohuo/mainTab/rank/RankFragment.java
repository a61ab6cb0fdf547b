/*
 * Shows a sales ranking of goods, split by category buttons along the top and filled into a
 * two-column grid. initViews calls loadOpt, which fetches the categories, puts a fixed "总榜" entry
 * first and builds one button per entry through setupOptView; that selects index 0, and onSelect
 * starts loadData for the chosen category. Scrolling near the end of the grid calls loadMore for
 * the next page, while a swipe calls reload. optmodels, selectIndex, listData, page, isloding and
 * loadCount are shared by all these steps, and loadCount lets a reply that belongs to an older
 * load be dropped.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.rank;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkCallBack;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.DetailActivity;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.GoodsStyleAdapter;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.dratalix.ventureli.pddhaohuo.model.GoodsOptModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RankFragment extends MainTabBaseFragement implements OnRecyItemClickListener {
    /**
     * Parallel to optmodels: the button at index i shows optmodels.get(i) and carries the string i
     * as its tag.
     */
    private ArrayList<Button> btns = new ArrayList<>();
    private ArrayList<GoodsOptModel> optmodels = new ArrayList<>();
    /**
     * Starts at -1 so the first onSelect(0) differs from it and triggers the first loadData.
     */
    public   int selectIndex = -1;
    LinearLayout rand_opt_container;
    SwipeRefreshLayout swipeRefreshLayout;
    GoodsStyleAdapter mAdapter;
    GridLayoutManager gridmanager;
    public RecyclerView mRecyclerView;
    /**
     * Last page already appended to listData: loadData resets it to 1, and loadMore asks for page
     * + 1 but only advances it when the reply arrives.
     */
    private int page = 1;
    /**
     * True while a loadData or loadMore request is running; loadMore returns at once while it is
     * set, so repeated scroll events send one request.
     */
    public boolean isloding = false;
    /**
     * Counts the fresh loads. A reply to a request made before the latest loadData is dropped, so
     * goods of another category or page never join the list.
     */
    private int loadCount = 0;

    /**
     * The same list instance is given to the adapter, so it is cleared and appended in place,
     * never replaced, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<GoodsModel> listData =   new ArrayList<>();






    @Override
    public View configContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return  inflater.inflate(R.layout.tab_fragment_rank,container,false);
    }

    private GridView gridView;

    @Override
    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.initViews(inflater, container);

        rand_opt_container = contentView.findViewById(R.id.rand_opt_container);


        // 设置下来刷新
        swipeRefreshLayout = contentView.findViewById(R.id.gank_swipe_refresh_layout);
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {

                        // reload shows the loading overlay, and hiding it straight after leaves
                        // the swipe spinner as the progress indicator. Without categories it asks
                        // for them again.
                        reload();
                        hideLoading();

                    }
                });


        mRecyclerView =  contentView.findViewById(R.id.recyclerView);

        // 设置布局管理器
        gridmanager =  new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridmanager);
        // 设置Adapter
        mAdapter = new GoodsStyleAdapter(listData);

        mAdapter.setItemClickListener(this);
        // 设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);




        if (mRecyclerView != null){

            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //判断是否到了最底部
                    int lastVisition =  gridmanager.findLastCompletelyVisibleItemPosition();

                    // Fires when the last fully visible item is one of the final two, e.g. with 20
                    // items any position from 18 on calls loadMore. With an empty list the bound
                    // is -2, so even the -1 returned when nothing is fully visible passes.
                    if (lastVisition >= mAdapter.getItemCount()-2) {
                        loadMore();
                    }
                }
            });

        }

        ///加载标签
        loadOpt();







    }
    /**
     * Fetches the category list; on success it rebuilds the buttons and selects the first one, and
     * on failure it shows the error view and stops the swipe spinner.
     */
    public void loadOpt(){

        CoreNetWorkManager.getInstance().getGoodsOptType(new CoreNetWorkCallBack(){
            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                hideLoading();
                showLoadingError();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A fragment that left its activity meanwhile has no context for the buttons.
                if (!isAdded()) return;
                hideLoading();
                Gson gson = new Gson();

                ArrayList<GoodsOptModel> apilist = new ArrayList<>();

                // Synthetic first entry with id -1; getQueryMap sends an opt_id only for positive
                // ids, so this entry searches across all categories.
                GoodsOptModel model = new GoodsOptModel();
                model.setOpt_name("总榜");
                model.setOpt_id(-1);
                apilist.add(model);
                // getAsJsonObject throws if the reply is not a JSON object, and a missing key
                // yields null, which the checks below skip.
                JsonObject responseObj = new JsonParser().parse(response).getAsJsonObject();
                JsonObject goodsoptgetresponseObj = responseObj.getAsJsonObject("goods_opt_get_response");

                if (goodsoptgetresponseObj != null) {

                    JsonArray listarray = goodsoptgetresponseObj.getAsJsonArray("goods_opt_list");
                    if (listarray != null) {
                        for (JsonElement beanelment : listarray) {
                            GoodsOptModel bean = gson.fromJson(beanelment,new TypeToken<GoodsOptModel>(){}.getType());
                            // Categories named "海淘" are only logged and left out of the button
                            // row.
                            if ((bean.getOpt_name().equals("海淘"))) {

                                Log.e("错误日志", bean.getOpt_name());
                            }else
                                {
                                apilist.add(bean);
                            }


                        }

                    }
                }
                // Replaced before setupOptView, which reads optmodels to build the buttons and
                // then calls onSelect(0).
                optmodels = apilist;
                setupOptView();
                hideLoading();

                swipeRefreshLayout.setRefreshing(false);

                isloding = false;


            }



        });



    }
    public void setupOptView(){
        // Old buttons are removed from both the layout and btns, so a tag index always matches a
        // position in optmodels.
        rand_opt_container.removeAllViews();

       btns.clear();



        for (int i = 0; i < optmodels.size(); i++) {

            GoodsOptModel model = optmodels.get(i);

            Button button = new Button(getContext());


            // onClick parses this string back to an int to find the category.
            button.setTag(String.valueOf(i));




            button.setTextColor(Color.parseColor("#000000"));





            // 单位转换   为像素
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams rprams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);


            button.setBackgroundColor(Color.parseColor("#ffffff"));

            button.setText(""+model.getOpt_name());
            button.setTextSize(14);
            button.setPadding(0,0,0,0);
            // The fragment is the listener; onClick tells these buttons apart from other views by
            // looking them up in btns.
            button.setOnClickListener(this);



            btns.add(button);
            rand_opt_container.addView(button,rprams
            );

        }
        // Highlights the first button; loadData runs from here only if selectIndex was not already
        // 0.
        onSelect(0);



    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views that are not category buttons are left to the base class's onClick.
        if (btns.contains(v)){
            String text =   v.getTag().toString();
            int index = Integer.parseInt(text);
            onSelect(index);
        }

    }

    /**
     * selectIndex is set before loadData because getQueryMap reads it; choosing the button that is
     * already selected only redraws the colors without reloading.
     */
    public void onSelect(int index){

        if (selectIndex != index){

            selectIndex = index;
            // 加载数据跟刷新
            loadData();
        }
        selectIndex = index;
        for (int i=0; i< btns.size();i++){
            Button btn =    btns.get(i);
            // The selected button gets white text on a red background, all others black text on
            // white.
            if (i == selectIndex){
                btn.setTextColor(Color.parseColor("#ffffff"));
                btn.setBackgroundColor(Color.parseColor("#fe3d26"));
            }else {


                btn.setTextColor(Color.parseColor("#000000"));
                btn.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

    }


    /**
     * Builds the search parameters for the selected category; with no categories, or an index past
     * the end, it returns an empty map.
     */
    public HashMap<String,String>  getQueryMap(){
        if (optmodels.size() ==0){
            return new HashMap<>();
        }
        if (optmodels.size() <= selectIndex){
            return new HashMap<>();
        }
        GoodsOptModel model = optmodels.get(selectIndex);

        HashMap<String, String> querMap = new HashMap<>();
        // Sort type, coupon flag and range_list are sent as fixed strings; range_list is a JSON
        // array literal passed as one value.
        querMap.put("sort_type","6");
        querMap.put("with_coupon","true");

       //排除低券的
        querMap.put("range_list","[{\"range_id\":2,\"range_from\":50}]");


        // Only positive ids are sent, so the "总榜" entry with id -1 queries without a category.
        if (model.getOpt_id() > 0 ){


            querMap.put("opt_id",String.valueOf(model.getOpt_id()));
        }
        return querMap;

    }

    @Override
    public String theTitle() {
        return "销量排行榜";
    }

    @Override
    public boolean needBackBtn() {
        return false;
    }

    @Override
    public boolean needMorebtn() {
        return false;
    }

    @Override
    public void onClickMore(View v) {

    }




    /**
     * Without categories it fetches them first, and setupOptView then loads the goods; otherwise
     * it reloads the current category from page 1.
     */
    @Override
    public void reload(){
        if (optmodels.size() == 0){

            loadOpt();

        }else {

            loadData();

        }

    }


    // 加载数据
    @Override
    public   void loadData(){
        // Nothing is requested until the categories exist and selectIndex points into them.
        if (optmodels.size() == 0){
            return;
        }
        if (optmodels.size() <= selectIndex){
            return;
        }
        // A fresh load restarts at page 1 and empties the grid before the request, so goods of the
        // previous category are not shown while waiting.
        page = 1 ;
        showLoding();
        listData.clear();;

        mAdapter.notifyDataSetChanged();;


        isloding = true;

        HashMap<String,String> qmap = getQueryMap();
        // Incremented before the request, so this callback's load equals loadCount only until
        // another loadData starts.
        final int load = ++loadCount;
        CoreNetWorkManager.getInstance().searchGoods(qmap,String.valueOf(page),new CoreNetWorkCallBack() {



            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (load != loadCount) return;
                hideLoading();
                showLoadingError();
                swipeRefreshLayout.setRefreshing(false);
                isloding =false;
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A dropped reply leaves the overlay, spinner and isloding to the newer request.
                if (load != loadCount) return;


                Gson gson = new Gson();



                ArrayList<GoodsModel> apilist = new ArrayList<>();

                JsonObject responseObj = new JsonParser().parse(response).getAsJsonObject();
                JsonObject goodssearchresponseObj = responseObj.getAsJsonObject("goods_search_response");

                if (goodssearchresponseObj != null) {

                    JsonArray listarray = goodssearchresponseObj.getAsJsonArray("goods_list");
                    if (listarray != null) {
                        for (JsonElement beanelment : listarray) {
                            GoodsModel bean = gson.fromJson(beanelment,new TypeToken<GoodsModel>(){}.getType());
                            apilist.add(bean);
                        }

                    }
                }




                // Appended to the list emptied above, so it holds exactly page 1 of this category.
                listData.addAll(apilist);
                // 可以指定更新的地方
                mAdapter.notifyDataSetChanged();
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);//结束刷新动画

                isloding = false;


            }

        });
    }




    /**
     * Appends the next page of the current category; it does not clear the list or reset page.
     */
    @Override
    public void loadMore() {
        if (isloding){
            return;
        }

        showLoding();
        isloding = true;

        // 加载更多数据


        HashMap<String,String> qmap = getQueryMap();
        // Reads loadCount without incrementing it, so a loadData started while this request runs
        // makes its reply stale.
        final int load = loadCount;
        // page itself is not changed yet; if this request fails, the next scroll asks for the same
        // page again.
        CoreNetWorkManager.getInstance().searchGoods(qmap,String.valueOf(page + 1),new CoreNetWorkCallBack() {



            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                if (load != loadCount) return;
                hideLoading();
                showLoadingError();
                isloding =false;
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                if (load != loadCount) return;

                Gson gson = new Gson();



                ArrayList<GoodsModel> apilist = new ArrayList<>();

                JsonObject responseObj = new JsonParser().parse(response).getAsJsonObject();
                JsonObject goodssearchresponseObj = responseObj.getAsJsonObject("goods_search_response");

                if (goodssearchresponseObj != null) {

                    JsonArray listarray = goodssearchresponseObj.getAsJsonArray("goods_list");
                    if (listarray != null) {
                        for (JsonElement beanelment : listarray) {
                            GoodsModel bean = gson.fromJson(beanelment,new TypeToken<GoodsModel>(){}.getType());
                            apilist.add(bean);
                        }

                    }
                }



                // Advanced only on success, e.g. page 1 becomes 2 after the second page has been
                // appended.
                page = page +1;
                listData.addAll(apilist);
                // 可以指定更新的地方
                mAdapter.notifyDataSetChanged();;

                hideLoading();
                swipeRefreshLayout.setRefreshing(false);//结束刷新动画

                isloding = false;


            }

        });



    }



    @Override
    public void onRecyItemClick(int pos) {

        // Positions outside listData are ignored.
        if (listData.size() <= pos){
            return   ;
        }

        GoodsModel model  = listData.get(pos);
        Gson gson =  new Gson();
        String json =  gson.toJson(model);

        // DetailActivity gets the goods id as a string and the whole model serialized as JSON.
        Intent intent = new Intent(getActivity(),DetailActivity.class);
        intent.putExtra("goods_id",String.valueOf(model.getGoods_id()));
        if (json != null){
            intent.putExtra("goods_json",json);
        }
        startActivity(intent);

    }
}
