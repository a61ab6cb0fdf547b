/*
 * Keeps liked goods through GoodsListStore under the key like. Each call loads the saved list and
 * writes it back only when something changed. Adding a goods_id that is already there does
 * nothing, a new like goes to the front, and deleting an absent id leaves the store untouched.
 */
package com.dratalix.ventureli.pddhaohuo.Core;

import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;

import java.util.ArrayList;

/**
 * The goods the user has liked (收藏), looked up by goods_id.
 */
public class LikeManager {

    private static final String KEY = "like";
    private static LikeManager instance;

    public static synchronized LikeManager getInstance() {
        if (instance == null) {
            instance = new LikeManager();
        }
        return instance;
    }

    public boolean isInLike(long goodsId) {
        // Loads the whole saved list on every check.
        return GoodsListStore.indexOf(GoodsListStore.load(KEY), goodsId) != -1;
    }

    public void addGoodsModel(GoodsModel model) {
        ArrayList<GoodsModel> list = GoodsListStore.load(KEY);
        if (GoodsListStore.indexOf(list, model.getGoods_id()) == -1) {
            list.add(0, model);
            GoodsListStore.save(KEY, list);
        }
    }

    public void deleteInLike(long goodsId) {
        ArrayList<GoodsModel> list = GoodsListStore.load(KEY);
        int index = GoodsListStore.indexOf(list, goodsId);
        if (index != -1) {
            list.remove(index);
            GoodsListStore.save(KEY, list);
        }
    }

    public ArrayList<GoodsModel> getLikeList() {
        return GoodsListStore.load(KEY);
    }
}
