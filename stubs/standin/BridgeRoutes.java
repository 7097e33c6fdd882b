// Stand-in for the bridge's server (the one com.aldavio.sdk.msdk talks to: the game's sign-in and billing
// behind the platform). Part of the stand-in server (see StandInServer). Routes under /msdk/ take a form
// by POST and answer {"code", "msg", "data"} computed from what they are sent and what is stored: the apps
// and their keys, the tokens issued (a login is checked against the platform stand-in's records), the
// orders taken with those tokens, role reports and events.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeRoutes {
    private final PlatformRoutes platform;
    private final Map<String, String> appKeys = new HashMap<>();
    /** token -> the username it was issued to. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> userIds = new HashMap<>();
    /** Orders taken (the form sent, with "moid" added), role reports and events (each the form sent). */
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    BridgeRoutes(PlatformRoutes platform) {
        this.platform = platform;
    }

    /** Makes an app known, with the key its init must send. */
    public synchronized void registerApp(String appid, String appkey) {
        appKeys.put(appid, appkey);
    }

    /** The username a token was issued to, or null. */
    public synchronized String userOf(String token) {
        return tokens.get(token);
    }

    interface Route {
        Object answer(Map<String, String> form);
    }

    void register(HttpServer server) {
        route(server, "/msdk/init", this::init);
        route(server, "/msdk/login", this::login);
        route(server, "/msdk/pay", this::pay);
        route(server, "/msdk/role", form -> store(roles, form));
        route(server, "/msdk/event", form -> store(events, form));
    }

    private void route(HttpServer server, String path, Route route) {
        server.createContext(path, exchange -> {
            Map<String, String> form = StandInServer.parseForm(StandInServer.readBody(exchange));
            Object reply;
            synchronized (this) {
                reply = appKeys.containsKey(form.get("appid")) ? route.answer(form) : fail("未知的应用");
            }
            StandInServer.send(exchange, 200, PlatformRoutes.Json.write(reply));
        });
    }

    private Object init(Map<String, String> form) {
        return appKeys.get(form.get("appid")).equals(form.get("appkey")) ? ok(null) : fail("appkey错误");
    }

    /** sign, logintime, username: the platform's login. A token when the platform issued that sign. */
    private Object login(Map<String, String> form) {
        String username = form.get("username");
        if (!platform.checkLogin(username, form.get("sign"), form.get("logintime"))) {
            return fail("登录校验失败");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        if (!userIds.containsKey(username)) {
            userIds.put(username, String.valueOf(userIds.size() + 1));
        }
        return ok(PlatformRoutes.map("token", token, "userid", userIds.get(username), "username", username));
    }

    /** access_token and the order (MPayInfo's fields): our order id moid, only for a token issued here. */
    private Object pay(Map<String, String> form) {
        if (!tokens.containsKey(form.get("access_token"))) {
            return fail("请先登录");
        }
        String moid = "M" + (orders.size() + 1) + "-" + System.currentTimeMillis();
        form.put("moid", moid);
        orders.add(form);
        return ok(PlatformRoutes.map("moid", moid, "doid", form.get("doid"), "dmoney", form.get("dmoney")));
    }

    private Object store(List<Map<String, String>> list, Map<String, String> form) {
        list.add(form);
        return ok(null);
    }

    private static Object ok(Object data) {
        return PlatformRoutes.map("code", 1, "msg", "ok", "data", data);
    }

    private static Object fail(String msg) {
        return PlatformRoutes.map("code", 0, "msg", msg);
    }
}
