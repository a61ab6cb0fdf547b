/*
 * Provides the second home panel, which has the same loading and error overlays as the main tab
 * but no list. onCreateView inflates the layout and calls initViews before loadData, since
 * initViews sets up the overlays that the other methods show and hide. The reload button reaches
 * loadData through onClick and reload.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.newhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dratalix.ventureli.pddhaohuo.R;

public class NewHomeOtherTabFragment extends Fragment implements View.OnClickListener{
    private View mainView;
    protected RelativeLayout isLodingView;
    protected RelativeLayout isLodedError;
    protected ProgressBar mainprocessBar;
    protected Button btnReload;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tab_fragment_newhome_othertab,container,false);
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
        // This fragment is the reload button's listener; onClick compares the clicked view with
        // btnReload.
        btnReload.setOnClickListener(this);

        // The loading overlay starts out hidden.
        hideLoading();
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

    }

    public void loadMore()
    {

    }

    public void showLoding()
    {
        // The error view is hidden so that only the loading overlay shows.
        isLodedError.setVisibility(View.GONE);
        isLodingView.setVisibility(View.VISIBLE);
    }

    public void showLoadingError()
    {
        // Hides the loading overlay first, so the error view replaces it.
        hideLoading();
        isLodedError.setVisibility(View.VISIBLE);
    }

    public boolean needBackBtn() {
        return true;
    }

    public boolean needMorebtn() {
        return true;
    }
}
