/*
 * Data holder filled from the API's theme list; ThemeRecyclerViewAdapter shows its name, image and
 * goods count, and absent fields stay 0 or null.
 */
package com.dratalix.ventureli.pddhaohuo.model;

/**
 * A theme of the API's theme list.
 */
public class ThemeModel {
    private long id;                // 主题ID
    private String name;            // 主题名称
    private String image_url;       // 主题图片
    /**
     * Shown as 共N件商品 in a theme row.
     */
    private long goods_num;         // 商品数

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(long goods_num) {
        this.goods_num = goods_num;
    }
}
