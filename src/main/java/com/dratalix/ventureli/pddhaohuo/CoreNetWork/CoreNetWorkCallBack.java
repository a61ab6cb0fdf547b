package com.dratalix.ventureli.pddhaohuo.CoreNetWork;

/**
 * Told the outcome of one API call, on the main thread.
 */
public class CoreNetWorkCallBack {

    //请求失败或状态码不是200
    public void onFailure(String error) {

    }

    //返回的JSON，包括error_response
    public void onResponse(String response) {

    }
}
