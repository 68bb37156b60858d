/*
 * Stand-in for the app's server (not to be had): a small plain-Java HTTP server on this machine serving every address
 * of ConstURL and AppContext (login, user info, SMS code, register, latest version, behaviour log, video resource info,
 * privacy page). It keeps users (MD5 passwords), SMS codes (printed to stdout in place of an SMS gateway),
 * the latest app version and the behaviour-log records, prints each login it answers and each record it receives,
 * issues a new token at each login, and computes every answer from the request and what it keeps.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class XuankeServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static class User {
        String id, userName, nickName, phoneNumber, passwordMd5, logoURL = "";
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xuanke-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, User> usersByName = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<String> logRecords = new CopyOnWriteArrayList<>();
    /** Version code and its answer, swapped as one. */
    private final AtomicReference<Map.Entry<Integer, Map<String, String>>> latestVersion = new AtomicReference<>();
    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();

    private XuankeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static XuankeServer start(int port) throws IOException {
        return new XuankeServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void addUser(String userName, String password) {
        createUser(userName, md5(password));
    }

    /** Null when the name is taken. */
    private User createUser(String userName, String passwordMd5) {
        User user = new User();
        user.userName = userName;
        user.nickName = userName;
        user.phoneNumber = userName.matches("1\\d{10}") ? userName : "";
        user.passwordMd5 = passwordMd5;
        user.id = String.valueOf(nextId.getAndIncrement());
        if (usersByName.putIfAbsent(userName, user) != null) {
            return null;
        }
        usersById.put(user.id, user);
        return user;
    }

    public void setLatestVersion(int versionCode, String versionName, String installUrl, String mustUpdate, String desc) {
        Map<String, String> version = new LinkedHashMap<>();
        version.put("installUrl", installUrl);
        version.put("mustUpdate", mustUpdate);
        version.put("value", versionName);
        version.put("desc", desc);
        latestVersion.set(new AbstractMap.SimpleImmutableEntry<>(versionCode, version));
    }

    public String lastSmsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    public List<String> logRecords() {
        return new ArrayList<>(logRecords);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/user/login":
                    login(exchange, query);
                    break;
                case "/user/info":
                    User user = usersById.get(String.valueOf(query.get("userId")));
                    if (user == null) {
                        json(exchange, 200, answer("404", "用户不存在", null));
                    } else {
                        json(exchange, 200, answer("200", "ok", userMap(user, false)));
                    }
                    break;
                case "/sms/code":
                    String phone = query.get("phoneNumber");
                    if (phone == null || !phone.matches("1\\d{10}")) {
                        json(exchange, 200, answer("400", "手机号无效", "false"));
                        break;
                    }
                    String code = String.format("%06d", random.nextInt(1000000));
                    smsCodes.put(phone, code);
                    System.out.println("SMS to " + phone + ": 您的验证码是" + code);
                    json(exchange, 200, answer("200", "验证码已发送", "true"));
                    break;
                case "/user/register":
                    register(exchange, query);
                    break;
                case "/app/version":
                    version(exchange, query);
                    break;
                case "/log":
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    JsonObject record = jsonObject(body);
                    if (!"POST".equals(exchange.getRequestMethod()) || record == null) {
                        json(exchange, 400, status("400", "需要一条JSON日志"));
                        break;
                    }
                    logRecords.add(body);
                    System.out.println("log " + record.get("code") + " " + record.get("action"));
                    json(exchange, 200, status("200", "ok"));
                    break;
                case "/work/res":
                    String videoFile = query.get("videoFile");
                    if (videoFile == null || videoFile.isEmpty()) {
                        json(exchange, 400, status("400", "缺少参数"));
                        break;
                    }
                    String name = videoFile.substring(Math.max(videoFile.lastIndexOf('/'), videoFile.lastIndexOf('\\')) + 1);
                    Map<String, String> res = new LinkedHashMap<>();
                    res.put("resourceUrl", baseUrl() + "res/" + name);
                    json(exchange, 200, answer("200", "ok", res));
                    break;
                case "/privacy":
                    send(exchange, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body>"
                            + "<h3>隐私政策</h3><p>我们只收集提供服务所需的信息：账号、设备标识和使用记录。</p>"
                            + "<p>您的信息仅用于登录、作品保存和改进服务，不会出售给第三方。</p>"
                            + "<p>您可以随时在应用中注销账号并删除本地草稿。</p></body></html>");
                    break;
                default:
                    json(exchange, 404, status("404", "未知地址"));
            }
        } catch (RuntimeException e) {
            json(exchange, 500, status("500", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, Map<String, String> query) throws IOException {
        User user = usersByName.get(String.valueOf(query.get("userName")));
        String passWord = query.get("passWord");
        boolean ok = user != null && passWord != null && user.passwordMd5.equalsIgnoreCase(passWord);
        System.out.println("login " + query.get("userName") + ": " + (ok ? "ok" : "refused"));
        if (!ok) {
            json(exchange, 200, answer("401", "用户名或密码错误", null));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> result = userMap(user, true);
        result.put("token", token);
        json(exchange, 200, answer("200", "登录成功", result));
    }

    private void register(HttpExchange exchange, Map<String, String> query) throws IOException {
        String phone = query.get("phoneNumber");
        String smsCode = query.get("smsCode");
        if (phone != null && usersByName.containsKey(phone)) {
            json(exchange, 200, answer("400", "该手机号已注册", "false"));
            return;
        }
        if (phone == null || smsCode == null || !smsCode.equals(smsCodes.get(phone))) {
            json(exchange, 200, answer("400", "验证码错误", "false"));
            return;
        }
        String passWord = query.get("passWord");
        if (createUser(phone, passWord == null ? "" : passWord) == null) {
            json(exchange, 200, answer("400", "该手机号已注册", "false"));
            return;
        }
        smsCodes.remove(phone, smsCode);
        json(exchange, 200, answer("200", "注册成功", "true"));
    }

    private void version(HttpExchange exchange, Map<String, String> query) throws IOException {
        int version;
        try {
            version = Integer.parseInt(String.valueOf(query.get("version")).trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        Map.Entry<Integer, Map<String, String>> latest = latestVersion.get();
        if (latest != null && latest.getKey() > version) {
            json(exchange, 200, answer("200", "ok", latest.getValue()));
        } else {
            json(exchange, 200, answer("200", "已是最新版本", null));
        }
    }

    private static Map<String, String> userMap(User user, boolean forLogin) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("id", user.id);
        map.put("userName", user.userName);
        map.put("nickName", user.nickName);
        if (!forLogin) {
            map.put("phoneNumber", user.phoneNumber);
        }
        map.put("logoURL", user.logoURL);
        return map;
    }

    private static Map<String, Object> status(String status, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        return map;
    }

    private static Map<String, Object> answer(String status, String msg, Object result) {
        Map<String, Object> map = status(status, msg);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", result);
        map.put("data", data);
        return map;
    }

    /** Null when the body is not a JSON object. */
    private static JsonObject jsonObject(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        XuankeServer server = start(Integer.getInteger("xuanke.port", 8866));
        String seed = System.getProperty("xuanke.user", "demo:123456");
        int colon = seed.indexOf(':');
        server.addUser(colon < 0 ? seed : seed.substring(0, colon), colon < 0 ? "" : seed.substring(colon + 1));
        Integer latest = Integer.getInteger("xuanke.latestVersion");
        if (latest != null) {
            server.setLatestVersion(latest, String.valueOf(latest), server.baseUrl() + "apk/xuanke.apk", "0", "新版本 " + latest);
        }
        System.out.println("XuankeServer at " + server.baseUrl());
    }
}
