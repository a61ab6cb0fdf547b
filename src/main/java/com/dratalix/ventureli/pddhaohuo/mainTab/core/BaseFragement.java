/*
 * Wraps a subclass's content in a shared layout that has loading and load-failure overlays.
 * onCreateView inflates pdd_basefragment, lets initViews find the overlays and insert the view
 * from configContentView, then calls loadData. Subclasses override configContentView and loadData
 * and call showLoding and showLoadingError around their own loading. The reload button calls
 * reload, which runs loadData again. The need methods answer a host's questions about which
 * top-bar controls to show.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dratalix.ventureli.pddhaohuo.R;

public class BaseFragement extends Fragment implements View.OnClickListener {

    protected View mainView;
    // 加载动画
    protected ProgressBar mainprocessBar;
    protected RelativeLayout isLodingView;
    protected RelativeLayout isLodedError;
    protected LinearLayout fragmentContent;
    protected View contentView;
    protected Button btnReload;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        mainView = inflater.inflate(R.layout.pdd_basefragment, container, false);
        this.initViews(inflater, container);
        this.loadData();
        return mainView;
    }

    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        fragmentContent = mainView.findViewById(R.id.fragmentcontent);
        mainprocessBar = mainView.findViewById(R.id.mainprocessBar);
        isLodingView = mainView.findViewById(R.id.isLoding);
        isLodedError = mainView.findViewById(R.id.isLoadFail);
        btnReload = mainView.findViewById(R.id.loadfailbtn);
        btnReload.setOnClickListener(this);
        // A null return, the default here, adds nothing and leaves the content area empty.
        contentView = this.configContentView(inflater, container);
        if (contentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fragmentContent.addView(contentView, params);
        }
        // The loading overlay starts hidden, and loadData runs after this, so a subclass has to
        // call showLoding to show it.
        this.hideLoading();
    }

    public void hideLoading() {
        isLodingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == btnReload) {
            //点击重新加载
            this.reload();
        }
    }

    //加载数据
    public void reload() {
        this.loadData();
    }

    //展示加载
    public void showLoding() {
        // Hides the error overlay first so these methods never leave both overlays visible.
        isLodedError.setVisibility(View.GONE);
        isLodingView.setVisibility(View.VISIBLE);
    }

    //刷新数据
    public void loadData() {

    }

    //加载更多
    public void loadMore() {

    }

    //是否需要显示刷新btn;默认不显示
    public boolean needRefresh() {
        return false;
    }

    //是否需要显示加载更多btn；默认不显示
    public boolean needLoadMore() {
        return false;
    }

    //是否需要显示返回btn;默认显示
    public boolean needBackBtn() {
        return true;
    }

    //是否需要显示更多
    public boolean needMorebtn() {
        return true;
    }

    //加载错误
    public void showLoadingError() {
        // Hides loading before showing the error, so only the error overlay is visible.
        this.hideLoading();
        isLodedError.setVisibility(View.VISIBLE);
    }

    //加载内容视图；必须重载
    public View configContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }
}
