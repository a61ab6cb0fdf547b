// A stand-in for the Pinduoduo DDK open API router, for tests and the app's start; the real router can't be had here.
// It answers the six DDK calls the app makes, computed from a JSON data file, and checks client_id and sign like the
// real router does. It listens on 127.0.0.1 only and also serves the goods and theme images as plain PNGs.
package pddapi;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.*;

public class DdkRouterStub {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String LANDING = "https://mobile.yangkeduo.com/duo_coupon_landing.html";
    private static final String SHORT = "https://p.pinduoduo.com/";
    private static final String[] GOODS_KEYS = {"goods_id", "goods_name", "goods_desc", "sold_quantity", "min_group_price",
            "min_normal_price", "mall_name", "opt_id", "coupon_discount", "coupon_min_order_amount", "promotion_rate"};

    private final String clientId;
    private final String clientSecret;
    private final JsonArray categories;
    private final JsonArray themes;
    private final Map<Long, JsonObject> goods = new LinkedHashMap<>();
    private final Map<Long, String> optNames = new HashMap<>();
    private final byte[] png = solidPng(60, 60, 0xE02E24);
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    public DdkRouterStub(String dataFile, String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        JsonObject data;
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        categories = data.getAsJsonArray("categories");
        themes = data.getAsJsonArray("themes");
        for (JsonElement c : categories) {
            optNames.put(num(c.getAsJsonObject(), "opt_id"), c.getAsJsonObject().get("opt_name").getAsString());
        }
        for (JsonElement g : data.getAsJsonArray("goods")) {
            goods.put(num(g.getAsJsonObject(), "goods_id"), g.getAsJsonObject());
        }
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ddk-router-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/api/router", this::route);
        server.createContext("/img/", ex -> send(ex, "image/png", png));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base + "/api/router";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void route(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            reply = answer(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (Refusal r) {
            reply = error(r.code, r.getMessage());
        } catch (RuntimeException e) {
            reply = error(10005, "invalid field value");
        }
        send(ex, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(Map<String, String> f) {
        String sign = f.get("sign");
        if (sign == null || !sign.equals(sign(f))) throw new Refusal(10001, "sign check failed");
        if (!clientId.equals(f.get("client_id"))) throw new Refusal(10002, "unknown client_id");
        String type = required(f, "type");
        switch (type) {
            case "pdd.ddk.goods.search": return wrap("goods_search_response", search(f));
            case "pdd.ddk.goods.opt.get": return wrap("goods_opt_get_response", optGet(f));
            case "pdd.ddk.theme.list.get": return wrap("theme_list_get_response", themeList(f));
            case "pdd.ddk.theme.goods.search": return wrap("theme_list_get_response", themeGoods(f));
            case "pdd.ddk.goods.detail": return wrap("goods_detail_response", detail(f));
            case "pdd.ddk.goods.promotion.url.generate": return wrap("goods_promotion_url_generate_response", urls(f));
            default: throw new Refusal(10003, "unknown type: " + type);
        }
    }

    private JsonObject search(Map<String, String> f) {
        String keyword = f.getOrDefault("keyword", "");
        String optId = f.get("opt_id");
        boolean withCoupon = "true".equals(f.get("with_coupon"));
        String rangeList = f.get("range_list");
        JsonArray ranges = rangeList == null || rangeList.isEmpty() ? new JsonArray() : JsonParser.parseString(rangeList).getAsJsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (!g.get("goods_name").getAsString().contains(keyword)) continue;
            if (optId != null && !optId.isEmpty() && Long.parseLong(optId) != num(g, "opt_id")) continue;
            if (withCoupon && num(g, "coupon_discount") <= 0) continue;
            if (inRanges(g, ranges)) hits.add(g);
        }
        // Only sort_type 6, sales descending, changes the order here; every other value keeps the
        // data file's order, while the real search also sorts by other keys such as price.
        if ("6".equals(f.get("sort_type"))) {
            hits.sort((a, b) -> Long.compare(num(b, "sold_quantity"), num(a, "sold_quantity")));
        }
        JsonObject r = new JsonObject();
        r.add("goods_list", goodsList(page(hits, f, 100)));
        r.addProperty("total_count", hits.size());
        return r;
    }

    private static boolean inRanges(JsonObject g, JsonArray ranges) {
        for (JsonElement e : ranges) {
            JsonObject range = e.getAsJsonObject();
            long value = rangeValue(g, range.get("range_id").getAsInt());
            JsonElement from = range.get("range_from");
            JsonElement to = range.get("range_to");
            if (from != null && !from.isJsonNull() && value < from.getAsLong()) return false;
            if (to != null && !to.isJsonNull() && value > to.getAsLong()) return false;
        }
        return true;
    }

    private static long rangeValue(JsonObject g, int rangeId) {
        switch (rangeId) {
            case 0: return num(g, "min_group_price");
            case 1: return num(g, "min_group_price") - num(g, "coupon_discount");
            case 2: return num(g, "promotion_rate");
            case 3: return num(g, "coupon_discount");
            case 5: return num(g, "sold_quantity");
            default: throw new Refusal(10005, "unknown range_id: " + rangeId);
        }
    }

    private JsonObject optGet(Map<String, String> f) {
        long parent = Long.parseLong(required(f, "parent_opt_id"));
        JsonArray list = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "parent_opt_id") != parent) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("level", parent == 0 ? 1 : 2);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("goods_opt_list", list);
        return r;
    }

    private JsonObject themeList(Map<String, String> f) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : themes) all.add(e.getAsJsonObject());
        JsonArray list = new JsonArray();
        for (JsonObject t : page(all, f, 20)) {
            JsonObject o = t.deepCopy();
            o.addProperty("image_url", base + t.get("image_url").getAsString());
            o.addProperty("goods_num", o.remove("goods_ids").getAsJsonArray().size());
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("theme_list", list);
        r.addProperty("total", all.size());
        return r;
    }

