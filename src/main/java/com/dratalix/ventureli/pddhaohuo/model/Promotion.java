package com.dratalix.ventureli.pddhaohuo.model;

/**
 * A promotion URL of a goods, as the API generates it.
 */
public class Promotion {
    private String url;                     // 推广链接
    private String we_app_web_view_url;     // 微信内打开的链接

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWe_app_web_view_url() {
        return we_app_web_view_url;
    }

    public void setWe_app_web_view_url(String we_app_web_view_url) {
        this.we_app_web_view_url = we_app_web_view_url;
    }
}
