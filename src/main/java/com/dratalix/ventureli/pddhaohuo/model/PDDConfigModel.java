/*
 * Mutable configuration holder for app URLs, four js_ strings split into store or detail and
 * installed or uninstalled, and ddk client settings. String fields start as null and the boolean
 * as false until assigned, and no validation happens here.
 */
package com.dratalix.ventureli.pddhaohuo.model;

public class PDDConfigModel {

    /**
     * Declared as a String rather than a boolean, so callers must interpret its text themselves.
     */
    private String app_needHttpHome;
    private String app_shareURL;
    private String js_store_uninstalled;
    private String js_store_installed;
    private String js_detail_installed;
    private String js_detail_uninstalled;
    /**
     * From app_webShopURL down to ddk_pid, fields have getters but no setters in this class, so
     * other code can read them but cannot assign them through this class.
     */
    private String app_webShopURL;
    private String app_hongBaoURL;
    /**
     * The only boolean field; its getter is isApp_needOriginDetailURL and it defaults to false.
     */
    private boolean app_needOriginDetailURL;
    private String ddk_routerURL;
    private String ddk_clientId;
    private String ddk_clientSecret;
    private String ddk_pid;


    /**
     * The no-argument constructor leaves every field at its default value.
     */
    public PDDConfigModel() {
    }

    public String getApp_needHttpHome() {
        return app_needHttpHome;
    }

    public void setApp_needHttpHome(String app_needHttpHome) {
        this.app_needHttpHome = app_needHttpHome;
    }

    public String getApp_shareURL() {
        return app_shareURL;
    }

    public void setApp_shareURL(String app_shareURL) {
        this.app_shareURL = app_shareURL;
    }

    public String getJs_store_uninstalled() {
        return js_store_uninstalled;
    }

    public void setJs_store_uninstalled(String js_store_uninstalled) {
        this.js_store_uninstalled = js_store_uninstalled;
    }

    public String getJs_store_installed() {
        return js_store_installed;
    }

    public void setJs_store_installed(String js_store_installed) {
        this.js_store_installed = js_store_installed;
    }

    public String getJs_detail_installed() {
        return js_detail_installed;
    }

    public void setJs_detail_installed(String js_detail_installed) {
        this.js_detail_installed = js_detail_installed;
    }

    public String getJs_detail_uninstalled() {
        return js_detail_uninstalled;
    }

    public void setJs_detail_uninstalled(String js_detail_uninstalled) {
        this.js_detail_uninstalled = js_detail_uninstalled;
    }

    public String getApp_webShopURL() {
        return app_webShopURL;
    }

    public String getApp_hongBaoURL() {
        return app_hongBaoURL;
    }

    public boolean isApp_needOriginDetailURL() {
        return app_needOriginDetailURL;
    }

    public String getDdk_routerURL() {
        return ddk_routerURL;
    }

    public String getDdk_clientId() {
        return ddk_clientId;
    }

    /**
     * Returns the stored string unchanged; this class does not mask it.
     */
    public String getDdk_clientSecret() {
        return ddk_clientSecret;
    }

    public String getDdk_pid() {
        return ddk_pid;
    }
}
