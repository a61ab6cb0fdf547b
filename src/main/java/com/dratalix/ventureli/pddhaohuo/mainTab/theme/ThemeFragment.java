/*
 * Shows a one-column list of themes fetched page by page from the network, with pull-to-refresh
 * and paging triggered by scrolling. loadData resets to page 1 and replaces the list contents,
 * while loadMore requests page+1 and appends, advancing page only when a reply arrives. Both write
 * into listData, the list the adapter displays, use isloding to stop loadMore from overlapping
 * another request, and compare against loadCount so replies from before the latest loadData are
 * dropped. Tapping a row opens ThemeDetailActivity with that theme's fields.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.theme;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkCallBack;
import com.dratalix.ventureli.pddhaohuo.CoreNetWork.CoreNetWorkManager;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.ThemeDetailActivity;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;

import java.util.ArrayList;

public class ThemeFragment extends MainTabBaseFragement implements OnRecyItemClickListener {
    private GridLayoutManager gridmanager;// 列表管理器
    /**
     * True while a request is in flight; loadMore returns at once while it is set, but loadData
     * does not check it and simply sets it again.
     */
    public boolean isloding = false;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView mRecyclerView;
    ThemeRecyclerViewAdapter mAdapter;
    /**
     * The adapter is built on this same instance, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<ThemeModel> listData = new ArrayList<>();
    /**
     * Last page merged into listData; loadMore asks for page+1 and only a successful reply moves
     * this forward.
     */
    private int page = 1;
    /**
     * Counts the fresh loads. A reply to a request made before the latest loadData is dropped, so
     * an old page never joins the list.
     */
    private int loadCount = 0;

    @Override
    public View configContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.tab_fragment_theme, container, false);
    }

    @Override
    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.initViews(inflater, container);
        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single column; the scroll listener reads positions
        // from this manager.
        gridmanager =  new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridmanager);
        mAdapter = new ThemeRecyclerViewAdapter(listData);
        mRecyclerView.setItemAnimator( new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(this);
        swipeRefreshLayout = contentView.findViewById(R.id.gank_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped in the network callbacks through setRefreshing(false),
                // not here.
                loadData();
                hideLoading();
            }
        });
        if (mRecyclerView!=null){
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastItempos = gridmanager.findLastCompletelyVisibleItemPosition();
                    // Fires when one of the last two rows is fully visible, e.g. with 10 items a
                    // last visible position of 8 triggers it; this runs on every scroll event, and
                    // the isloding check in loadMore drops the repeats.
                    if (lastItempos>=mAdapter.getItemCount()-2){
                        loadMore();
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
        page = 1;
        isloding = true;
        showLoding();
        // Each fresh load bumps the counter and keeps its own value, so any earlier loadData or
        // loadMore reply sees a mismatch and returns without touching the list.
        final int load = ++loadCount;
        CoreNetWorkManager.getInstance().getThemeList(String.valueOf(page),new CoreNetWorkCallBack() {
            @Override
            public void onFailure(String errorMSG) {
                if (load != loadCount) return;
                isloding = false;
                swipeRefreshLayout.setRefreshing(false);
                showLoadingError();
            }
            @Override
            public void onResponse(String result) {
                if (load != loadCount) return;

                // Error replies are recognised by a substring of the raw text before any parsing;
                // the existing rows stay on screen.
                if(result.indexOf("{\"error_response\":{\"error_code\"") != -1 ){
                    isloding = false;
                    swipeRefreshLayout.setRefreshing(false);
                    showLoadingError();
                    return;
                }

                Gson gson = new Gson();
                ArrayList<ThemeModel> list = new ArrayList<>();
                // A missing response object or theme_list array leaves the list empty; text that
                // is not a JSON object makes Gson throw here.
                JsonObject jsonObject  = new  JsonParser().parse(result).getAsJsonObject().getAsJsonObject("theme_list_get_response");
                if (jsonObject != null){
                    JsonArray jsonArray =  jsonObject.getAsJsonArray("theme_list");
                    if (jsonArray != null){
                        for ( JsonElement jsonElement: jsonArray){
                            list.add(gson.fromJson(jsonElement, new TypeToken<ThemeModel>(){}.getType()));
                        }
                    }
                }
                // An empty first page keeps the previously shown rows instead of clearing them.
                if(list.size() > 0) {
                    listData.clear();
                    listData.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                isloding = false;
            }
        });
    }

    @Override
    public  void loadMore(){
        if (isloding == true)return;
        isloding = true;
        Log.e("hreee","llala");
        showLoding();
        // Takes the current count without bumping it, so a loadData started meanwhile makes this
        // page's reply be dropped.
        final int load = loadCount;
        CoreNetWorkManager.getInstance().getThemeList(String.valueOf(page+1),new CoreNetWorkCallBack() {
            @Override
            public void onFailure(String errorMSG) {
                if (load != loadCount) return;
                isloding = false;
                // page is left unchanged, so the next scroll near the end asks for the same page
                // again.
                hideLoading();
            }
            @Override
            public void onResponse(String result) {
                if (load != loadCount) return;
                Gson gson = new Gson();
                ArrayList<ThemeModel> list = new ArrayList<>();
                JsonObject jsonObject  = new  JsonParser().parse(result).getAsJsonObject().getAsJsonObject("theme_list_get_response");
                if (jsonObject != null){
                    JsonArray jsonArray =  jsonObject.getAsJsonArray("theme_list");
                    if (jsonArray != null){
                        for ( JsonElement jsonElement: jsonArray){
                            list.add(gson.fromJson(jsonElement, new TypeToken<ThemeModel>(){}.getType()));
                        }
                    }
                }
                // Appended without any check for items already in the list.
                listData.addAll(list);
                mAdapter.notifyDataSetChanged();
                isloding = false;
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                page++;
            }
        });
    }

    @Override
    public void onClickMore(View v) {

    }

    @Override
    public String theTitle() {
        return "爆款主题";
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
    public void onRecyItemClick(int position) {
        Intent intent = new Intent(getActivity(), ThemeDetailActivity.class);
        // The position indexes listData directly, which matches the adapter's rows because both
        // share one list.
        ThemeModel model = listData.get(position);
        intent.putExtra("theme_name",model.getName());
        intent.putExtra("theme_img",model.getImage_url());
        intent.putExtra("theme_goodsnum",model.getGoods_num());
        intent.putExtra("theme_id",model.getId());
        startActivity(intent);
    }
}
