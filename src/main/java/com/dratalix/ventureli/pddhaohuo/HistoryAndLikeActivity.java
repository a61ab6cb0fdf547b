/*
 * Shows either the browsing history or the liked goods in a single-column list, choosing the
 * source from the "type" extra: "zuji" reads HistoryManager, and any other value reads
 * LikeManager. The chosen list is handed to GoodsStyleBdapter and also kept in listData, so a
 * tapped adapter position indexes the same list when onRecyItemClick opens DetailActivity. An
 * empty-state layout takes the list's place when nothing is stored. Resume and pause report screen
 * time to MobclickAgent.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dratalix.ventureli.pddhaohuo.Core.HistoryManager;
import com.dratalix.ventureli.pddhaohuo.Core.LikeManager;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.GoodsStyleBdapter;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.OnRecyItemClickListener;
import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HistoryAndLikeActivity extends AppCompatActivity implements View.OnClickListener,OnRecyItemClickListener {
    //新建数据
    private ArrayList<GoodsModel> listData = new ArrayList<GoodsModel>();

    public RecyclerView mRecyclerView;
    RelativeLayout hiostry_noDataLayout;
    GoodsStyleBdapter mAdapter;
    GridLayoutManager gridmanager;
    /**
     * Set to 1 for history and 0 for likes in onCreate.
     */
    public int showtype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyandlike);
        ImageButton backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        ImageButton moreBtn = findViewById(R.id.btnmore);
        moreBtn.setOnClickListener(this);


        Intent intent = getIntent();
        String showType = intent.getStringExtra("type");

        TextView topT = findViewById(R.id.top_title);

        // Anything other than "zuji" falls into the liked-goods branch.
        if (showType.equals("zuji")){
            topT.setText("我的足迹");
            listData =  HistoryManager.getInstance().getHistoryList();
            showtype = 1;
        }else{
            topT.setText("我的收藏");
            listData = LikeManager.getInstance().getLikeList();
            showtype = 0;
        }

        hiostry_noDataLayout = findViewById(R.id.hiostry_noDataLayout);


        mRecyclerView = findViewById(R.id.recyclerView);
        // A span count of 1 turns the grid into a single vertical column.
        gridmanager = new GridLayoutManager(HistoryAndLikeActivity.this,1);
        mRecyclerView.setLayoutManager(gridmanager);

        mAdapter = new GoodsStyleBdapter(listData);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Visibility is decided only here, from the list size when the screen is created.
        if (listData.size() == 0){
            hiostry_noDataLayout.setVisibility(View.VISIBLE);
        }else{
            hiostry_noDataLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack){
            finish();
        }
    }


    @Override
    public void onRecyItemClick(int postion) {
        // Ignores positions past the end of listData; for example, position 3 on a 3-item list
        // returns without opening anything.
        if (listData.size() <= postion){
            return;
        }
        GoodsModel good = listData.get(postion);
        String json = new Gson().toJson(good);
        Intent intent = new Intent(HistoryAndLikeActivity.this, DetailActivity.class);
        // The id is sent as a string, and the whole model follows as JSON under "goods_json" when
        // serialization gives a non-null result.
        intent.putExtra("goods_id", String.valueOf(good.getGoods_id()));
        if(null !=json) {
            intent.putExtra("goods_json", json);
        }
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }
    /**
     * Matches the onResume call so MobclickAgent can stop timing the screen when it leaves the
     * foreground.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
