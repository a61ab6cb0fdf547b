/*
 * Shows a two-column grid of goods fetched page by page through CoreNetWorkManager.searchGoods,
 * filtered by one of six buttons that each select a different range_list query. A button click
 * goes through onClick to onSelect, which records selectIndex and, when it changed, calls loadData
 * to clear the list and fetch page 1. Scrolling near the end calls loadMore for page+1, and a
 * swipe also calls loadData. These paths share listData, page, isloding and loadCount: isloding
 * keeps loadMore from overlapping a request, and loadCount lets replies to superseded requests be
 * dropped. Tapping a grid item opens DetailActivity with that item's id and JSON.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.bigsale;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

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

import java.util.ArrayList;
import java.util.HashMap;

public class BigSaleFragment extends MainTabBaseFragement implements OnRecyItemClickListener {

    private Button btn_1 ;
    private Button btn_2 ;
    private Button btn_3 ;
    private Button btn_4 ;
    private Button btn_5 ;
    private Button btn_6 ;
    /**
     * Holds the six filter buttons so onClick can tell a filter tap from other clicks sent to this
     * listener.
     */
    private ArrayList<Button> btns = new ArrayList<>();

    private GridView gridView;

    public RecyclerView mRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Index of the active filter, 0 to 5; it picks the getQueryMap branch and the button drawn
     * red.
     */
    public int selectIndex = 0;

    /**
     * Number of the last page merged into listData. loadData resets it to 1 and loadMore raises it
     * only after a successful reply, so a failed page is asked for again on the next scroll.
     */
    private int page = 1 ;
    /**
     * True while a request from loadData or loadMore is open; loadMore returns at once while it is
     * set, but loadData does not check it.
     */
    public boolean isloding = false ;
    /**
     * Counts the fresh loads. A reply to a request made before the latest loadData is dropped, so
     * goods of another filter or page never join the list.
     */
    private int loadCount = 0 ;

    GridLayoutManager gridmanager ;

    /**
     * Goods shown by the grid. It is cleared and filled in place, each time followed by
     * notifyDataSetChanged on mAdapter, which was built from this list.
     */
    private ArrayList<GoodsModel> listData = new ArrayList<>();

    GoodsStyleAdapter mAdapter ;

    @Override
    public View configContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.tab_fragment_bigsale,container, false);
    }

    @Override
    public String theTitle() {
        return "大额优惠";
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
    public void onClickMore(View view) {

    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    @Override
    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container) {
        super.initViews(inflater, container);

        btn_1 = contentView.findViewById(R.id.randbtn_1) ;
        btn_2 = contentView.findViewById(R.id.randbtn_2) ;
        btn_3 = contentView.findViewById(R.id.randbtn_3) ;
        btn_4 = contentView.findViewById(R.id.randbtn_4) ;
        btn_5 = contentView.findViewById(R.id.randbtn_5) ;
        btn_6 = contentView.findViewById(R.id.randbtn_6) ;
        btns.add(btn_1);
        btns.add(btn_2);
        btns.add(btn_3);
        btns.add(btn_4);
        btns.add(btn_5);
        btns.add(btn_6);
        // Tags hold each button's filter index as text; onClick parses them back with
        // Integer.parseInt, so they must stay numeric and match the getQueryMap cases.
        btn_1.setTag("0");
        btn_2.setTag("1");
        btn_3.setTag("2");
        btn_4.setTag("3");
        btn_5.setTag("4");
        btn_6.setTag("5");
        // The fragment itself handles these clicks; onClick calls the base class first and then
        // checks btns.
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_5.setOnClickListener(this);
        btn_6.setOnClickListener(this);

        swipeRefreshLayout = contentView.findViewById(R.id.gank_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // hideLoading runs right after the request is issued; the swipe indicator itself
                // is stopped when the request ends.
                hideLoading();
            }
        });

        mRecyclerView = contentView.findViewById(R.id.recyclerView);
        gridmanager = new GridLayoutManager(getActivity(),2);
        mRecyclerView.setLayoutManager(gridmanager);
        mAdapter = new GoodsStyleAdapter (listData) ;
        mAdapter.setItemClickListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        if (mRecyclerView != null){
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires loadMore once the last fully visible item is within the final two of
                    // the adapter, e.g. with 20 items at position 18 or 19. Repeated scroll events
                    // during a fetch are absorbed by the isloding check in loadMore.
                    int lastvisibleitem = gridmanager.findLastCompletelyVisibleItemPosition() ;
                    if(lastvisibleitem >= (mAdapter.getItemCount()-2) ){
                        loadMore();
                    }
                }
            });
        }

        // Sets the initial button colours; since selectIndex already starts at 0, onSelect issues
        // no request here.
        this.onSelect(0);
    }

    @Override
    public boolean needLoadMore() {
        return false;
    }

    /**
     * Starts a fresh fetch of page 1 for the current filter. The list is emptied and the grid
     * redrawn before the request, so old goods vanish at once.
     */
    @Override
    public void loadData() {
        // 刷新网络数据
        page = 1 ;
        showLoding();
        listData.clear();
        mAdapter.notifyDataSetChanged();

        isloding = true ;
        // Incrementing loadCount makes every earlier loadData or loadMore reply stale; each
        // callback compares its captured number, and only a reply whose number still equals
        // loadCount may touch the list or the flags.
        final int load = ++loadCount ;
        CoreNetWorkManager.getInstance().searchGoods(this.getQueryMap(),String.valueOf(page), new CoreNetWorkCallBack(){
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // A stale failure leaves the UI and isloding to the newer request.
                if (load != loadCount) return ;
                hideLoading();
                showLoadingError();
                swipeRefreshLayout.setRefreshing(false);
                isloding = false ;
            }
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                if (load != loadCount) return ;
                Gson gson = new Gson();
                ArrayList<GoodsModel> _list = new ArrayList<>() ;
                // A missing goods_search_response or goods_list makes getAsJsonObject or
                // getAsJsonArray return null; the reply then adds no goods but still ends the load
                // normally.
                JsonObject postobj = new JsonParser().parse(result).getAsJsonObject();
                JsonObject goods_search_response = postobj.getAsJsonObject("goods_search_response");
                if (goods_search_response != null){
                    JsonArray goods_list = goods_search_response.getAsJsonArray("goods_list") ;
                    if (goods_list != null){
                        // 循环
                        for (JsonElement element: goods_list){
                            GoodsModel model = gson.fromJson(element, new TypeToken<GoodsModel>(){}.getType());
                            _list.add(model);
                        }
                    }
                }
                // Appended after the clear done in loadData, so the list now holds only page 1 of
                // this filter.
                listData.addAll(_list);
                mAdapter.notifyDataSetChanged();
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                isloding = false ;
            }
        });
    }

    /**
     * Builds the search parameters for selectIndex. All six cases share an empty keyword,
     * sort_type 6 and with_coupon true, and differ only in range_list, a JSON array of three range
     * entries. The range_id 1 bounds step through 0–5000, 5000–10000, 10000–30000, 30000–60000,
     * 60000–100000 and from 100000 upward, while the range_id 3 lower bound goes 2000, 5000, 6000,
     * 9000, 9000, 10000. Any other index gives an empty map.
     */
    public HashMap<String,String> getQueryMap(){
        HashMap<String, String> _map = new HashMap<>();

        if (this.selectIndex == 0){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":0,\"range_to\":5000},{\"range_id\":3,\"range_from\":2000}]");
        }else if (this.selectIndex == 1){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":5000,\"range_to\":10000},{\"range_id\":3,\"range_from\":5000}]");
        }else if (this.selectIndex == 2){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":10000,\"range_to\":30000},{\"range_id\":3,\"range_from\":6000}]");
        }else if (this.selectIndex == 3){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":30000,\"range_to\":60000},{\"range_id\":3,\"range_from\":9000}]");
        }else if (this.selectIndex == 4){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":60000,\"range_to\":100000},{\"range_id\":3,\"range_from\":9000}]");
        }else if (this.selectIndex == 5){
            _map.put("keyword","");
            _map.put("sort_type","6");
            _map.put("with_coupon","true");
            _map.put("range_list","[{\"range_id\":2,\"range_from\":50},{\"range_id\":1,\"range_from\":100000},{\"range_id\":3,\"range_from\":10000}]");
        }
        return  _map ;
    }


    /**
     * Fetches page+1 of the current filter and appends it without clearing. It reads loadCount
     * without incrementing it, so a loadData started meanwhile makes this reply stale.
     */
    @Override
    public void loadMore() {

        if (isloding){
            return ;
        }

        showLoding();

        isloding = true ;
        final int load = loadCount ;
        CoreNetWorkManager.getInstance().searchGoods(this.getQueryMap(),String.valueOf(page+1), new CoreNetWorkCallBack(){
            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                // On failure page stays as it was, and unlike loadData the swipe indicator is not
                // stopped here.
                if (load != loadCount) return ;
                hideLoading();
                showLoadingError();
                isloding = false ;
            }
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                if (load != loadCount) return ;
                Gson gson = new Gson();
                ArrayList<GoodsModel> _list = new ArrayList<>() ;
                JsonObject postobj = new JsonParser().parse(result).getAsJsonObject();
                JsonObject goods_search_response = postobj.getAsJsonObject("goods_search_response");
                if (goods_search_response != null){
                    JsonArray goods_list = goods_search_response.getAsJsonArray("goods_list") ;
                    if (goods_list != null){
                        // 循环
                        for (JsonElement element: goods_list){
                            GoodsModel model = gson.fromJson(element, new TypeToken<GoodsModel>(){}.getType());
                            _list.add(model);
                        }
                    }
                }
                // page advances only after a successful reply, e.g. from 1 to 2 when the second
                // page arrives, even if that page held no goods.
                page = page +1 ;
                listData.addAll(_list);
                mAdapter.notifyDataSetChanged();
                hideLoading();
                swipeRefreshLayout.setRefreshing(false);
                isloding = false ;
            }
        });
    }

    @Override
    public void onRecyItemClick(int pos) {
        // Ignores positions at or past the end of listData.
        if(listData.size() <= pos ) return;
        GoodsModel model = listData.get(pos) ;
        Gson gson = new Gson();
        // The whole model goes to DetailActivity as JSON under goods_json, alongside its id under
        // goods_id.
        String  json = gson.toJson(model) ;
        Intent intent=new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("goods_id", String.valueOf(model.getGoods_id()));
        if(json != null){
            intent.putExtra("goods_json", json);
        }
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the six filter buttons are handled; their tag gives the index passed to onSelect.
        if (btns.contains(v)){
            int index = Integer.parseInt(v.getTag().toString())  ;
            this.onSelect(index);
        }
    }

    /**
     * Switches to the filter at index: a different index reloads from page 1, the same index only
     * redraws the colours. All buttons are reset to black and the chosen one turned red; an index
     * outside 0 to 5 highlights the first button.
     */
    private void onSelect(int index){
        if(index != this.selectIndex){
            this.selectIndex = index ;
            this.loadData();
        }
        this.selectIndex = index ;
        btn_1.setTextColor(Color.parseColor("#000000")) ;
        btn_2.setTextColor(Color.parseColor("#000000")) ;
        btn_3.setTextColor(Color.parseColor("#000000")) ;
        btn_4.setTextColor(Color.parseColor("#000000")) ;
        btn_5.setTextColor(Color.parseColor("#000000")) ;
        btn_6.setTextColor(Color.parseColor("#000000")) ;
        switch (index) {
            case 0:
                btn_1.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            case 1:
                btn_2.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            case 2:
                btn_3.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            case 3:
                btn_4.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            case 4:
                btn_5.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            case 5:
                btn_6.setTextColor(Color.parseColor("#ff0000")) ;
                break;
            default:
                btn_1.setTextColor(Color.parseColor("#ff0000")) ;
                break;
        }


    }


}
