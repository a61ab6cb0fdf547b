/*
 * The popup is built once in the constructor: 160 dp wide, as tall as its content, white,
 * focusable, and closed by outside touches. setMenuList stores the list it is given. Every call to
 * show builds a new ListView of titles from that list and drops the popup below the anchor. A tap
 * closes the popup first, then passes the listener the MenuItem at the same position in the
 * current list, if a listener is set.
 */
package com.dratalix.ventureli.pddhaohuo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup under its anchor listing the titles of its menu items. A tap tells the listener which
 * item was chosen and closes the popup.
 */
public class DropPopMenu {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item);
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private OnItemClickListener onItemClickListener;
    private List<MenuItem> menuList = new ArrayList<>();

    public DropPopMenu(Context context) {
        this.context = context;
        // Converts 160 dp to pixels: at a density of 3 this is 480.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160,
                context.getResources().getDisplayMetrics());
        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable, so the popup takes key events and the back key closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;
    }

    public void show(View anchor) {
        List<String> titles = new ArrayList<>();
        for (MenuItem item : menuList) {
            titles.add(item.title);
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the listener runs, so anything the listener opens appears with
                // the popup already closed.
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    // position indexes both the titles and menuList, because the titles were built
                    // in list order.
                    onItemClickListener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        popupWindow.setContentView(listView);
        popupWindow.showAsDropDown(anchor);
    }
}
