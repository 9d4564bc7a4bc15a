// Stand-in for the app's backend: accounts, one-time codes, config, forbidden-item tables, points, VIP,
// referrers, field points, advice and images, all in memory. Its billing part records orders and always
// answers unpaid: nothing here sets Order.paid.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    public static class Order {
        public final String flowNo;
        public final long userId;
        public final int term;
        public final int amount;
        public final String type;
        public volatile boolean paid;
        boolean settled;

        Order(String flowNo, long userId, int term, int amount, String type) {
            this.flowNo = flowNo;
            this.userId = userId;
            this.term = term;
            this.amount = amount;
            this.type = type;
        }
    }

    public static class Account {
        public long userId;
        public String mail, password, name, qq, vipDeadline, research;
        public Long reference, superReference;
        public int referenceFlag, coupon, freeCoupon, infoCompleteFlag, researchCompleteFlag;
        public long createTime = System.currentTimeMillis();
        public JsonObject info = new JsonObject();
        public JsonObject referenceInfo;
    }

    static final String[] PROFILE = {"birthdate", "gender", "province", "city", "postName", "postPhone",
            "postAddress", "taobaoPhone", "taobaoPhone2", "approach"};

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final List<JsonObject> flows = new ArrayList<>();
    public final List<JsonObject> advices = new ArrayList<>();
    final JsonArray points = new JsonArray();
    final SecureRandom random = new SecureRandom();
    final Path dataDir = Paths.get(System.getProperty("cdbbb.server.data", "stubs/server/data"));
    final JsonObject config, ban;
    final JsonArray banners, gifts;
    final HttpServer http;
    long nextUserId = 1001;

    BackendServer(HttpServer http) throws IOException {
        this.http = http;
        config = read("config.json").getAsJsonObject();
        ban = read("ban.json").getAsJsonObject();
        banners = read("banners.json").getAsJsonArray();
        gifts = read("gifts.json").getAsJsonArray();
        http.createContext("/", this::exchange);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    JsonElement read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(dataDir.resolve(name)));
    }

    void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/community")) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(dataDir.resolve("community.html")));
            return;
        }
        if (path.startsWith("/img/")) {
            Path img = dataDir.resolve("img").normalize();
            Path file = img.resolve(path.substring(5)).normalize();
            boolean found = file.startsWith(img) && Files.isRegularFile(file);
            send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject reply;
        synchronized (this) {
            try {
                reply = handle(path, form);
            } catch (RuntimeException e) {
                reply = fail("400", "参数错误");
            }
        }
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject handle(String path, Map<String, String> f) {
        Account a;
        JsonObject r = ok();
        switch (path) {
            case "/user/login":
                a = accounts.get(f.getOrDefault("name", ""));
                if (a == null || !a.password.equals(f.get("password"))) {
                    return a == null ? fail("404", "账号不存在") : fail("401", "密码错误");
                }
                r.addProperty("userId", a.userId);
                r.addProperty("vipDeadline", a.vipDeadline);
                return r;
            case "/user/autoLogin":
                boolean byQq = f.containsKey("qqAcountId");
                a = byQq ? byQq(f.get("qqAcountId")) : accounts.get(f.getOrDefault("name", ""));
                if (a == null || !byQq && !a.password.equals(f.get("password"))) {
                    return a == null ? fail("404", "账号不存在") : fail("401", "密码错误");
                }
                r = config.deepCopy();
                r.addProperty("status", "success");
                String tk = UUID.randomUUID().toString().replace("-", "");
                sessions.put(tk, a.userId);
                r.addProperty("tk", tk);
                for (String k : a.info.keySet()) {
                    r.add(k, a.info.get(k));
                }
                r.addProperty("userId", a.userId);
                r.addProperty("userName", a.name);
                r.addProperty("vipDeadline", a.vipDeadline);
                r.addProperty("reference", a.reference);
                r.addProperty("referenceFlag", a.referenceFlag);
                r.addProperty("coupon", a.coupon);
                r.addProperty("freeCoupon", a.freeCoupon);
                r.addProperty("infoCompleteFlag", a.infoCompleteFlag);
                r.addProperty("researchCompleteFlag", a.researchCompleteFlag);
                r.addProperty("avatarUrl", baseUrl() + "/img/avatar/default.png");
                r.add("giftList", gifts);
                r.add("bannerList", banners);
                return r;
            case "/ban/list":
                JsonArray data = new JsonArray();
                for (String k : new String[] {"medicine", "chineseMedicine", "commodity", "food"}) {
                    data.add(ban.get(k));
                }
                r.add("data", data);
                return r;
            case "/user/otpCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(f.get("mail"), code);
                System.out.println("code for " + f.get("mail") + ": " + code);
                return r;
            case "/user/register":
                return register(f);
            case "/pay/order":
                a = user(f.get("userId"));
                if (a == null) {
                    return fail("404", "用户不存在");
                }
                Order o = new Order(f.get("flowNo"), a.userId, Integer.parseInt(f.get("term")),
                        Integer.parseInt(f.get("amount")), "2".equals(f.get("transactionType")) ? "coupon" : "vip");
                orders.put(o.flowNo, o);
                copyPost(a, f);
                r.addProperty("appid", config.get("payAppId").getAsString());
                r.addProperty("partnerid", config.get("payPartnerId").getAsString());
                // prepayid and sign are random hex here, whereas WeChat Pay issues the prepay id
                // from its order API and computes sign as a digest of the other fields.
                r.addProperty("prepayid", "wx" + hex());
                r.addProperty("noncestr", hex());
                r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                r.addProperty("packageValue", "Sign=WXPay");
                r.addProperty("sign", hex().toUpperCase());
                return r;
            case "/pay/orderQuery":
                o = orders.get(f.getOrDefault("out_trade_no", ""));
                if (o == null) {
                    return fail("404", "订单不存在");
                }
                if (!o.paid) {
                    return fail("NOTPAY", "未支付");
                }
                a = user(String.valueOf(o.userId));
                if (!o.settled) {
                    o.settled = true;
                    if (o.type.equals("vip")) {
                        a.vipDeadline = extend(a.vipDeadline, o.term);
                    } else {
                        a.coupon += o.term;
                    }
                    addFlow(a, o.amount);
                }
                r.addProperty("vipDeadline", a.vipDeadline == null ? "" : a.vipDeadline);
                r.addProperty("coupon", a.coupon);
                return r;
            case "/coupon/consume":
                a = user(f.get("userId"));
                int need = config.get("couponForVip").getAsInt();
                if (a == null || a.coupon + a.freeCoupon < need) {
                    return a == null ? fail("404", "用户不存在") : fail("402", "积分不足");
                }
                int fromFree = Math.min(need, a.freeCoupon);
                a.freeCoupon -= fromFree;
                a.coupon -= need - fromFree;
                copyPost(a, f);
                a.vipDeadline = extend(a.vipDeadline, 1);
                r.addProperty("vipDeadline", a.vipDeadline);
                return r;
            case "/coupon/query":
            case "/user/research":
            case "/user/info":
                a = user(f.containsKey("us_id") ? f.get("us_id") : f.get("userId"));
                if (a == null) {
                    return fail("404", "用户不存在");
                }
                int bonus = config.get("freeCouponUserInfo").getAsInt();
                if (path.equals("/user/research") && a.researchCompleteFlag == 0) {
                    a.research = f.get("reserchString");
                    a.researchCompleteFlag = 1;
                    a.freeCoupon += bonus;
                } else if (path.equals("/user/info")) {
                    for (String k : PROFILE) {
                        if (f.containsKey(k)) {
                            a.info.addProperty(k, f.get(k));
                        }
                    }
                    if (a.infoCompleteFlag == 0) {
                        a.infoCompleteFlag = 1;
                        a.freeCoupon += bonus;
                    }
                }
                r.addProperty("coupon", a.coupon);
                r.addProperty("freeCoupon", a.freeCoupon);
                return r;
            case "/reference/join":
                a = user(f.get("userId"));
                if (a == null) {
                    return fail("404", "用户不存在");
                }
                a.referenceFlag = 1;
                if (a.referenceInfo == null) {
                    a.referenceInfo = new JsonObject();
                    a.referenceInfo.addProperty("id", a.userId);
                    for (String k : new String[] {"weixin", "hospital", "department", "profession"}) {
                        a.referenceInfo.addProperty(k, "");
                    }
                    a.referenceInfo.addProperty("score", 0);
                }
                if (!f.getOrDefault("weixin", "").isEmpty()) {
                    a.referenceInfo.addProperty("weixin", f.get("weixin"));
                }
                Account sup = user(f.get("supperReference"));
                if (sup != null && sup != a && sup.referenceFlag == 1) {
                    a.superReference = sup.userId;
                }
                return r;
            case "/reference/info":
            case "/reference/update":
                a = user(path.equals("/reference/info") ? f.get("userId") : f.get("id"));
                if (a == null || a.referenceInfo == null) {
                    return fail("404", "您还不是推荐人");
                }
                if (path.equals("/reference/update")) {
                    for (String k : new String[] {"weixin", "hospital", "department", "profession"}) {
                        a.referenceInfo.addProperty(k, f.getOrDefault(k, ""));
                    }
                    return r;
                }
                r.add("reference", a.referenceInfo);
                r.add("referenceRule", config.get("referenceRule"));
                r.add("superReferenceProfitFlag", config.get("superReferenceProfitFlag"));
                return r;
            case "/reference/detail":
                a = user(f.get("userId"));
                if (a == null) {
                    return fail("404", "用户不存在");
                }
                data = new JsonArray();
                String key = "subReference".equals(f.get("referenceType")) ? "superReference" : "reference";
                for (JsonObject flow : flows) {
                    if (flow.has(key) && flow.get(key).getAsLong() == a.userId) {
                        data.add(flow);
                    }
                }
                r.add("data", data);
                return r;
            case "/reference/users":
                a = user(f.get("userId"));
                if (a == null) {
                    return fail("404", "用户不存在");
                }
                data = new JsonArray();
                for (Account u : accounts.values()) {
                    if (u.reference != null && u.reference == a.userId) {
                        JsonObject row = new JsonObject();
                        row.addProperty("createTime", u.createTime);
                        row.addProperty("name", u.name);
                        data.add(row);
                    }
                }
                r.add("data", data);
                return r;
            case "/advice":
                JsonObject advice = new JsonObject();
                advice.addProperty("userId", f.get("userId"));
                advice.addProperty("advice", f.get("advice"));
                advice.addProperty("createTime", System.currentTimeMillis());
                advices.add(advice);
                return r;
            case "/point/upload":
                JsonObject point = new JsonObject();
                point.addProperty("latitude", Double.parseDouble(f.get("latitude")));
                point.addProperty("longitude", Double.parseDouble(f.get("longitude")));
                point.addProperty("userId", f.get("userId"));
                points.add(point);
                return r;
            case "/point/list":
                r.add("data", points);
                return r;
            default:
                return null;
        }
    }

    JsonObject register(Map<String, String> f) {
        String mail = f.getOrDefault("mail", "");
        Account a = accounts.get(mail);
        boolean reset = !f.containsKey("name");
        if (reset && a == null) {
            return fail("404", "账号不存在");
        }
        if (!reset && a != null) {
            return fail("409", "该邮箱已注册");
        }
        String code = codes.get(mail);
        if (code == null || !code.equals(f.get("code"))) {
            return fail("403", "验证码错误");
        }
        codes.remove(mail);
        JsonObject r = ok();
        if (reset) {
            a.password = f.get("password");
            r.addProperty("userId", a.userId);
            r.addProperty("vipDeadline", a.vipDeadline);
            return r;
        }
        a = new Account();
        a.userId = nextUserId++;
        a.mail = mail;
        a.password = f.get("password");
        a.name = f.get("name");
        a.qq = f.getOrDefault("qq", "").isEmpty() ? null : f.get("qq");
        a.info.addProperty("birthdate", f.get("birthdate"));
        a.info.addProperty("gender", f.get("gender"));
        a.freeCoupon = config.get("freeCouponInit").getAsInt();
        Account ref = user(f.get("referenceFlag"));
        if (ref != null && ref.referenceFlag == 1) {
            a.reference = ref.userId;
        }
        accounts.put(mail, a);
        r.addProperty("userId", a.userId);
        return r;
    }

    Account user(String id) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.userId).equals(id)) {
                return a;
            }
        }
        return null;
    }

    Account byQq(String qq) {
        for (Account a : accounts.values()) {
            if (qq.equals(a.qq)) {
                return a;
            }
        }
        return null;
    }

    static void copyPost(Account a, Map<String, String> f) {
        for (String k : new String[] {"postName", "postPhone", "postAddress"}) {
            if (f.containsKey(k)) {
                a.info.addProperty(k, f.get(k));
            }
        }
    }

    static String extend(String deadline, int years) {
        LocalDate base = LocalDate.now();
        if (deadline != null && !deadline.isEmpty() && LocalDate.parse(deadline).isAfter(base)) {
            base = LocalDate.parse(deadline);
        }
        return base.plusYears(years).toString();
    }

    void addFlow(Account payer, int amount) {
        Account ref = payer.reference == null ? null : user(String.valueOf(payer.reference));
        if (ref == null || ref.referenceInfo == null) {
            return;
        }
        int refAmount = (int) (amount * config.get("referenceRate").getAsDouble());
        JsonObject flow = new JsonObject();
        flow.addProperty("createTime", System.currentTimeMillis());
        flow.addProperty("user", payer.name);
        flow.addProperty("amount", amount);
        flow.addProperty("referenceAmount", refAmount);
        flow.addProperty("referenceScore", refAmount);
        flow.addProperty("reference", ref.userId);
        ref.referenceInfo.addProperty("score", ref.referenceInfo.get("score").getAsInt() + refAmount);
        Account sup = ref.superReference == null ? null : user(String.valueOf(ref.superReference));
        int supAmount = sup == null ? 0 : (int) (amount * config.get("superReferenceRate").getAsDouble());
        flow.addProperty("superReferenceAmount", supAmount);
        flow.addProperty("superReferenceScore", supAmount);
        if (sup != null) {
            flow.addProperty("superReference", sup.userId);
            sup.referenceInfo.addProperty("score", sup.referenceInfo.get("score").getAsInt() + supAmount);
        }
        flows.add(flow);
    }

    String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        return r;
    }

    static JsonObject fail(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "fail");
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }
}
