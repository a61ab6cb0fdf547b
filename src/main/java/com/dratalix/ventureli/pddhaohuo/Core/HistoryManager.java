/*
 * Each viewed goods is recorded through GoodsListStore under the key history. The stored list is
 * loaded, any earlier entry with the same goods_id is dropped, the model goes to the front, and
 * the whole list is saved back. Reading loads a fresh copy every time.
 */
package com.dratalix.ventureli.pddhaohuo.Core;

import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;

import java.util.ArrayList;

/**
 * The goods the user has viewed, newest first, one entry per goods_id.
 */
public class HistoryManager {

    private static final String KEY = "history";
    private static HistoryManager instance;

    public static synchronized HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    //加入足迹，已看过的移到最前
    public void addGoodsModel(GoodsModel model) {
        ArrayList<GoodsModel> list = GoodsListStore.load(KEY);
        int index = GoodsListStore.indexOf(list, model.getGoods_id());
        if (index != -1) {
            list.remove(index);
        }
        list.add(0, model);
        GoodsListStore.save(KEY, list);
    }

    public ArrayList<GoodsModel> getHistoryList() {
        return GoodsListStore.load(KEY);
    }
}
