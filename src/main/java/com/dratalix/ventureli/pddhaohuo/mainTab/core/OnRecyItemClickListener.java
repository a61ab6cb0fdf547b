package com.dratalix.ventureli.pddhaohuo.mainTab.core;

/**
 * Told the position of the row that was tapped in a list.
 */
public interface OnRecyItemClickListener {
    void onRecyItemClick(int position);
}
