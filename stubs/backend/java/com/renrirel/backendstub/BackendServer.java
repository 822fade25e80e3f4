// Stand-in for the app's backend: a small HTTP server that answers the app's calls from its own
// state (users, tokens, SMS codes, orders, uploads), seeded from seed.json. Every host maps here;
// the path decides.
package com.renrirel.backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private static final String OK = "X0000";
    private static final String FAIL = "X0001";
    private static final String PHONE_KNOWN = "X0021";
    private static final Map<String, String> TYPE_NAMES = Map.of(
            "X2222", "普通用户", "X1111", "企业用户", "X3333", "待审核用户");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new Random();

    // state, rebuilt by reset()
    private JSONObject seed;
    private final List<String> literalKeys = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> services = new LinkedHashMap<>();
    private final Map<String, JSONObject> companies = new HashMap<>();
    private final Map<String, JSONObject> jobs = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Commission> commissions = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> usedQrCodes = new HashSet<>();
    private JSONObject version;
    private int nextUserId;
    private int nextOrder;
    private int nextUpload;
    private int apkDownloads;

    public BackendServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        routes();
        reset();
    }

    public static void main(String[] args) {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        backend.start();
        System.out.println("Backend stand-in on " + backend.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Reloads the seed: users, tokens, codes, orders, commissions, uploads, version. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            literalKeys.clear();
            JSONArray keys = seed.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                literalKeys.add(keys.getString(i));
            }
            version = new JSONObject(seed.getJSONObject("version").toString());
            fill(services, seed.getJSONArray("services"), "id");
            fill(companies, seed.getJSONArray("companies"), "comId");
            fill(jobs, seed.getJSONArray("jobs"), "jobId");
            users.clear();
            JSONArray seedUsers = seed.getJSONArray("users");
            nextUserId = 0;
            for (int i = 0; i < seedUsers.length(); i++) {
                User u = User.from(seedUsers.getJSONObject(i));
                users.put(u.id, u);
                nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
            }
            orders.clear();
            commissions.clear();
            nextOrder = 1;
            // Past orders, oldest first (the lists show them after anything newer): a paid one has
            // earned its referrer's commission at its time; their services have run out and the
            // balances in "users" already follow them, so they add orders and commissions alone.
            JSONArray past = seed.getJSONArray("orders");
            for (int i = 0; i < past.length(); i++) {
                JSONObject j = past.getJSONObject(i);
                User u = users.get(j.getString("userId"));
                Order o = newOrder(u, service(j.getString("serviceId")), j.getString("status"),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(j.getString("time")));
                if (o.status.equals("2")) {
                    commission(u, o, o.time);
                }
            }
        } catch (IOException | JSONException | java.text.ParseException e) {
            throw new IllegalStateException("seed.json", e);
        }
        sessions.clear();
        smsCodes.clear();
        uploads.clear();
        usedQrCodes.clear();
        nextUpload = 1;
        apkDownloads = 0;
    }

    /** The SMS code last sent to phone (the gateway is outside), or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The platform publishes a new app version. */
    public synchronized void publishVersion(int code, String name, String info) {
        try {
            version = new JSONObject().put("updt_version", code).put("version", name).put("update_info", info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message-reminder state kept for phone's user (1 on, 2 off); no response reports it. */
    public synchronized int jgWhetherSend(String phone) {
        return byPhone(phone).jgWhetherSend;
    }

    /** The balance of phone's user. */
    public synchronized int balance(String phone) {
        return byPhone(phone).balance;
    }

    /** How many times the upgrade's APK was downloaded. */
    public synchronized int apkDownloads() {
        return apkDownloads;
    }

    private static void fill(Map<String, JSONObject> map, JSONArray items, String idKey) throws JSONException {
        map.clear();
        for (int i = 0; i < items.length(); i++) {
            map.put(items.getJSONObject(i).getString(idKey), items.getJSONObject(i));
        }
    }

    // ------------------------------------------------------------------ HTTP

    private interface Endpoint {
        JSONObject handle(Request r) throws JSONException;
    }

    private record Request(Map<String, String> params, Map<String, Codec.FilePart> files) {
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An error answer: reCode and reMsg. */
    private static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void routes() {
        endpoints.put("/identity/checkPhone", this::checkPhone);
        endpoints.put("/identity/sendsms", this::sendSms);
        endpoints.put("/identity/login", this::login);
        endpoints.put("/identity/regist", this::regist);
        endpoints.put("/identity/forgetPassword", this::forgetPassword);
        endpoints.put("/identity/getRecommendList", this::recommendList);
        endpoints.put("/identity/scanCodeInterviewAward", this::interviewAward);
        endpoints.put("/apply/userService/isBindRecommend", this::isBindRecommend);
        endpoints.put("/apply/userService/bindRecommend", this::bindRecommend);
        endpoints.put("/apply/userService/getRelationSum", this::relationSum);
        endpoints.put("/apply/userService/getRelationDetails", this::relationDetails);
        endpoints.put("/apply/userService/getRelationMoney", this::relationMoney);
        endpoints.put("/apply/userService/getRelationRanking", this::relationRanking);
        endpoints.put("/apply/userService/getUserServiceList", this::serviceList);
        endpoints.put("/apply/userService/userStopService", this::stopService);
        endpoints.put("/apply/userService/serviceOrderList", this::orderList);
        endpoints.put("/apply/userService/closeUserServiceOrder", this::closeOrder);
        endpoints.put("/pay/balancePayAddUserServer", this::balancePayService);
        endpoints.put("/pay/balancePayAddUserServer2", this::balancePayOrder);
        endpoints.put("/appWxPay/addUserService", this::thirdPartyPayService);
        endpoints.put("/appWxPay/addUserService2", this::thirdPartyPayOrder);
        endpoints.put("/securityCenter/whetherBaseInfo", this::whetherBaseInfo);
        endpoints.put("/securityCenter/appUsGetBaseInfo", this::baseInfo);
        endpoints.put("/securityCenter/saveBaseInfo", this::saveBaseInfo);
        endpoints.put("/securityCenter/realNameAuth", this::realNameAuth);
        endpoints.put("/securityCenter/emailAuth", this::emailAuth);
        endpoints.put("/securityCenter/setTradePassword", this::setTradePassword);
        endpoints.put("/securityCenter/changeLoginPassword", this::changeLoginPassword);
        endpoints.put("/securityCenter/getEmailAndIdcard", this::emailAndIdCard);
        endpoints.put("/securityCenter/appWhetherJgSend", this::jgSend);
        endpoints.put("/securityCenter/appSignOut", this::signOut);
        endpoints.put("/securityCenter/uploadTotal", this::upload);
        endpoints.put("/securityCenter/androidGetVersion", r -> ok("", version));
        endpoints.put("/public/job/appJobDetails", this::jobDetails);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            String type = "application/json;charset=UTF-8";
            byte[] out;
            synchronized (this) {
                String path = ex.getRequestURI().getPath();
                Endpoint endpoint = endpoints.get(path);
                if (endpoint != null) {
                    out = call(endpoint, request(ex, body)).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/securityCenter/androidDownloadApk")) {
                    apkDownloads++;
                    type = "application/vnd.android.package-archive";
                    // In this stub the download answers with a one-line text body under the APK
                    // content type, not with an installable package.
                    out = ("RMT APK version " + version.optString("version") + " (" + version.optInt("updt_version") + ")\n")
                            .getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/resumes/") && uploads.containsKey(path.substring(9))) {
                    String guessed = URLConnection.guessContentTypeFromName(path);
                    type = guessed != null ? guessed : "application/octet-stream";
                    out = uploads.get(path.substring(9));
                } else if (path.endsWith(".png")) {
                    type = "image/png";
                    out = Codec.png(48, 48, path.hashCode() & 0xFFFFFF | 0x404040);
                } else {
                    status = 404;
                    out = answer("X0404", "页面不存在", "").toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            byte[] out = "{\"reCode\":\"X0500\",\"reMsg\":\"服务器错误\",\"rel\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static JSONObject call(Endpoint endpoint, Request r) throws JSONException {
        try {
            return endpoint.handle(r);
        } catch (ApiError e) {
            return answer(e.code, e.getMessage(), "");
        }
    }

    private static Request request(HttpExchange ex, byte[] body) {
        Map<String, String> params = new HashMap<>();
        Map<String, Codec.FilePart> files = new HashMap<>();
        Codec.parseForm(ex.getRequestURI().getRawQuery(), params);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            Codec.parseForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            Codec.parseMultipart(body, boundary, params, files);
        }
        return new Request(params, files);
    }

    private static JSONObject answer(String code, String msg, Object rel) throws JSONException {
        return new JSONObject().put("reCode", code).put("reMsg", msg).put("rel", rel == null ? "" : rel);
    }

    private static JSONObject ok(String msg, Object rel) throws JSONException {
        return answer(OK, msg, rel);
    }

    private static ApiError fail(String msg) {
        return new ApiError(FAIL, msg);
    }

    // ------------------------------------------------------------------ tokens and datas

    private record Session(String token, String pkey, User user) {
    }

    /** A live token, or Util.getEncrytionTokenParam's encryption of {"token", "pkey"}. */
    private Session session(String token) {
        Session s = sessions.get(token);
        if (s == null && !token.isEmpty()) {
            JSONObject decrypted = Codec.decrypt(token, literalKeys);
            if (decrypted != null) {
                s = sessions.get(decrypted.optString("token"));
            }
        }
        if (s == null) {
            throw new ApiError("X9999", "请重新登录");
        }
        return s;
    }

    private Session session(Request r) {
        return session(r.param("token"));
    }

    /** Decrypts datas with the session's pkey, the literal keys or any live pkey. */
    private JSONObject datas(Request r, Session s) {
        List<String> keys = new ArrayList<>();
        if (s != null) {
            keys.add(s.pkey());
        }
        keys.addAll(literalKeys);
        for (Session live : sessions.values()) {
            keys.add(live.pkey());
        }
        JSONObject d = Codec.decrypt(r.param("datas"), keys);
        if (d == null) {
            throw fail("参数错误");
        }
        return d;
    }

    private Session newSession(User u) {
        Session s = new Session(hex(16), hex(8), u);
        sessions.put(s.token(), s);
        return s;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static JSONObject loginRel(Session s) throws JSONException {
        return new JSONObject().put("token", s.token()).put("pkey", s.pkey())
                .put("tel", s.user().tel).put("comId", s.user().comId);
    }

    // ------------------------------------------------------------------ identity

    private JSONObject checkPhone(Request r) throws JSONException {
        String phone = datas(r, null).optString("phone");
        if (byPhone(phone) != null) {
            return answer(PHONE_KNOWN, "该手机号码已注册", "");
        }
        return ok("该手机号码可以注册", "");
    }

    private JSONObject sendSms(Request r) throws JSONException {
        String phone = datas(r, null).optString("phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            throw fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        // This stub prints the code and keeps it for lastSmsCode; no SMS is sent to the phone.
        System.out.println("SMS " + phone + " " + code);
        return ok("发送成功", "");
    }

    /** Checks and uses up the phone's SMS code. */
    private void useSmsCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private JSONObject login(Request r) throws JSONException {
        JSONObject d = datas(r, null);
        User u = byPhone(d.optString("phone"));
        if (u == null) {
            throw fail("该手机号码未注册");
        }
        if (d.optInt("loginType", 1) == 2) {
            useSmsCode(u.tel, d.optString("dxCode"));
        } else if (u.password.isEmpty() || !u.password.equals(d.optString("password"))) {
            throw fail("密码错误");
        }
        return answer(u.type, "登录成功", loginRel(newSession(u)));
    }

    private JSONObject regist(Request r) throws JSONException {
        JSONObject d = datas(r, null);
        String phone = d.optString("phone");
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            throw fail("手机号码格式不正确");
        }
        if (byPhone(phone) != null) {
            return answer(PHONE_KNOWN, "该手机号码已注册", "");
        }
        useSmsCode(phone, d.optString("dxCode"));
        User u = new User(String.valueOf(nextUserId++), phone);
        u.password = d.optString("password");
        u.balance = seed.optInt("openingBalance");
        User referrer = byPhone(d.optString("tjPhone"));
        if (referrer != null) {
            u.refUserId = referrer.id;
        }
        users.put(u.id, u);
        return ok("注册成功", loginRel(newSession(u)));
    }

    private JSONObject forgetPassword(Request r) throws JSONException {
        JSONObject d = datas(r, null);
        User u = byPhone(d.optString("phone"));
        if (u == null) {
            throw fail("该手机号码未注册");
        }
        String password = d.optString("password");
        if (password.length() < 6) {
            throw fail("密码长度不能少于6位");
        }
        useSmsCode(u.tel, d.optString("dxCode"));
        u.password = password;
        return ok("密码重置成功", "");
    }

    private JSONObject recommendList(Request r) throws JSONException {
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            if (u.system) {
                list.put(new JSONObject().put("id", String.valueOf(list.length() + 1)).put("tel", u.tel)
                        .put("userID", u.id).put("username", u.username));
            }
        }
        return ok("", list);
    }

    private JSONObject interviewAward(Request r) throws JSONException {
        User u = session(r).user();
        String qr = r.param("datas").toUpperCase(Locale.ROOT);
        JSONObject d = Codec.decrypt(qr, literalKeys);
        if (d == null || !companies.containsKey(d.optString("comId")) || !usedQrCodes.add(qr)) {
            throw fail("二维码无效");
        }
        u.balance += seed.optInt("interviewAward");
        return ok("面试奖励已到账", "");
    }

    // ------------------------------------------------------------------ referrers and agent figures

    /** "true" once a referrer is bound; a company account has none to bind (the app routes it on "true"). */
    private JSONObject isBindRecommend(Request r) throws JSONException {
        User u = session(r).user();
        return ok("", String.valueOf(u.refUserId != null || !u.comId.isEmpty()));
    }

    private JSONObject bindRecommend(Request r) throws JSONException {
        Session s = session(r);
        JSONObject d = datas(r, s);
        String refUserId = d.optString("refUserId");
        String tjPhone = d.optString("tjPhone");
        User referrer = refUserId.isEmpty() ? byPhone(tjPhone) : users.get(refUserId);
        if (referrer == null || (!tjPhone.isEmpty() && !tjPhone.equals(referrer.tel))) {
            throw fail("推荐人不存在");
        }
        if (referrer == s.user()) {
            throw fail("不能绑定自己为推荐人");
        }
        if (s.user().refUserId != null) {
            throw fail("您已绑定推荐人");
        }
        s.user().refUserId = referrer.id;
        return ok("绑定成功", "");
    }

    private List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (u.id.equals(other.refUserId)) {
                list.add(other);
            }
        }
        return list;
    }

    private int profit(User u) {
        int sum = 0;
        for (Commission c : commissions) {
            if (c.toUserId().equals(u.id)) {
                sum += c.money();
            }
        }
        return sum;
    }

    private JSONObject relationSum(Request r) throws JSONException {
        User u = session(r).user();
        return ok("", new JSONObject().put("inviteCount", invitees(u).size()).put("profit_num", profit(u)));
    }

    private JSONObject relationDetails(Request r) throws JSONException {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String type : new String[]{"X2222", "X1111", "X3333"}) {
            counts.put(type, 0);
        }
        for (User invitee : invitees(session(r).user())) {
            counts.merge(invitee.type, 1, Integer::sum);
        }
        JSONArray rel = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            if (e.getValue() > 0) {
                rel.put(new JSONObject().put("value", TYPE_NAMES.get(e.getKey())).put("count", e.getValue()));
            }
        }
        return ok("", rel);
    }

    private JSONObject relationMoney(Request r) throws JSONException {
        User u = session(r).user();
        JSONArray rel = new JSONArray();
        for (int i = commissions.size() - 1; i >= 0; i--) { // newest first
            Commission c = commissions.get(i);
            if (c.toUserId().equals(u.id)) {
                rel.put(new JSONObject().put("money", c.money() + ".00") // yuan with its fen
                        .put("username", users.get(c.fromUserId()).displayName())
                        .put("create_time", format("yyyy-MM-dd HH:mm:ss", c.time()))
                        .put("month_time", format("yyyy-MM", c.time())));
            }
        }
        return ok("", rel);
    }

    private JSONObject relationRanking(Request r) throws JSONException {
        session(r);
        List<User> agents = new ArrayList<>();
        for (User u : users.values()) {
            if (!invitees(u).isEmpty() || profit(u) > 0) {
                agents.add(u);
            }
        }
        agents.sort((a, b) -> Integer.compare(profit(b), profit(a)));
        JSONArray rel = new JSONArray();
        for (User u : agents) {
            rel.put(new JSONObject().put("profit_num", profit(u)).put("username", u.displayName()).put("tel", u.tel));
        }
        return ok("", rel);
    }

    // ------------------------------------------------------------------ value-added services and orders

    private JSONObject service(String id) {
        JSONObject svc = services.get(id);
        if (svc == null) {
            throw fail("该服务不存在");
        }
        return svc;
    }

    private static void checkLimit(User u, JSONObject svc) {
        String id = svc.optString("id");
        if (u.bought.getOrDefault(id, 0) >= svc.optInt("can_buy_count") || u.using.containsKey(id)) {
            throw fail("已经达到该服务购买上限！");
        }
    }

    private JSONObject serviceList(Request r) throws JSONException {
        User u = session(r).user();
        JSONArray rel = new JSONArray();
        for (JSONObject svc : services.values()) {
            String id = svc.getString("id");
            rel.put(new JSONObject().put("id", id).put("service_name", svc.getString("service_name"))
                    .put("money", String.valueOf(svc.getInt("money"))).put("content", svc.getString("content"))
                    .put("userBuyCount", u.bought.getOrDefault(id, 0)).put("can_buy_count", svc.getInt("can_buy_count"))
                    .put("valid_day", svc.getString("valid_day")).put("service_id", svc.getString("service_id"))
                    .put("userIsUsingCount", u.using.containsKey(id) ? 1 : 0));
        }
        return ok("", rel);
    }

    private Order newOrder(User u, JSONObject svc, String status, Date time) {
        Order o = new Order();
        o.id = String.valueOf(nextOrder);
        o.time = time;
        o.orderNum = format("yyyyMMddHHmmss", o.time) + String.format("%04d", nextOrder++);
        o.userId = u.id;
        o.serviceId = svc.optString("id");
        o.price = svc.optInt("money");
        o.status = status;
        orders.add(o);
        return o;
    }

    /** The order's service goes in use; the user's referrer earns the commission. */
    private void paid(User u, Order o) {
        o.status = "2";
        u.bought.merge(o.serviceId, 1, Integer::sum);
        u.using.put(o.serviceId, o.price);
        Commission c = commission(u, o, new Date());
        if (c != null) {
            users.get(c.toUserId()).balance += c.money();
        }
    }

    /** Records the commission that u's referrer earns on the paid order o (null: no referrer or none). */
    private Commission commission(User u, Order o, Date time) {
        User referrer = u.refUserId == null ? null : users.get(u.refUserId);
        int commission = Math.round(o.price * seed.optInt("commissionPercent") / 100f);
        if (referrer == null || commission <= 0) {
            return null;
        }
        Commission c = new Commission(referrer.id, u.id, commission, time);
        commissions.add(c);
        return c;
    }

    private static void charge(User u, int price) {
        if (u.balance < price) {
            throw fail("余额不足");
        }
        u.balance -= price;
    }

    private JSONObject balancePayService(Request r) throws JSONException {
        Session s = session(r);
        JSONObject svc = service(datas(r, s).optString("serviceId"));
        checkLimit(s.user(), svc);
        charge(s.user(), svc.getInt("money"));
        paid(s.user(), newOrder(s.user(), svc, "2", new Date()));
        return ok("支付成功", "");
    }

    private JSONObject thirdPartyPayService(Request r) throws JSONException {
        Session s = session(r);
        JSONObject svc = service(datas(r, s).optString("serviceId"));
        checkLimit(s.user(), svc);
        String type = payType(r);
        return ok("", payPayload(newOrder(s.user(), svc, "0", new Date()), type));
    }

    private Order payableOrder(Request r, Session s) {
        String orderNum = r.param("orderNum");
        if (orderNum.isEmpty()) {
            orderNum = datas(r, s).optString("order_num");
        }
        for (Order o : orders) {
            if (o.orderNum.equals(orderNum) && o.userId.equals(s.user().id)) {
                if (!o.status.equals("0") && !o.status.equals("1")) {
                    throw fail("该订单无法支付");
                }
                checkLimit(s.user(), service(o.serviceId));
                return o;
            }
        }
        throw fail("订单不存在");
    }

    private JSONObject balancePayOrder(Request r) throws JSONException {
        Session s = session(r);
        Order o = payableOrder(r, s);
        charge(s.user(), o.price);
        paid(s.user(), o);
        return ok("支付成功", "");
    }

    private JSONObject thirdPartyPayOrder(Request r) throws JSONException {
        Session s = session(r);
        Order o = payableOrder(r, s);
        return ok("", payPayload(o, payType(r)));
    }

    private static String payType(Request r) {
        String type = r.param("type");
        if (!type.equals("2") && !type.equals("3")) {
            throw fail("不支持的支付方式");
        }
        return type;
    }

    /** Alipay ("2"): the order string; WeChat ("3"): the prepay fields. */
    private Object payPayload(Order o, String type) throws JSONException {
        String name = services.get(o.serviceId).getString("service_name");
        if (type.equals("2")) {
            return "out_trade_no=" + o.orderNum + "&total_amount=" + o.price + "&subject=" + name;
        }
        String partnerId = seed.optString("wxPartnerId");
        String prepayId = "wx" + o.orderNum;
        String nonce = hex(16);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String signed = "noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partnerId
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
        return new JSONObject().put("partnerid", partnerId).put("prepayid", prepayId).put("noncestr", nonce)
                .put("timestamp", timestamp).put("package", "Sign=WXPay").put("sign", md5(signed));
    }

    private JSONObject stopService(Request r) throws JSONException {
        Session s = session(r);
        JSONObject svc = service(datas(r, s).optString("serviceId"));
        Integer paidPrice = s.user().using.remove(svc.getString("id"));
        if (paidPrice == null) {
            throw fail("您尚未购买该服务");
        }
        s.user().balance += paidPrice;
        return ok("退款成功", "");
    }

    private JSONObject orderList(Request r) throws JSONException {
        User u = session(r).user();
        JSONArray rel = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) { // newest first
            Order o = orders.get(i);
            if (o.userId.equals(u.id)) {
                rel.put(new JSONObject().put("id", o.id).put("orderNum", o.orderNum)
                        .put("orderPrice", String.valueOf(o.price)).put("orderStatus", o.status)
                        .put("orderCreateTime", format("yyyy-MM-dd HH:mm:ss", o.time))
                        .put("service_name", services.get(o.serviceId).getString("service_name")));
            }
        }
        return ok("", rel);
    }

    private JSONObject closeOrder(Request r) throws JSONException {
        Session s = session(r);
        String id = datas(r, s).optString("id");
        for (Order o : orders) {
            if (o.id.equals(id) && o.userId.equals(s.user().id)) {
                if (!o.status.equals("0") && !o.status.equals("1")) {
                    throw fail("该订单无法取消");
                }
                o.status = "3";
                return ok("取消成功", "");
            }
        }
        throw fail("订单不存在");
    }

    // ------------------------------------------------------------------ security centre

    private JSONObject whetherBaseInfo(Request r) throws JSONException {
        User u = session(r).user();
        JSONObject company = new JSONObject().put("comUserInfo", u.comId.isEmpty() ? "no" : "yes").put("com_id", u.comId);
        return ok("", new JSONObject().put("whetherUserBaseInfo", u.hasBaseInfo() ? "yes" : "no").put("comUserInfo", company));
    }

    /** rel is a JSON string: the app reads new JSONObject(response.getString("rel")). */
    private JSONObject baseInfo(Request r) throws JSONException {
        User u = session(r).user();
        return ok("", new JSONObject().put("username", u.username).put("tel", u.tel).put("sex", u.sex)
                .put("headPic", u.headPic).put("resumeImage", u.resumeImage).put("resumeStatus", u.resumeStatus)
                .toString());
    }

    private JSONObject saveBaseInfo(Request r) throws JSONException {
        Session s = session(r);
        JSONObject d = datas(r, s);
        if (d.optString("username").isEmpty()) {
            throw fail("请填写姓名");
        }
        s.user().username = d.optString("username");
        s.user().sex = d.optString("sex");
        s.user().headPic = d.optString("headPic");
        return ok("保存成功", "");
    }

    private JSONObject realNameAuth(Request r) throws JSONException {
        Session s = session(r);
        JSONObject d = datas(r, s);
        if (d.optString("realName").isEmpty() || d.optString("idCard").isEmpty()) {
            throw fail("请填写真实姓名和身份证号");
        }
        s.user().realName = d.optString("realName");
        s.user().idCard = d.optString("idCard");
        return ok("认证成功", "");
    }

    private JSONObject emailAuth(Request r) throws JSONException {
        Session s = session(r);
        String email = datas(r, s).optString("email");
        if (!email.contains("@")) {
            throw fail("邮箱格式不正确");
        }
        s.user().email = email;
        return ok("认证成功", "");
    }

    private JSONObject setTradePassword(Request r) throws JSONException {
        Session s = session(r);
        String tradePassword = datas(r, s).optString("tradePassword");
        if (tradePassword.isEmpty()) {
            throw fail("请输入交易密码");
        }
        s.user().tradePassword = tradePassword;
        return ok("设置成功", "");
    }

    private JSONObject changeLoginPassword(Request r) throws JSONException {
        Session s = session(r);
        JSONObject d = datas(r, s);
        if (!s.user().password.equals(d.optString("oldPassword"))) {
            throw fail("原密码错误");
        }
        if (d.optString("newPassword").length() < 6) {
            throw fail("新密码长度不能少于6位");
        }
        s.user().password = d.optString("newPassword");
        return ok("修改成功", "");
    }

    private JSONObject emailAndIdCard(Request r) throws JSONException {
        User u = session(r).user();
        return ok("", new JSONObject().put("idCard", u.idCard).put("email", u.email));
    }

    /** datas {token, jgWhetherSend: 1 on, 2 off}. */
    private JSONObject jgSend(Request r) throws JSONException {
        JSONObject d = datas(r, null);
        User u = session(d.optString("token")).user();
        int send = d.optInt("jgWhetherSend");
        if (send != 1 && send != 2) {
            throw fail("参数错误");
        }
        u.jgWhetherSend = send;
        return ok("设置成功", "");
    }

    /** datas is the HashMap.toString "{token=...}" the settings screen sends. */
    private JSONObject signOut(Request r) throws JSONException {
        Session s = session(datas(r, null).optString("token"));
        sessions.remove(s.token());
        return ok("退出成功", "");
    }

    private JSONObject upload(Request r) throws JSONException {
        User u = session(r).user();
        Codec.FilePart file = r.files().get("file");
        if (file == null) {
            throw fail("请选择文件");
        }
        String old = r.param("filePathOld"); // the old file's URL, or its stored path
        if (!u.resumeImage.isEmpty() && (old.equals(u.resumeImage) || old.endsWith("/" + u.resumeImage))) {
            uploads.remove(u.resumeImage.substring("resumes/".length()));
        }
        String name = u.id + "_" + nextUpload++ + "_" + file.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, file.bytes());
        u.resumeImage = "resumes/" + name;
        u.resumeStatus = "2";
        return ok("上传成功", "").put("fileName", u.resumeImage);
    }

    private JSONObject jobDetails(Request r) throws JSONException {
        JSONObject job = jobs.get(datas(r, null).optString("jobId"));
        if (job == null) {
            throw fail("该职位不存在");
        }
        JSONObject company = companies.get(job.getString("comId"));
        return ok("", new JSONObject().put("job_name", job.getString("job_name"))
                .put("salary_min", job.getInt("salary_min")).put("salary_max", job.getInt("salary_max"))
                .put("com_name", company.getString("com_name")).put("com_logo", company.getString("com_logo")));
    }

    // ------------------------------------------------------------------ state records

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.tel.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String format(String pattern, Date time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(time);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class User {
        final String id;
        final String tel;
        String password = "";
        String type = "X2222";
        String comId = "";
        String username = "";
        String sex = "";
        String headPic = "";
        String realName = "";
        String idCard = "";
        String email = "";
        String tradePassword = "";
        String resumeImage = "";
        String resumeStatus = "";
        String refUserId;
        int balance;
        int jgWhetherSend = 1;
        boolean system;
        /** service id → number of paid purchases */
        final Map<String, Integer> bought = new HashMap<>();
        /** service id → price paid for the copy in use */
        final Map<String, Integer> using = new HashMap<>();

        User(String id, String tel) {
            this.id = id;
            this.tel = tel;
        }

        static User from(JSONObject j) throws JSONException {
            User u = new User(j.getString("id"), j.getString("tel"));
            u.password = j.optString("password");
            u.type = j.optString("type", "X2222");
            u.comId = j.optString("comId");
            u.username = j.optString("username");
            u.sex = j.optString("sex");
            u.headPic = j.optString("headPic");
            u.balance = j.optInt("balance");
            u.refUserId = j.has("refUserId") ? j.getString("refUserId") : null;
            u.system = j.optBoolean("system");
            return u;
        }

        boolean hasBaseInfo() {
            return !username.isEmpty() && !sex.isEmpty();
        }

        String displayName() {
            return username.isEmpty() ? tel : username;
        }
    }

    private static final class Order {
        String id;
        String orderNum;
        String userId;
        String serviceId;
        int price;
        String status;
        Date time;
    }

    private record Commission(String toUserId, String fromUserId, int money, Date time) {
    }
}
