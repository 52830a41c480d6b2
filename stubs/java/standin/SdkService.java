package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's own service (sign-in, SMS codes, orders, reports) at
 * https://api.sdkhost.example/, served on 127.0.0.1:443 with the self-signed certificate in
 * stubs/service.p12. Every parameter arrives RSA-encrypted for the real service's key, so it
 * answers by path and keeps what it can: the users it registered and the orders it placed.
 * order/paystate answers unpaid unless a test calls setPaid; a test may set a path's next answer.
 */
public final class SdkService {

    private static HttpsServer server;
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, String> nextAnswers = new ConcurrentHashMap<>();
    private static final List<JSONObject> users = new ArrayList<>();
    private static final List<JSONObject> orders = new ArrayList<>();
    private static volatile boolean paid;
    private static final String FAIL = "HTTP 500";

    private SdkService() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/service.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SdkService::handle);
        server.start();
    }

    /** For tests: whether order/paystate answers paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** For tests: the body of the next answer on that path, e.g. "member/login". */
    public static void setNextAnswer(String path, String body) {
        nextAnswers.put(path, body);
    }

    /** For tests: the next request on that path fails with HTTP 500. */
    public static void failNext(String path) {
        nextAnswers.put(path, FAIL);
    }

    /** The paths asked so far, in order. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Forgets what was asked, registered and ordered, and any answers a test set. */
    public static synchronized void reset() {
        calls.clear();
        nextAnswers.clear();
        users.clear();
        orders.clear();
        paid = false;
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().substring(1);
        calls.add(path);
        String body = nextAnswers.remove(path);
        String type = "application/json; charset=utf-8";
        if (body == null) {
            try {
                if (path.startsWith("html/") || path.startsWith("pay/")) {
                    type = "text/html; charset=utf-8";
                    body = "<html><body>" + path + "</body></html>";
                } else {
                    body = answer(path).toString();
                }
            } catch (Exception e) {
                body = "{\"code\":\"500\",\"message\":\"" + e + "\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(FAIL.equals(body) ? 500 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static synchronized JSONObject answer(String path) throws Exception {
        JSONObject data = new JSONObject();
        switch (path) {
            case "member/reg":
            case "member/mobilereg":
                data = newUser();
                break;
            case "member/login":
                data = users.isEmpty() ? newUser() : users.get(users.size() - 1);
                break;
            case "sys/globalconf":
                data.put("customerServiceNum", "800012345");
                break;
            case "order/place":
                JSONObject order = new JSONObject();
                order.put("orderNum", "DY" + (100000 + orders.size() + 1));
                order.put("creatime", new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
                orders.add(order);
                data.put("orderNum", order.getString("orderNum"));
                data.put("payString", "https://api.sdkhost.example/pay/" + order.getString("orderNum"));
                break;
            case "order/list":
                JSONArray rows = new JSONArray();
                for (JSONObject placed : orders) {
                    JSONObject row = new JSONObject(placed.toString());
                    row.put("status", paid ? "已支付" : "未支付");
                    rows.put(row);
                }
                data.put("orderList", rows);
                break;
            case "order/paystate":
                if (!paid) {
                    return result("1", "订单未支付", data);
                }
                break;
            case "member/sendcode":
                return result("0", "验证码已发送", data);
            case "member/checkcode":
            case "member/bindphone":
            case "member/unbindphone":
            case "member/retriepasswd":
            case "member/changepasswd":
            case "member/certif":
            case "member/gamehandle":
            case "member/equip":
            case "logapp/putlog":
                break;
            default:
                return result("404", "no such path: " + path, data);
        }
        return result("0", "成功", data);
    }

    private static JSONObject newUser() throws Exception {
        JSONObject user = new JSONObject();
        int id = 10000 + users.size() + 1;
        user.put("userId", String.valueOf(id));
        user.put("username", "dy" + id);
        user.put("mobile", "");
        user.put("certif", "0");
        users.add(user);
        return user;
    }

    private static JSONObject result(String code, String message, JSONObject data) throws Exception {
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
