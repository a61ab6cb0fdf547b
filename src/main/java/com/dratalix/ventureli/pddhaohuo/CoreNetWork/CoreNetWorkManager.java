/*
 * Each public call builds its own method fields and hands them to post. On the calling thread,
 * post adds type, client_id, timestamp and data_type, signs the sorted set and form-encodes it.
 * The HTTP exchange then runs on a shared cached thread pool, and deliver posts one callback to
 * the main looper. That callback is onResponse with the body when the status is 200 and the body
 * is a JSON object, and onFailure with the status or exception text otherwise. routerURL and the
 * settings are read at the moment post is called.
 */
package com.dratalix.ventureli.pddhaohuo.CoreNetWork;

import android.os.Handler;
import android.os.Looper;

import com.dratalix.ventureli.pddhaohuo.Core.PDDConfigureManager;
import com.dratalix.ventureli.pddhaohuo.model.PDDConfigModel;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The calls of the Pinduoduo DDK open API: each one a signed form POST to the router, run off the
 * main thread, its outcome handed to the callback on the main thread.
 */
public class CoreNetWorkManager {

    private static CoreNetWorkManager instance;

    /**
     * The router address; null means the one of the app's settings (ddk_routerURL).
     */
    public String routerURL;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized CoreNetWorkManager getInstance() {
        if (instance == null) {
            instance = new CoreNetWorkManager();
        }
        return instance;
    }

    //搜索商品
    public void searchGoods(HashMap<String, String> query, String page, CoreNetWorkCallBack callBack) {
        // Copies the caller's map so it is left unchanged. A page key already in query is replaced
        // by the page argument.
        Map<String, String> fields = new HashMap<>(query);
        fields.put("page", page);
        post("pdd.ddk.goods.search", fields, callBack);
    }

    //商品标签（顶级分类）
    public void getGoodsOptType(CoreNetWorkCallBack callBack) {
        Map<String, String> fields = new HashMap<>();
        fields.put("parent_opt_id", "0");
        post("pdd.ddk.goods.opt.get", fields, callBack);
    }

    //主题列表
    public void getThemeList(String page, CoreNetWorkCallBack callBack) {
        Map<String, String> fields = new HashMap<>();
        fields.put("page", page);
        post("pdd.ddk.theme.list.get", fields, callBack);
    }

    //主题商品
    public void getThemeGoodsList(String themeId, CoreNetWorkCallBack callBack) {
        Map<String, String> fields = new HashMap<>();
        fields.put("theme_id", themeId);
        post("pdd.ddk.theme.goods.search", fields, callBack);
    }

    //商品详情
    public void getGoolDetail(String goodsId, CoreNetWorkCallBack callBack) {
        Map<String, String> fields = new HashMap<>();
        // The id is sent as a one-element JSON array: 123 becomes [123].
        fields.put("goods_id_list", "[" + goodsId + "]");
        post("pdd.ddk.goods.detail", fields, callBack);
    }

    //推广链接
    public void getPromotionURL(String goodsId, CoreNetWorkCallBack callBack) {
        Map<String, String> fields = new HashMap<>();
        fields.put("p_id", PDDConfigureManager.getInstance().config.getDdk_pid());
        fields.put("goods_id_list", "[" + goodsId + "]");
        post("pdd.ddk.goods.promotion.url.generate", fields, callBack);
    }

    private void post(String type, Map<String, String> fields, final CoreNetWorkCallBack callBack) {
        PDDConfigModel config = PDDConfigureManager.getInstance().config;
        // The TreeMap keeps names sorted, and the signature depends on that order.
        TreeMap<String, String> params = new TreeMap<>(fields);
        params.put("type", type);
        params.put("client_id", config.getDdk_clientId());
        // Seconds since the epoch: 1700000000123 ms becomes 1700000000.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("data_type", "JSON");
        // sign is added last so it is not part of its own input. It then goes into the body along
        // with the other sorted fields.
        params.put("sign", sign(params, config.getDdk_clientSecret()));
        // The address is resolved now, so a later change to routerURL does not affect a request
        // that is already queued.
        final String address = routerURL != null ? routerURL : config.getDdk_routerURL();
        final String body = formBody(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    // Set in advance so that a reply other than 200 reaches onFailure as text such
                    // as "HTTP 500".
                    error = "HTTP " + status;
                    if (status == HttpURLConnection.HTTP_OK) {
                        String json = read(connection.getInputStream());
                        // Only a JSON object reaches onResponse; any other body, such as an
                        // error page, throws here and goes to onFailure.
                        new JsonParser().parse(json).getAsJsonObject();
                        response = json;
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, including a 15 s timeout or a 200 body that is not a JSON
                    // object, becomes the exception's text, and response stays null.
                    error = e.toString();
                }
                deliver(callBack, response, error);
            }
        });
    }

    private void deliver(final CoreNetWorkCallBack callBack, final String response, final String error) {
        // The callback runs on the main looper, so callers may update views from it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    callBack.onResponse(response);
                } else {
                    callBack.onFailure(error);
                }
            }
        });
    }

    /**
     * MD5 of secret + each name and value in name order + secret, upper-case hex.
     */
    private static String sign(TreeMap<String, String> params, String secret) {
        // With secret s and params {a=1, b=2} the text is "sa1b2s". Its 16-byte digest is written
        // as 32 upper-case hex characters.
        StringBuilder text = new StringBuilder(secret);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append(entry.getValue());
        }
        text.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Names and values are encoded as UTF-8 form text, so a space becomes + and an &
                // inside a value becomes %26.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Bytes are collected first and decoded once, so a multi-byte character split across two
        // reads stays whole.
        return bytes.toString("UTF-8");
    }
}
