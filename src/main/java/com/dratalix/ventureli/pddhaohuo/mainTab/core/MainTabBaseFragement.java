package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.view.View;

import com.dratalix.ventureli.pddhaohuo.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of mainTab.MainActivity: the activity shows theTitle in its top bar and forwards the bar's
 * back and more buttons to the selected tab.
 */
public class MainTabBaseFragement extends BaseFragement {

    //顶部标题
    public String theTitle() {
        return "";
    }

    //点击更多
    public void onClickMore(View v) {

    }

    //点击返回
    public void onClickBack(View v) {

    }

    //更多菜单
    public List<MenuItem> getMenuList() {
        return new ArrayList<>();
    }
}
