/*
 * A lazily created singleton holding the shared state. baseContext must be set before initConfig
 * runs and before GoodsListStore is used. initConfig replaces config with the parsed asset; until
 * then the getters return whatever an empty PDDConfigModel holds. The other methods pass settings
 * through, pick a store script, split a URL's query into a map, and build the fixed first rows of
 * the home list.
 */
package com.dratalix.ventureli.pddhaohuo.Core;

import android.content.Context;

import com.dratalix.ventureli.pddhaohuo.R;
import com.dratalix.ventureli.pddhaohuo.model.BannerModel;
import com.dratalix.ventureli.pddhaohuo.model.PDDConfigModel;
import com.dratalix.ventureli.pddhaohuo.model.ThemeModel;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings, read from assets/pddconfig.json, and what every screen shares: the
 * application context and the WeChat api that MainActivity hands in.
 */
public class PDDConfigureManager {

    private static PDDConfigureManager instance;

    public Context baseContext;
    public boolean isInstallPinduoduo;
    public IWXAPI api;
    public PDDConfigModel config = new PDDConfigModel();

    public static synchronized PDDConfigureManager getInstance() {
        if (instance == null) {
            instance = new PDDConfigureManager();
        }
        return instance;
    }

    //读取配置
    public void initConfig() {
        try (Reader reader = new InputStreamReader(baseContext.getAssets().open("pddconfig.json"), "UTF-8")) {
            config = new Gson().fromJson(reader, PDDConfigModel.class);
        } catch (Exception e) {
            // A missing or unparsable settings file stops start-up with this exception instead of
            // running on empty settings.
            throw new IllegalStateException("assets/pddconfig.json", e);
        }
    }

    public boolean needOriginDetailURL() {
        return config.isApp_needOriginDetailURL();
    }

    public String getAPPShare() {
        return config.getApp_shareURL();
    }

    public String getHongBaoURL() {
        return config.getApp_hongBaoURL();
    }

    public String getWebShopURL() {
        return config.getApp_webShopURL();
    }

    public int getShareIconID() {
        return R.mipmap.ic_launcher;
    }

    //商城页面注入的脚本，按是否安装拼多多区分
    public String webStoreJS() {
        // isInstallPinduoduo is read on every call, so it must be set before the store page asks
        // for its script.
        return isInstallPinduoduo ? config.getJs_store_installed() : config.getJs_store_uninstalled();
    }

    /**
     * The query parameters of url, decoded; "a.html?goods_id=1&pid=x" gives {goods_id=1, pid=x}.
     */
    public Map<String, String> getMapFromURL(String url) {
        Map<String, String> map = new HashMap<>();
        int start = url.indexOf('?');
        if (start == -1) {
            return map;
        }
        String query = url.substring(start + 1);
        // The fragment is cut off, so "a?x=1#top" gives x=1 rather than "1#top".
        int end = query.indexOf('#');
        if (end != -1) {
            query = query.substring(0, end);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or with an empty name: "a?=5&flag&k=v" gives only
            // {k=v}. A name that appears twice keeps its last value.
            if (eq > 0) {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    //首页列表：第0行轮播，第1行图标栏
    public ArrayList<Object> getNewHomeConfigueItems() {
        // Row 0 is a banner with an empty theme list and row 1 is the marker string "icons";
        // callers tell the rows apart by their type.
        ArrayList<Object> items = new ArrayList<>();
        BannerModel banner = new BannerModel();
        banner.setThemsModels(new ArrayList<ThemeModel>());
        items.add(banner);
        items.add("icons");
        return items;
    }
}
