/*
 * Drives the home main tab, a pull-to-refresh RecyclerView on a two-column grid whose items each
 * span both columns. The list shows listData, which NewHomeMainTabAdapter reads directly. loadData
 * refills listData from PDDConfigureManager's home items, notifies the adapter and clears both the
 * loading overlay and the refresh spinner. It runs on view creation, on pull-down and from the
 * reload button. initViews must run first, because loadData uses the adapter and the refresh
 * layout that initViews creates.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.newhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;

import java.util.ArrayList;

public class NewHomeMainTabFragment extends Fragment implements View.OnClickListener,OnRecyItemClickListener {

    public RecyclerView mRecyclerView;
    private View mainView;
    /**
     * While this is true, loadMore returns at once.
     */
    public boolean isloding = false;
    protected RelativeLayout isLodingView;
    protected RelativeLayout isLodedError;
    protected ProgressBar mainprocessBar;
    protected Button btnReload;


    private int page = 1;
    NewHomeMainTabAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    GridLayoutManager gridmanager;

    /**
     * Shared with the adapter by reference, so it is changed in place and never reassigned.
     */
    private ArrayList<Object> listData = new ArrayList<Object>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tab_fragment_newhome_maintab,container,false);
        initViews(inflater,container);
        //初始化数据
        loadData();
        return mainView;
    }

    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container)
    {
        mainprocessBar = mainView.findViewById(R.id.mainprocessBar);
        isLodingView = mainView.findViewById(R.id.isLoding);
        isLodedError = mainView.findViewById(R.id.isLoadFail);
        btnReload = mainView.findViewById(R.id.loadfailbtn);
        btnReload.setOnClickListener(this);

        // The loading overlay starts out hidden.
        hideLoading();

        //下拉刷新
        swipeRefreshLayout = mainView.findViewById(R.id.home_maintab_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                hideLoading();
            }
        });

        mRecyclerView = mainView.findViewById(R.id.recyclerView);
        gridmanager = new GridLayoutManager(getActivity(), 2);
        // A span of 2 in a 2-column grid makes every item fill a row, so the grid lays out as a
        // single column.
        gridmanager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(gridmanager);

        mAdapter = new NewHomeMainTabAdapter(listData);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        if(mRecyclerView!=null) {
            // Calls loadMore once the last fully visible position reaches the item count minus
            // two, for example position 8 of 10 items; with fewer than two items any scroll
            // qualifies.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    //获取当前屏幕最后一项位置
                    if (gridmanager.findLastCompletelyVisibleItemPosition() >= (mAdapter.getItemCount() - 2)) {
                        //到倒数第二个开始加载
                        loadMore();
                    }
                }
            });
        }
    }

    public void hideLoading()
    {
        isLodingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if(v == btnReload)
        {
            reload();
        }
    }

    public void reload()
    {
        loadData();
    }

    public void loadData()
    {
        // Clearing first keeps repeated loads from duplicating items; the configured items are
        // copied into listData, so later edits here leave the configuration's list alone.
        listData.clear();

        ArrayList<Object> newhomeData = PDDConfigureManager.getInstance().getNewHomeConfigueItems();

        // A null result from the configuration would throw here.
        listData.addAll(newhomeData);
        mAdapter.notifyDataSetChanged();

        hideLoading();
        //隐藏下拉进度的圈圈
        swipeRefreshLayout.setRefreshing(false);
    }

    public void loadMore()
    {
        if (isloding) {
            return;
        }
    }

    public void showLoding()
    {
        // The error view is hidden so that only one of the two overlays is shown.
        isLodedError.setVisibility(View.GONE);
        isLodingView.setVisibility(View.VISIBLE);
    }

    public void showLoadingError()
    {
        // Hides the loading overlay first, so the error view replaces it rather than sitting under
        // it.
        hideLoading();
        isLodedError.setVisibility(View.VISIBLE);
    }

    public boolean needBackBtn() {
        return true;
    }

    public boolean needMorebtn() {
        return true;
    }

    @Override
    public void onRecyItemClick(int position) {
    }
}