    private JsonObject themeGoods(Map<String, String> f) {
        long themeId = Long.parseLong(required(f, "theme_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : themes) {
            if (num(e.getAsJsonObject(), "id") == themeId) found = lookup(e.getAsJsonObject().getAsJsonArray("goods_ids"));
        }
        JsonObject r = new JsonObject();
        r.add("goods_list", goodsList(found));
        r.addProperty("total", found.size());
        return r;
    }

    private JsonObject detail(Map<String, String> f) {
        JsonObject r = new JsonObject();
        r.add("goods_details", goodsList(lookup(idList(required(f, "goods_id_list")))));
        return r;
    }

    private JsonObject urls(Map<String, String> f) {
        String pid = required(f, "p_id");
        JsonArray list = new JsonArray();
        for (JsonElement id : idList(required(f, "goods_id_list"))) {
            long goodsId = id.getAsLong();
            String page = LANDING + "?goods_id=" + goodsId + "&pid=" + pid;
            // The links are built from the goods id, the short ones from its base-36 form, instead
            // of being issued by the real service.
            String code = Long.toString(goodsId, 36);
            JsonObject o = new JsonObject();
            o.addProperty("url", page);
            o.addProperty("short_url", SHORT + "c" + code);
            o.addProperty("mobile_url", page + "&launch_pdd=1");
            o.addProperty("mobile_short_url", SHORT + "m" + code);
            o.addProperty("we_app_web_view_url", page + "&launch_wx=1");
            o.addProperty("we_app_web_view_short_url", SHORT + "w" + code);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("goods_promotion_url_list", list);
        return r;
    }

    private JsonArray goodsList(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list) {
            JsonObject o = new JsonObject();
            for (String key : GOODS_KEYS) o.add(key, g.get(key));
            // Every image URL points at this stub's /img/ path, which answers any name with the
            // same solid PNG, unlike the real service's own image links.
            o.addProperty("goods_thumbnail_url", base + g.get("image").getAsString());
            o.addProperty("goods_image_url", base + g.get("image").getAsString());
            o.addProperty("opt_name", optNames.get(num(g, "opt_id")));
            o.addProperty("has_coupon", num(g, "coupon_discount") > 0);
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> lookup(JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject g = goods.get(id.getAsLong());
            if (g != null) found.add(g);
        }
        return found;
    }

    private static JsonArray idList(String value) {
        JsonElement e = JsonParser.parseString(value);
        if (e.isJsonArray()) return e.getAsJsonArray();
        JsonArray single = new JsonArray();
        single.add(e);
        return single;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> f, int defaultSize) {
        int page = Math.max(1, intField(f, "page", 1));
        int size = intField(f, "page_size", defaultSize);
        if (size < 1) size = defaultSize;
        long from = (long) (page - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static int intField(Map<String, String> f, String name, int fallback) {
        String v = f.get(name);
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    private static String required(Map<String, String> f, String name) {
        String v = f.get(name);
        if (v == null || v.isEmpty()) throw new Refusal(10004, "missing required field: " + name);
        return v;
    }

    private String sign(Map<String, String> f) {
        StringBuilder s = new StringBuilder(clientSecret);
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if (!e.getKey().equals("sign")) s.append(e.getKey()).append(e.getValue());
        }
        s.append(clientSecret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            f.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return f;
    }

    private static long num(JsonObject o, String name) {
        return o.get(name).getAsLong();
    }

    private static JsonObject wrap(String key, JsonObject body) {
        JsonObject o = new JsonObject();
        o.add(key, body);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error_code", code);
        body.addProperty("error_msg", message);
        return wrap("error_response", body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] solidPng(int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
