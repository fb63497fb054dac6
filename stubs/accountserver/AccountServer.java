/*
 * Stand-in for the app's remote account and VIP server (register, login, VIP prices, VIP update),
 * and for WeChat's sign-in API (access_token, userinfo), which can't be reached here. A small HTTP
 * server on loopback; users and issued WeChat tokens are kept in memory while it runs, the VIP
 * prices come from vip_prices.json beside this class. It cannot check a payment, so api/updateVip
 * always refuses. A WeChat code always gives the same openid; the nickname follows the openid.
 */
package accountserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class AccountServer {
    private final HttpServer server;
    private final JsonElement vipPrices;
    private final Gson gson = new Gson();
    /** 用户名 -> 用户（字段名同 app 的 User 模型）；请求由同一个分发线程依次处理 */
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    /** 发出的微信 access_token -> openid */
    private final Map<String, String> wechatTokens = new HashMap<>();

    private AccountServer(HttpServer server, JsonElement vipPrices) {
        this.server = server;
        this.vipPrices = vipPrices;
    }

    /** 在 127.0.0.1 的端口上启动（0 = 任一空闲端口） */
    public static AccountServer start(int port) {
        try (InputStream in = AccountServer.class.getResourceAsStream("vip_prices.json")) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            AccountServer s = new AccountServer(http, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            s.route("/api/doRegister", s::register);
            s.route("/api/dologin", s::login);
            s.route("/api/queryVipPriceByKey", form -> answer(200, "查询成功", s.vipPrices));
            s.route("/api/updateVip", form -> answer(3, "订单未支付，无法开通会员", null));
            s.route("/sns/oauth2/access_token", s::wechatToken);
            s.route("/sns/userinfo", s::wechatUserInfo);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, Object> register(Map<String, String> form) {
        String username = form.get("username");
        if (users.containsKey(username)) {
            return answer(1, "账号已存在", null);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", username);
        user.put("password", form.get("pwd"));
        user.put("nickName", form.get("nickName"));
        user.put("loginType", form.get("loginType"));
        user.put("isVip", 0);
        users.put(username, user);
        return answer(200, "注册成功", user);
    }

    private Map<String, Object> login(Map<String, String> form) {
        Map<String, Object> user = users.get(form.get("username"));
        if (user == null || !user.get("password").equals(form.get("pwd"))) {
            return answer(2, "用户名或密码错误", null);
        }
        return answer(200, "登录成功", user);
    }

    /**
     * A code is never refused here, even when reused, and the reply carries only openid and
     * access_token; WeChat rejects a used code with an errcode and also returns expires_in,
     * refresh_token and scope.
     */
    private Map<String, Object> wechatToken(Map<String, String> query) {
        String openid = "o" + UUID.nameUUIDFromBytes(("wechat:" + query.get("code")).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        String token = UUID.randomUUID().toString();
        wechatTokens.put(token, openid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", openid);
        m.put("access_token", token);
        return m;
    }

    /**
     * Only access_token is checked and any openid parameter is ignored, whereas WeChat's userinfo
     * takes both; the reply also lacks profile fields WeChat returns, such as headimgurl.
     */
    private Map<String, Object> wechatUserInfo(Map<String, String> query) {
        String openid = wechatTokens.get(query.get("access_token"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (openid == null) {
            m.put("errcode", 40014);
            m.put("errmsg", "invalid access_token");
        } else {
            m.put("openid", openid);
            m.put("nickname", "微信用户" + openid.substring(openid.length() - 4));
        }
        return m;
    }

    private static Map<String, Object> answer(int code, String msg, Object obj) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("obj", obj);
        return m;
    }

    private void route(String path, Function<Map<String, String>, Map<String, Object>> action) {
        server.createContext(path, exchange -> {
            byte[] body = gson.toJson(action.apply(readForm(exchange))).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** 解析查询串和 application/x-www-form-urlencoded 请求体 */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query + "&") + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
