/** A stand-in for the app's backend: an HTTP server on 127.0.0.1 answering the order-list plug-in's URLs from state in memory. */
package sybeto.huozhu.backend;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import sybeto.huozhu.core.utils.AESUtil;

/**
 * Serves every URL of OrderListApi plus waitTimeShow under the path of the setting
 * "huozhu.api.url". Answers are {"code","msg","data"} with data the AES text of the JSON of the
 * answer; refusals carry another code: 400 bad parameter, 404 unknown order or URL, 601 wrong pay
 * password, 602 tip no longer allowed, 603 balance too low, 604 not allowed in the order's status,
 * 605 no evaluation. State comes from backend_state.json on the class path; reset() reloads it.
 * Drivers move and waiting times grow with the time since start (or reset) on the device's clock.
 */
public class BackendServer implements HttpHandler {

    /** Driver speed along the route, metres per second. */
    private static final double SPEED = 8;
    private static final List<String> CANCELLABLE = Arrays.asList("1", "2", "8", "12", "13", "14", "16", "17");
    private static final Map<String, List<String>> GROUPS = new HashMap<>();
    private static final List<String> MONEY_KEYS = Arrays.asList("money", "tip", "free_sheet", "amount", "fee",
            "prepaid_money", "pay_back_money", "cash_on_delivery_money");
    private static final List<String> FLAG_KEYS = Arrays.asList("is_costs", "feeApply", "returnFee");
    private static final List<String> DETAIL_KEYS = Arrays.asList("orderCode", "category", "car_type", "driverId",
            "shipment_name", "is_inside", "isPay", "is_costs", "feeApply", "returnFee", "create_time", "money", "tip",
            "free_sheet", "amount", "fee", "prepaid_money", "pay_back_money", "cash_on_delivery_money");
    private static final List<String> DRIVER_KEYS = Arrays.asList("driverName", "driverMobile", "plateNumber",
            "driverCar", "driverAssess", "pic");
    private static final List<String> COST_ROWS = Arrays.asList("handling_fee", "parking_fee", "speed_fee", "other_fee",
            "waiting_fee");

    static {
        GROUPS.put("1", Arrays.asList("1", "2", "3", "8", "10", "11", "12", "13", "14", "15", "16", "17"));
        GROUPS.put("4", Arrays.asList("4", "5", "6", "7"));
        GROUPS.put("9", Collections.singletonList("9"));
    }

    private static BackendServer instance;

    private final HttpServer server;
    private final String prefix;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JsonObject state;
    private long startTime;
    private int tradeCount;

