package com.dratalix.ventureli.pddhaohuo;

/**
 * One entry of a DropPopMenu: the id the listener checks and the title shown.
 */
public class MenuItem {
    public int itemId;
    public String title;

    public MenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }
}
