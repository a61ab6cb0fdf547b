package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import com.dratalix.ventureli.pddhaohuo.model.GoodsModel;

import java.util.ArrayList;

/**
 * GoodsStyleAdapter under the name the history and favourites screen uses.
 */
public class GoodsStyleBdapter extends GoodsStyleAdapter {

    public GoodsStyleBdapter(ArrayList<GoodsModel> list) {
        super(list);
    }
}