    /**
     * Starts the server once per JVM and returns this class loader's handler of it. Each Robolectric
     * sandbox loads this class anew, so the bound server is kept in the system properties (shared by
     * all class loaders) and the sandbox that calls start() takes its path over.
     */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer(new URL(System.getProperty("huozhu.api.url", "http://127.0.0.1:18080/api/")));
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        instance.server.removeContext(instance.prefix);
        instance.server.createContext(instance.prefix, instance);
        return instance;
    }

    private BackendServer(URL url) throws Exception {
        prefix = url.getPath().endsWith("/") ? url.getPath() : url.getPath() + "/";
        String key = BackendServer.class.getName() + ":" + url.getPort();
        Object running = System.getProperties().get(key);
        if (running instanceof HttpServer) {
            server = (HttpServer) running;
        } else {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort() < 0 ? 80 : url.getPort()), 0);
            server.createContext(prefix, this);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes the daemon flag of the thread that starts it, so the
            // server never keeps the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.getProperties().put(key, server);
        }
        reset();
    }

    /** Reloads the state file and restarts the clock the drivers and waiting times follow. */
    public synchronized BackendServer reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend_state.json")) {
            state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("backend_state.json not readable", e);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        for (JsonObject order : orders()) {
            if (!order.has("create_time")) {
                order.addProperty("create_time", format.format(new Date(now - order.get("age_minutes").getAsLong() * 60000)));
            }
        }
        startTime = clock();
        tradeCount = 0;
        return this;
    }

    /** The live state (shipper, orders, ...), for tests that change what the backend holds. */
    public synchronized JsonObject state() {
        return state;
    }

    @Override
    public void handle(HttpExchange exchange) {
        JsonObject answer = new JsonObject();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
            String name = exchange.getRequestURI().getPath().substring(prefix.length());
            Object data;
            synchronized (this) {
                data = answer(name, params);
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "操作成功");
            answer.addProperty("data", AESUtil.encrypt(gson.toJson(data)));
        } catch (Refusal r) {
            answer.addProperty("code", r.code);
            answer.addProperty("msg", r.getMessage());
            answer.addProperty("data", "");
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
            answer.addProperty("data", "");
        }
        try {
            byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Object answer(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "orderList":
                return orderList(p);
            case "orderInfo":
                return detail(order(p));
            case "orderDel": {
                JsonObject o = order(p);
                if (!CANCELLABLE.contains(status(o))) {
                    throw new Refusal(604, "当前状态不可取消");
                }
                o.addProperty("status", 9);
                return new ArrayList<String>();
            }
            case "tipAdd":
                checkTip(order(p));
                return new ArrayList<String>();
            case "isQuota":
                return isQuota(p);
            case "pay":
                return pay(p);
            case "orderPay": {
                JsonObject o = order(p);
                BigDecimal money = amount(p.get("money"));
                if ("3".equals(p.get("type"))) {
                    checkTip(o);
                }
                return payData(p.get("trade_type"), str(o, "orderCode"), money, "订单" + str(o, "orderCode") + "支付");
            }
            case "orderSuccess": {
                JsonObject o = order(p);
                if (!"3".equals(status(o))) {
                    throw new Refusal(604, "当前状态不可确认收货");
                }
                if (amount(p.get("money")).compareTo(money(o, "money").add(money(o, "tip"))) != 0) {
                    throw new Refusal(400, "金额错误");
                }
                o.addProperty("status", 4);
                return new ArrayList<String>();
            }
            case "returnFee":
                return returnFee(order(p));
            case "driverSeat": {
                double[] pos = driverPosition(order(p));
                JsonObject info = new JsonObject();
                info.addProperty("lat", pos == null ? "" : coordinate(pos[0]));
                info.addProperty("lng", pos == null ? "" : coordinate(pos[1]));
                return info;
            }
            case "waitTimeShow":
                return waitMoney(order(p));
            case "payCosts":
                return payCosts(p);
            case "costsPay": {
                JsonObject o = order(p);
                BigDecimal total = costsTotal(o, p);
                return payData(p.get("trade_type"), str(o, "orderCode"), total, "订单" + str(o, "orderCode") + "额外费用");
            }
            case "assess":
            case "allotOrderAssess":
                return assess(p);
            case "orderAssess":
            case "getAssess": {
                JsonObject o = order(p);
                if (!o.has("evaluation")) {
                    throw new Refusal(605, "暂无评价");
                }
                return o.get("evaluation");
            }
            case "pushOrder":
                return pushOrder(p);
            default:
                throw new Refusal(404, "接口不存在");
        }
    }

    private List<JsonObject> orderList(Map<String, String> p) throws Refusal {
        List<String> group = GROUPS.get(p.get("status"));
        if (group == null) {
            throw new Refusal(400, "状态参数错误");
        }
        boolean all = "1".equals(p.get("type"));
        int page = Math.max(1, integer(p.get("page"), 1));
        int size = Math.max(1, integer(p.get("pageSize"), 6));
        JsonObject shipper = state.getAsJsonObject("shipper");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders()) {
            boolean mine = str(o, "sender").equals(str(shipper, "id"));
            boolean colleague = str(user(str(o, "sender")), "ent_id").equals(str(shipper, "ent_id"));
            if (group.contains(status(o)) && (mine || all && colleague)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject o = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("orderId", o.get("orderId").getAsInt());
            row.addProperty("orderCode", str(o, "orderCode"));
            row.addProperty("status", o.get("status").getAsInt());
            row.addProperty("is_inside", str(o, "is_inside"));
            row.addProperty("shipment_name", str(o, "shipment_name"));
            row.addProperty("is_pay", str(o, "isPay"));
            row.addProperty("carType", str(o, "car_type"));
            row.addProperty("create_time", str(o, "create_time"));
            JsonArray city = new JsonArray();
            JsonArray county = new JsonArray();
            JsonArray address = new JsonArray();
            for (JsonObject stop : stops(o)) {
                city.add(str(stop, "city"));
                county.add(str(stop, "county"));
                address.add(str(stop, "address"));
            }
            row.add("city", city);
            row.add("county", county);
            row.add("address", address);
            for (String key : Arrays.asList("money", "tip", "free_sheet", "amount", "isReturnpay")) {
                row.addProperty(key, str(o, key));
            }
            if (all) {
                JsonObject sender = user(str(o, "sender"));
                row.addProperty("name", str(sender, "name"));
                row.addProperty("head_img", str(sender, "head_img"));
            }
            rows.add(row);
        }
        return rows;
    }

    private JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderId", str(o, "orderId"));
        d.addProperty("status", status(o));
        for (String key : DETAIL_KEYS) {
            d.addProperty(key, str(o, key));
        }
        JsonObject driver = driver(o);
        for (String key : DRIVER_KEYS) {
            d.addProperty(key, str(driver, key));
        }
        double[] pos = driverPosition(o);
        d.addProperty("driverLat", pos == null ? "" : coordinate(pos[0]));
        d.addProperty("driverLng", pos == null ? "" : coordinate(pos[1]));
        JsonObject wait = o.getAsJsonObject("wait");
        d.addProperty("wait_time", waiting(o) ? String.valueOf(waitedSeconds(o) - wait.get("free_minutes").getAsLong() * 60) : "");
        d.addProperty("over_wait_price", wait == null ? "" : str(wait, "unit_price") + "元/分钟");
        JsonArray route = new JsonArray();
        for (JsonObject stop : stops(o)) {
            route.add(stop.deepCopy());
        }
        d.add("route", route);
        if (o.has("itude")) {
            d.add("itude", o.get("itude"));
        }
        JsonArray data = o.getAsJsonArray("data").deepCopy();
        JsonObject last = new JsonObject();
        last.addProperty("title", "运费合计");
        last.addProperty("item", money(o, "money").add(money(o, "tip")).toPlainString() + "元");
        data.add(last);
        d.add("data", data);
        return d;
    }

    private void checkTip(JsonObject o) throws Refusal {
        if (!("1".equals(status(o)) || "17".equals(status(o))) || !str(o, "driverId").isEmpty()) {
            throw new Refusal(602, "订单已被接单，不能加小费");
        }
    }

    /** PayType: quota carries the wallet balance (the screens show it as such), pay_type "1" when the credit quota covers money. */
    private JsonObject isQuota(Map<String, String> p) throws Refusal {
        JsonObject shipper = state.getAsJsonObject("shipper");
        BigDecimal money = amount(p.get("money"));
        JsonObject answer = new JsonObject();
        answer.addProperty("quota", str(shipper, "balance"));
        answer.addProperty("is_password", str(shipper, "is_password"));
        answer.addProperty("pay_type", new BigDecimal(str(shipper, "quota")).compareTo(money) >= 0 ? "1" : "0");
        return answer;
    }

    /** Balance payment: type 3 adds a tip, 4 sets a typed freight, 5 pays the order's money. */
    private JsonObject pay(Map<String, String> p) throws Refusal {
        JsonObject o = order(p);
        String type = p.get("type");
        BigDecimal money = amount(p.get("money"));
        if ("3".equals(type)) {
            checkTip(o);
        } else if (!"4".equals(type) && !"5".equals(type)) {
            throw new Refusal(400, "支付类型错误");
        }
        BigDecimal balance = debit(p.get("orderPwd"), money);
        if ("3".equals(type)) {
            o.addProperty("tip", money(o, "tip").add(money).toPlainString());
        } else {
            if ("4".equals(type)) {
                o.addProperty("money", money.toPlainString());
            }
            o.addProperty("isPay", "1");
            o.addProperty("amount", money(o, "money").toPlainString());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("orderCode", str(o, "orderCode"));
        answer.addProperty("balance", balance.toPlainString());
        return answer;
    }

    /** Checks the MD5 pay password and takes money from the wallet; returns the new balance. */
    private BigDecimal debit(String password, BigDecimal money) throws Refusal {
        JsonObject shipper = state.getAsJsonObject("shipper");
        if (password == null || !password.equalsIgnoreCase(str(shipper, "pay_password"))) {
            throw new Refusal(601, "支付密码错误");
        }
        BigDecimal balance = new BigDecimal(str(shipper, "balance"));
        if (balance.compareTo(money) < 0) {
            throw new Refusal(603, "余额不足");
        }
        balance = balance.subtract(money).setScale(2, RoundingMode.HALF_UP);
        shipper.addProperty("balance", balance.toPlainString());
        return balance;
    }

    private List<String> returnFee(JsonObject o) throws Refusal {
        boolean hasFee = false;
        for (JsonElement row : o.getAsJsonArray("data")) {
            hasFee |= "信息费".equals(str(row.getAsJsonObject(), "title"));
        }
        int status = Integer.parseInt(status(o));
        if (!hasFee || "0".equals(str(o, "feeApply")) || status >= 4 && status <= 7) {
            throw new Refusal(604, "该订单不可退信息费");
        }
        if (!"0".equals(str(o, "returnFee"))) {
            throw new Refusal(604, "信息费已退");
        }
        o.addProperty("returnFee", "1");
        return new ArrayList<String>();
    }

    private Object waitMoney(JsonObject o) {
        JsonObject answer = new JsonObject();
        JsonArray desc = new JsonArray();
        JsonObject wait = o.getAsJsonObject("wait");
        if (wait == null) {
            answer.addProperty("price", "");
        } else {
            long free = wait.get("free_minutes").getAsLong();
            long minutes = (Math.max(0, waitedSeconds(o) - free * 60) + 59) / 60;
            BigDecimal unit = new BigDecimal(str(wait, "unit_price"));
            answer.addProperty("price", unit.multiply(BigDecimal.valueOf(minutes)).setScale(2, RoundingMode.HALF_UP).toPlainString());
            desc.add("免费等候" + free + "分钟");
            desc.add("超时等候" + minutes + "分钟");
            desc.add("超时费" + unit.toPlainString() + "元/分钟");
        }
        answer.add("desc", desc);
        return answer;
    }

    /** Sum of the extra-cost rows (each a number), which must match the total the screen sends. */
    private BigDecimal costsTotal(JsonObject o, Map<String, String> p) throws Refusal {
        if (!"1".equals(str(o, "is_costs"))) {
            throw new Refusal(604, "该订单无需支付额外费用");
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (String row : COST_ROWS) {
            sum = sum.add(number(String.valueOf(p.get(row))));
        }
        sum = sum.setScale(2, RoundingMode.HALF_UP);
        if (sum.signum() <= 0 || sum.subtract(number(p.get("total"))).abs().compareTo(new BigDecimal("0.01")) >= 0) {
            throw new Refusal(400, "金额错误");
        }
        return sum;
    }

    private List<String> payCosts(Map<String, String> p) throws Refusal {
        JsonObject o = order(p);
        BigDecimal total = costsTotal(o, p);
        debit(p.get("password"), total);
        o.addProperty("money", money(o, "money").add(total).toPlainString());
        o.addProperty("is_costs", "0");
        return new ArrayList<String>();
    }

    private List<String> assess(Map<String, String> p) throws Refusal {
        JsonObject o = order(p);
        if (!"4".equals(status(o)) && !"5".equals(status(o))) {
            throw new Refusal(604, "当前状态不可评价");
        }
        int stars = integer(p.get("assess"), 0);
        if (stars < 1 || stars > 5) {
            throw new Refusal(400, "至少一颗星");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("content", p.containsKey("content") ? p.get("content") : "");
        evaluation.addProperty("assess", stars);
        evaluation.addProperty("label", p.containsKey("label") ? p.get("label") : "");
        o.add("evaluation", evaluation);
        o.addProperty("status", 6);
        return new ArrayList<String>();
    }

    private List<String> pushOrder(Map<String, String> p) throws Refusal {
        JsonObject request;
        try {
            request = JsonParser.parseString(AESUtil.decrypt(p.get("data"))).getAsJsonObject();
        } catch (Exception e) {
            throw new Refusal(400, "数据错误");
        }
        Map<String, String> code = new HashMap<>();
        code.put("orderCode", str(request, "orderCode"));
        return Collections.singletonList(str(order(code), "orderCode"));
    }

    /** WeChat (trade_type 1): the signed request in WeChat's field names; Alipay (2): the order string. */
    private Object payData(String tradeType, String orderCode, BigDecimal money, String subject) throws Refusal {
        String tradeNo = orderCode + "-" + (++tradeCount);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if ("1".equals(tradeType)) {
            Map<String, String> req = new HashMap<>();
            req.put("appid", "wx0000000000000000");
            req.put("partnerid", "1900000000");
            req.put("prepayid", "wx" + digest("MD5", tradeNo + money).substring(0, 28));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", digest("MD5", tradeNo + timestamp));
            req.put("timestamp", timestamp);
            // Hashes the fields with no merchant API key, unlike WeChat Pay's MD5 sign, which
            // appends that key before hashing.
            req.put("sign", digest("MD5", "appid=" + req.get("appid") + "&noncestr=" + req.get("noncestr")
                    + "&package=Sign=WXPay&partnerid=" + req.get("partnerid") + "&prepayid=" + req.get("prepayid")
                    + "&timestamp=" + timestamp).toUpperCase(Locale.US));
            return req;
        }
        if ("2".equals(tradeType)) {
            String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money.setScale(2, RoundingMode.HALF_UP)
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String text = "app_id=2021000000000000&biz_content=" + encode(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
            // The sign is Base64 of a SHA-256 hex digest of the text, not the RSA2 signature that
            // Alipay's order string carries.
            return text + "&sign=" + encode(Base64.getEncoder().encodeToString(digest("SHA-256", text).getBytes(StandardCharsets.UTF_8)));
        }
        throw new Refusal(400, "支付方式错误");
    }

    /** Where the driver is: the stored start moved along the stops still ahead by the time since start. */
    private double[] driverPosition(JsonObject o) {
        if (str(o, "driverLat").isEmpty() || str(o, "driverLng").isEmpty()) {
            return null;
        }
        double[] pos = {Double.parseDouble(str(o, "driverLat")), Double.parseDouble(str(o, "driverLng"))};
        String status = status(o);
        List<JsonObject> stops = stops(o);
        List<JsonObject> ahead;
        if (waiting(o)) {
            return pos;
        } else if (Arrays.asList("2", "8", "12", "14").contains(status)) {
            ahead = stops.subList(0, 1);
        } else if (Arrays.asList("3", "10", "15").contains(status)) {
            ahead = stops.subList(1, stops.size());
        } else {
            return pos;
        }
        double left = SPEED * elapsedSeconds();
        for (JsonObject stop : ahead) {
            double[] next = {Double.parseDouble(str(stop, "lat")), Double.parseDouble(str(stop, "lng"))};
            double d = distance(pos, next);
            if (left < d) {
                double f = left / d;
                return new double[]{pos[0] + (next[0] - pos[0]) * f, pos[1] + (next[1] - pos[1]) * f};
            }
            left -= d;
            pos = next;
        }
        return pos;
    }

    private static double distance(double[] a, double[] b) {
        double la1 = Math.toRadians(a[0]);
        double la2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private boolean waiting(JsonObject o) {
        return o.has("wait") && ("2".equals(status(o)) || "10".equals(status(o)));
    }

    private long waitedSeconds(JsonObject o) {
        return o.getAsJsonObject("wait").get("waited_seconds").getAsLong() + (waiting(o) ? elapsedSeconds() : 0);
    }

    private long elapsedSeconds() {
        long now = clock();
        // A clock that went back is a new Robolectric test's clock: count from there.
        if (now < startTime) {
            startTime = now;
        }
        return (now - startTime) / 1000;
    }

    /** The device's clock under Robolectric (ShadowLooper.idleFor moves it), the wall clock elsewhere. */
    private static long clock() {
        try {
            return SystemClock.uptimeMillis();
        } catch (Throwable t) {
            return System.currentTimeMillis();
        }
    }

    private List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("orders")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject order(Map<String, String> p) throws Refusal {
        String code = p.containsKey("orderCode") ? p.get("orderCode") : p.get("order_code");
        for (JsonObject o : orders()) {
            if (str(o, "orderCode").equals(code)) {
                return o;
            }
        }
        throw new Refusal(404, "订单不存在");
    }

    private List<JsonObject> stops(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement key : o.getAsJsonArray("route")) {
            list.add(state.getAsJsonObject("places").getAsJsonObject(key.getAsString()));
        }
        return list;
    }

    private JsonObject user(String id) {
        JsonObject shipper = state.getAsJsonObject("shipper");
        if (str(shipper, "id").equals(id)) {
            return shipper;
        }
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject driver(JsonObject o) {
        JsonObject driver = state.getAsJsonObject("drivers").getAsJsonObject(str(o, "driverId"));
        return driver == null ? new JsonObject() : driver;
    }

    private static String status(JsonObject o) {
        return String.valueOf(o.get("status").getAsInt());
    }

    /** A stored value as text: missing money fields read "0.00", missing flags "0", others "". */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return MONEY_KEYS.contains(key) ? "0.00" : FLAG_KEYS.contains(key) ? "0" : "";
        }
        return e.getAsString();
    }

    private static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(str(o, key)).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal number(String text) throws Refusal {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            throw new Refusal(400, "金额错误");
        }
    }

    private static BigDecimal amount(String text) throws Refusal {
        BigDecimal value = number(String.valueOf(text)).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() <= 0) {
            throw new Refusal(400, "金额错误");
        }
        return value;
    }

    private static int integer(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String coordinate(double value) {
        return String.format(Locale.US, "%.6f", value);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal: sent as its code and message. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
