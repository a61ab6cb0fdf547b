/*
 * Plain holder with getters and setters and no logic; any field absent from the reply stays 0 or
 * null.
 */
package com.dratalix.ventureli.pddhaohuo.model;

/**
 * One goods of the API's lists; the field names are the API's, so Gson fills them. Prices are fen.
 */
public class GoodsModel {
    private long goods_id;                  // 商品ID
    private String goods_name;              // 商品名称
    private String goods_thumbnail_url;     // 缩略图
    /**
     * In fen, so 2990 here is 29.9 yuan.
     */
    private long min_group_price;           // 最低拼团价
    /**
     * Same unit as min_group_price, so the two can be compared or subtracted with no conversion.
     */
    private long coupon_discount;           // 优惠券面额
    private long sold_quantity;             // 销量

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumbnail_url() {
        return goods_thumbnail_url;
    }

    public void setGoods_thumbnail_url(String goods_thumbnail_url) {
        this.goods_thumbnail_url = goods_thumbnail_url;
    }

    public long getMin_group_price() {
        return min_group_price;
    }

    public void setMin_group_price(long min_group_price) {
        this.min_group_price = min_group_price;
    }

    public long getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(long coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public long getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(long sold_quantity) {
        this.sold_quantity = sold_quantity;
    }
}
