/*
 * setViewList installs a PagerAdapter that adds and removes the given views themselves, so each
 * view is reused rather than rebuilt. The loop is a single Runnable posted on this view: startLoop
 * clears any pending post and, when asked, posts it again. Each run advances one page and reposts
 * itself, so the loop goes on until startLoop(false) is called.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager of the views given to setViewList. Once startLoop(true) it moves to the next view every
 * few seconds, from the last back to the first.
 */
public class BannerView extends ViewPager {

    private static final long LOOP_DELAY = 3000;

    private ArrayList<View> viewList = new ArrayList<>();

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (viewList.size() > 0) {
                // Wraps around: with 3 views, page 2 goes to (2 + 1) % 3 = 0. With no views it
                // only waits and reposts.
                setCurrentItem((getCurrentItem() + 1) % viewList.size(), true);
            }
            postDelayed(this, LOOP_DELAY);
        }
    };

    public BannerView(Context context) {
        super(context);
    }

    public void setViewList(ArrayList<View> views) {
        // The given list is kept as it is, not copied.
        viewList = views;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewList.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    //开始或停止轮播
    public void startLoop(boolean loop) {
        // Removing first keeps at most one post pending, so repeated startLoop(true) calls don't
        // speed the loop up.
        removeCallbacks(nextPage);
        if (loop) {
            postDelayed(nextPage, LOOP_DELAY);
        }
    }
}
