/*
 * Holds one tab's title, fragment class name and normal and pressed icon ids, and caches the
 * fragment it creates by reflection so that later requests return the same instance.
 */
package com.dratalix.ventureli.pddhaohuo.mainTab;

import android.util.Log;

import com.dratalix.ventureli.pddhaohuo.mainTab.core.MainTabBaseFragement;

public class MainTabConfigItem {

    public int getId_img_n() {
        return id_img_n;
    }

    public int getId_img_p() {
        return id_img_p;
    }

    private String title = "";
    private String clsName = "";
    private int id_img_n = 0;
    private int id_img_p = 0;
    private MainTabBaseFragement frag = null;

    public MainTabConfigItem(String title, String clsName, int id_img_n, int id_img_p) {
        this.title = title;
        this.clsName = clsName;
        this.id_img_n = id_img_n;
        this.id_img_p = id_img_p;
    }

    /**
     * Returns the cached fragment without creating one; it stays null until getFragemen succeeds.
     */
    public MainTabBaseFragement getFragAllowNull() {
        return frag;
    }

    // 按类名反射创建Fragment，只创建一次
    public MainTabBaseFragement getFragemen() {
        if (frag != null) return frag;
        try {
            // Needs a public no-argument constructor and a subclass of MainTabBaseFragement. On
            // any failure the cache stays null, so the next call tries again.
            frag = (MainTabBaseFragement) Class.forName(clsName).getConstructor().newInstance();


        } catch (Exception e) {
            Log.e("错误日志",e.getMessage());
            e.printStackTrace();
            frag = null;
        }
        return frag;
    }
}
