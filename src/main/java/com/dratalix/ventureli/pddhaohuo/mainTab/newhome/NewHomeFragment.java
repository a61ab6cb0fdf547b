/*
 * Hosts the new home tab as a layout with two containers, and fills them with
 * NewHomeMainTabFragment and NewHomeOtherTabFragment through the child fragment manager.
 * onCreateView sets mainView before calling initViews, because every lookup there goes through it.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.newhome;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;

public class NewHomeFragment extends MainTabBaseFragement {
    protected View mainView;
    protected View contentView;

    protected LinearLayout frag_main_tab_content;
    protected LinearLayout frag_main_other_content;

    /**
     * These are set only when this fragment adds the children itself; on the early-return path
     * they keep whatever value they already had.
     */
    protected NewHomeMainTabFragment mainTabFragemtn;
    protected NewHomeOtherTabFragment otherTabFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.tab_fragment_newhome,container,false);
        initViews(inflater,container);
        return mainView;
    }

    @Override
    public void initViews(LayoutInflater inflater, @Nullable ViewGroup container)
    {
        frag_main_tab_content = mainView.findViewById(R.id.newHome_main_content);
        frag_main_other_content = mainView.findViewById(R.id.newHome_other_tabcontent);

        FragmentManager fm = this.getChildFragmentManager();
        // Children the manager kept or restored come back into the new containers by themselves.
        if (fm.findFragmentById(R.id.newHome_main_content) != null) return;
        // One transaction adds both children so they appear together; commit is asynchronous, so
        // the children are not attached yet when initViews returns.
        FragmentTransaction transaction = fm.beginTransaction();
        mainTabFragemtn = new NewHomeMainTabFragment();
        otherTabFragment = new NewHomeOtherTabFragment();
        transaction.add(R.id.newHome_main_content, mainTabFragemtn);
        transaction.show(mainTabFragemtn);
        transaction.add(R.id.newHome_other_tabcontent,otherTabFragment);
        transaction.show(otherTabFragment);
        transaction.commit();
    }

}
