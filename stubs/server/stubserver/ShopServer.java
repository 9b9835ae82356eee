/*
 * Stand-in for the shop's backend server, which can't be had. It answers the app's
 * http://203.0.113.x:88/api/... requests and /upload/... images, reached through the JVM's HTTP
 * proxy setting (see useAsProxy). Seeded from shop-data.json on the classpath; state is kept in
 * memory and every answer is computed from that data and the request.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    /** The host the app's relative "/upload" paths are resolved against. */
    private static final String HOST = "http://203.0.113.10:88";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    /** token -> username of each logged-in session. */
    private final Map<String, String> tokens = new HashMap<>();
    /** After-sale requests received by CreateService. */
    private final JsonArray services = new JsonArray();
    private final HttpServer server;
    private final ExecutorService pool;

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            if (in == null)
                throw new IOException("shop-data.json not on the classpath");
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed data on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        ShopServer s = new ShopServer();
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Points the JVM's HTTP proxy at this server, so the app's fixed URLs reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Logs a seed user in as the login API would and returns the new token (for tests). */
    public synchronized String login(String username) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        return token;
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start();
        System.out.println("ShopServer listening on 127.0.0.1:" + s.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    // ---- HTTP plumbing ----

    private record Reply(int code, String type, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/upload/")) {
                reply = new Reply(200, "image/png", png(path));
            } else {
                synchronized (this) {
                    reply = api(path, p);
                }
            }
        } catch (Exception e) {
            reply = json(500, msg(0, "server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(JsonElement body) {
        return json(200, body);
    }

    private static Reply html(int code, String body) {
        return new Reply(code, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A BaseRespMsg: Status 1 = success, 0 = failure. */
    private static JsonObject msg(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        return o;
    }

    /** A solid square whose colour follows from the path, so each image looks different. */
    private static byte[] png(String path) throws IOException {
        // Nothing is read from disk: any /upload/ path, even one never uploaded, gets a 200 answer
        // with a 120-pixel PNG, where a file server answers 404 for a missing file.
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.95f);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the API ----

    private Reply api(String path, Map<String, String> p) {
        switch (path) {
            case "/api/listbanner": return listBanner(p);
            case "/api/listgoods": return listGoods(p);
            case "/api/SingleGoods": return singleGoods(p);
            case "/api/goodsdetail": return goodsDetail(p);
            case "/api/ArticleDetail": return articleDetail(p);
            case "/api/ListHotArticles": return ok(data.getAsJsonArray("articles"));
            case "/api/ListTags": return ok(data.getAsJsonArray("tags"));
            case "/api/favorite/create":
            case "/api/favorite/list": return favorites(path.endsWith("create"), p);
            case "/api/login": return login(p);
            case "/api/logout": return logout(p);
            case "/api/ListCusCoupons": return coupons(p);
            case "/api/listorders": return listOrders(p);
            case "/api/CreateService": return createService(p);
            case "/api/listaddrs":
            case "/api/addaddr":
            case "/api/editaddr":
            case "/api/deladdr": return addresses(path.substring(5), p);
            case "/api/confirmpay":
            case "/api/cancelpay": return pay(path.equals("/api/confirmpay"), p);
            default: return json(404, msg(0, "no such api: " + path));
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static long number(String s, long otherwise) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean has(JsonObject o, String arrayField, String value) {
        return o.getAsJsonArray(arrayField).contains(new JsonPrimitive(value));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject find(String array, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(array)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, field).equals(value))
                return o;
        }
        return null;
    }

    private JsonObject goods(long id) {
        return find("goods", "Id", String.valueOf(id));
    }

    /** A Page: the curPage-th slice of pageSize items (1-based, defaults 1 and 20). */
    private static JsonObject page(List<JsonElement> all, Map<String, String> p) {
        int cur = (int) Math.max(1, number(p.get("curPage"), 1));
        int size = (int) Math.max(1, number(p.get("pageSize"), 20));
        JsonArray list = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++)
            list.add(all.get(i));
        JsonObject page = new JsonObject();
        page.addProperty("CurrentPage", cur);
        page.addProperty("PageSize", size);
        page.addProperty("TotalPage", (all.size() + size - 1) / size);
        page.addProperty("TotalCount", all.size());
        page.add("List", list);
        return page;
    }

    /** Banners of the city; "tag" picks one position (e.g. 主Banner位, 中餐Banner). */
    private Reply listBanner(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!blank(p.get("cityCode")) && !has(b, "Cities", p.get("cityCode")))
                continue;
            if (!blank(p.get("tag")) && !str(b, "Position").equals(p.get("tag")))
                continue;
            out.add(b);
        }
        return ok(out);
    }

    /** Goods of the city, with the tag (empty = all) and whose name holds key, paged. */
    private Reply listGoods(Map<String, String> p) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!blank(p.get("cityCode")) && !has(g, "Cities", p.get("cityCode")))
                continue;
            if (!blank(p.get("tag")) && !has(g, "Tags", p.get("tag")))
                continue;
            if (!blank(p.get("key")) && !str(g, "Name").contains(p.get("key").trim()))
                continue;
            found.add(g);
        }
        return ok(page(found, p));
    }

    /** One goods wrapped as LoginRespMsg: {Status, Message, Data}. */
    private Reply singleGoods(Map<String, String> p) {
        JsonObject g = goods(number(p.get("id"), -1));
        JsonObject o = msg(g == null ? 0 : 1, g == null ? "商品不存在" : "");
        o.add("Data", g == null ? JsonNull.INSTANCE : g);
        return ok(o);
    }

    /** The goods' detail page; its buttons call the app's "appInterface" (buy, addFavorites). */
    private Reply goodsDetail(Map<String, String> p) {
        JsonObject g = goods(number(p.get("id"), -1));
        if (g == null)
            return html(404, "<p>商品不存在</p>");
        String id = str(g, "Id");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(str(g, "Name")) + "</title>"
                + "<script>function showDetail(id){document.getElementById('detail').style.display='block';}</script>"
                + "</head><body><div id=\"detail\" style=\"display:none\">");
        h.append("<h3>").append(esc(str(g, "Name"))).append("</h3><p>").append(esc(str(g, "Detail")))
                .append("</p><p>").append(esc(str(g, "Params"))).append("</p>");
        for (JsonElement img : g.getAsJsonArray("DetailImages"))
            h.append("<img src=\"").append(esc(img.getAsString())).append("\" style=\"width:100%\">");
        h.append("<button onclick=\"appInterface.buy(").append(id).append(")\">加入购物车</button>")
                .append("<button onclick=\"appInterface.addFavorites(").append(id).append(")\">收藏</button>")
                .append("</div></body></html>");
        return html(200, h.toString());
    }

    /** The article's page; each goods image is an image map whose area target is the goods id. */
    private Reply articleDetail(Map<String, String> p) {
        JsonObject a = find("articles", "Id", String.valueOf(p.get("id")));
        if (a == null)
            return html(404, "<p>文章不存在</p>");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(str(a, "Title"))
                + "</title></head><body><h2>" + esc(str(a, "Title")) + "</h2><p>" + esc(str(a, "Body")) + "</p>");
        for (JsonElement id : a.getAsJsonArray("Goods")) {
            JsonObject g = goods(id.getAsLong());
            h.append("<p>").append(esc(str(g, "Name"))).append("</p><img src=\"").append(esc(str(g, "Images")))
                    .append("\" usemap=\"#m").append(id).append("\"><map name=\"m").append(id)
                    .append("\"><area shape=\"rect\" coords=\"0,0,120,120\" href=\"javascript:void(0)\" target=\"")
                    .append(id).append("\"></map>");
        }
        return html(200, h.append("</body></html>").toString());
    }

    private JsonObject user(String username) {
        return find("users", "Username", String.valueOf(username));
    }

    /** The user behind user_id (or phone) when the token is that user's, else null. */
    private JsonObject tokenUser(Map<String, String> p) {
        String name = p.containsKey("user_id") ? p.get("user_id") : p.get("phone");
        String owner = tokens.get(p.get("token"));
        return owner != null && owner.equals(name) ? user(name) : null;
    }

    private Reply notLoggedIn() {
        return json(401, msg(0, "请先登录"));
    }

    /** The User as the app stores it: Username and the default Address (or null). */
    private static JsonObject userView(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("Username", str(u, "Username"));
        o.add("Address", JsonNull.INSTANCE);
        for (JsonElement a : u.getAsJsonArray("Addresses"))
            if (a.getAsJsonObject().get("IsDefault").getAsBoolean())
                o.add("Address", a);
        return o;
    }

    /** phone + password -> LoginRespMsg<User> {Status, Message, Token, Data}. */
    private Reply login(Map<String, String> p) {
        JsonObject u = user(p.get("phone"));
        if (u == null)
            return ok(msg(0, "该用户不存在"));
        if (!str(u, "Password").equals(p.get("password")))
            return ok(msg(0, "密码错误"));
        JsonObject o = msg(1, "登录成功");
        o.addProperty("Token", login(str(u, "Username")));
        o.add("Data", userView(u));
        return ok(o);
    }

    private Reply logout(Map<String, String> p) {
        if (tokenUser(p) == null)
            return ok(msg(0, "未登录"));
        tokens.remove(p.get("token"));
        return ok(msg(1, "退出成功"));
    }

    /** The user's favorites as [{Id, Wares}]; create adds ware_id first, list needs the token. */
    private Reply favorites(boolean create, Map<String, String> p) {
        JsonObject u = create ? user(p.get("user_id")) : tokenUser(p);
        if (u == null)
            return notLoggedIn();
        JsonArray ids = u.getAsJsonArray("Favorites");
        if (create) {
            JsonObject g = goods(number(p.get("ware_id"), -1));
            if (g == null)
                return json(404, msg(0, "商品不存在"));
            if (!ids.contains(g.get("Id")))
                ids.add(g.get("Id"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject f = new JsonObject();
            f.add("Id", id);
            f.add("Wares", goods(id.getAsLong()));
            out.add(f);
        }
        return ok(out);
    }

    /** The user's coupons, in ShoppingCart shape (Price = value, CouponCondition = least total). */
    private Reply coupons(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("coupons"))
            if (str(c.getAsJsonObject(), "UserId").equals(p.get("user_id")))
                out.add(c);
        return ok(out);
    }

    /** An order with its items filled in from the goods and their specs, and its total. */
    private JsonObject orderView(JsonObject order) {
        JsonObject o = order.deepCopy();
        double total = 0;
        for (JsonElement e : o.getAsJsonArray("Items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject g = goods(item.get("GoodsId").getAsLong());
            JsonObject spec = null;
            for (JsonElement s : g.getAsJsonArray("Specs"))
                if (str(s.getAsJsonObject(), "Id").equals(str(item, "SpecId")))
                    spec = s.getAsJsonObject();
            item.add("ProductName", g.get("Name"));
            item.addProperty("HomeImages", HOST + str(g, "Images"));
            item.add("Price", g.get("Price"));
            item.add("Unit", g.get("Unit"));
            item.add("SpecName", spec.get("Name"));
            total += g.get("Price").getAsDouble() * spec.get("ProductAmount").getAsDouble()
                    * item.get("SpecAmount").getAsDouble();
        }
        o.addProperty("Total", Math.round(total * 100) / 100.0);
        return o;
    }

    /** The user's orders, newest first, filtered by status title (退款/售后 = returned or after-sale). */
    private Reply listOrders(Map<String, String> p) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!str(o, "UserId").equals(p.get("user_id")))
                continue;
            String status = p.get("status");
            if (!blank(status) && !(status.equals("退款/售后")
                    ? str(o, "AppStatus").equals("已退货") || hasService(o) : str(o, "AppStatus").equals(status)))
                continue;
            mine.add(o);
        }
        mine.sort(Comparator.comparing((JsonObject o) -> str(o, "DateAdded")).reversed());
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : mine)
            out.add(orderView(o));
        return ok(page(out, p));
    }

    private boolean hasService(JsonObject order) {
        for (JsonElement s : services)
            if (str(s.getAsJsonObject(), "orderid").equals(str(order, "Id")))
                return true;
        return false;
    }

    private JsonObject order(JsonObject user, String id) {
        JsonObject o = find("orders", "Id", String.valueOf(number(id, -1)));
        return o != null && str(o, "UserId").equals(str(user, "Username")) ? o : null;
    }

    /** An after-sale request (Type, Reason) for a signed-for order of the user. */
    private Reply createService(Map<String, String> p) {
        JsonObject u = tokenUser(p);
        if (u == null)
            return notLoggedIn();
        JsonObject o = order(u, p.get("orderid"));
        if (o == null)
            return ok(msg(0, "订单不存在"));
        if (!str(o, "AppStatus").equals("已签收"))
            return ok(msg(0, "订单未签收，不能申请售后"));
        if (blank(p.get("Type")) || blank(p.get("Reason")))
            return ok(msg(0, "请填写申请类型和理由"));
        JsonObject s = new JsonObject();
        s.addProperty("orderid", str(o, "Id"));
        s.addProperty("Type", p.get("Type"));
        s.addProperty("Reason", p.get("Reason"));
        services.add(s);
        return ok(msg(1, "售后申请提交成功"));
    }

    /** listaddrs -> [Address]; addaddr/editaddr take an Address as JSON in "entity"; deladdr addr_id. */
    private Reply addresses(String action, Map<String, String> p) {
        JsonObject u = tokenUser(p);
        if (u == null)
            return notLoggedIn();
        JsonArray addrs = u.getAsJsonArray("Addresses");
        if (action.equals("listaddrs"))
            return ok(addrs);
        if (action.equals("deladdr")) {
            for (Iterator<JsonElement> it = addrs.iterator(); it.hasNext(); ) {
                if (str(it.next().getAsJsonObject(), "Id").equals(String.valueOf(number(p.get("addr_id"), -1)))) {
                    it.remove();
                    return ok(msg(1, "删除成功"));
                }
            }
            return ok(msg(0, "地址不存在"));
        }
        JsonObject entity = JsonParser.parseString(p.get("entity")).getAsJsonObject();
        if (blank(str(entity, "Name")) || blank(str(entity, "Phone")) || blank(str(entity, "FullAddr")))
            return ok(msg(0, "请填写完整的收货地址"));
        boolean isDefault = entity.has("IsDefault") && entity.get("IsDefault").getAsBoolean();
        JsonObject target = null;
        if (action.equals("addaddr")) {
            long next = 1;
            for (JsonElement user : data.getAsJsonArray("users"))
                for (JsonElement a : user.getAsJsonObject().getAsJsonArray("Addresses"))
                    next = Math.max(next, a.getAsJsonObject().get("Id").getAsLong() + 1);
            target = new JsonObject();
            target.addProperty("Id", next);
            addrs.add(target);
        } else {
            for (JsonElement a : addrs)
                if (str(a.getAsJsonObject(), "Id").equals(str(entity, "Id")))
                    target = a.getAsJsonObject();
            if (target == null)
                return ok(msg(0, "地址不存在"));
        }
        if (isDefault)
            for (JsonElement a : addrs)
                a.getAsJsonObject().addProperty("IsDefault", false);
        target.add("Name", entity.get("Name"));
        target.add("Phone", entity.get("Phone"));
        target.add("FullAddr", entity.get("FullAddr"));
        target.addProperty("IsDefault", isDefault);
        return ok(msg(1, action.equals("addaddr") ? "添加成功" : "修改成功"));
    }

    /** confirmpay moves an unpaid order of the user to 待发货; cancelpay leaves it unpaid. */
    private Reply pay(boolean confirm, Map<String, String> p) {
        JsonObject u = tokenUser(p);
        if (u == null)
            return notLoggedIn();
        JsonObject o = order(u, p.get("order_id"));
        if (o == null)
            return ok(msg(0, "订单不存在"));
        if (!str(o, "AppStatus").equals("待付款"))
            return ok(msg(0, "订单不是待付款状态"));
        if (!confirm)
            return ok(msg(1, "已取消支付"));
        o.addProperty("AppStatus", "待发货");
        o.addProperty("PayChannel", p.get("pay_channel"));
        o.addProperty("TradeNo", p.get("trade_no"));
        return ok(msg(1, "支付成功"));
    }
}
