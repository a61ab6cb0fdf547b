package com.dratalix.ventureli.pddhaohuo.Core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps a list of goods as Gson JSON in the app's SharedPreferences, so it lasts across restarts.
 * Read every time, so a list is never older than what was saved.
 */
class GoodsListStore {

    private static SharedPreferences prefs() {
        return PDDConfigureManager.getInstance().baseContext
                .getSharedPreferences("pdd_goods", Context.MODE_PRIVATE);
    }

    static ArrayList<GoodsModel> load(String key) {
        return new Gson().fromJson(prefs().getString(key, "[]"),
                new TypeToken<ArrayList<GoodsModel>>() {
                }.getType());
    }

    static void save(String key, ArrayList<GoodsModel> list) {
        prefs().edit().putString(key, new Gson().toJson(list)).apply();
    }

    //按goods_id查找位置，没有时为-1
    static int indexOf(ArrayList<GoodsModel> list, long goodsId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGoods_id() == goodsId) {
                return i;
            }
        }
        return -1;
    }
}
