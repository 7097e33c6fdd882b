// Stand-in for the platform's sign-in and billing server (the one com.fendevio.sdk.util.GetDataImpl
// talks to). Part of the stand-in server (see StandInServer). Every route takes a JSON body by POST
// and answers JSON computed from what it is sent and what it stored: accounts with passwords and
// phones, sub-accounts with their signs, codes per phone, visitors, real-name records, notices and
// read marks, settings, role data, red-spot counts, messages and orders. Orders stay unpaid unless
// markPaid is called for their attach (the game's order id).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlatformRoutes {
    /** The salt the SDK's UConstants.SALFK holds: access_token = md5(username + salt + time). */
    static final String MESSAGE_SALT = "SALFK_PLACEHOLDER";

    static class SubAccount {
        String username;
        String nickname;
        String sign = "";
        long loginTime;
    }

    static class Account {
        String username;
        String password;
        String phone;
        String imei;
        String openid;
        String realname;
        String idcard;
        boolean isNeed;
        boolean isForce;
        boolean askOnLogin;
        boolean online;
        long lastUpdateTime;
        final List<SubAccount> subs = new ArrayList<>();
        final Set<String> readNotices = new HashSet<>();
        final List<Long> messages = new ArrayList<>();
        Map<String, Object> lastRole;
    }

    static class Notice {
        String id;
        String title;
        String content;
        String button;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Set<String>> issuedSigns = new HashMap<>();
    private final Map<String, String> signs = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> authorized = new HashMap<>();
    private final Set<String> pendingAuth = new HashSet<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, String> gameNames = new HashMap<>();
    private final Random random = new Random();
    private int visitorCount;
    private int orderCount;

    private String latestVersion;
    private double discount = 1;
    private String huodongStatus = "0";
    private int huodongTime = 10;
    private int fangchenmiTime;
    private String adImg;
    private String adUrl;
    private int[] redSpots = new int[6];
    private String serviceTel = "";
    private String serviceQq = "";

    // ------------------------------------------------------------------ seeding and checks for tests

    /** Adds an account (with one sub-account) or resets its password. */
    public synchronized void addAccount(String username, String password) {
        Account a = accounts.get(username);
        if (a == null) {
            newAccount(username, password);
        } else {
            a.password = password;
        }
    }

    /** The password the account now has, or null for an unknown account. */
    public synchronized String passwordOf(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.password;
    }

    /** Binds a phone to an account. */
    public synchronized void setPhone(String username, String phone) {
        accounts.get(username).phone = phone;
    }

    /** The phone bound to an account, or null. */
    public synchronized String phoneOf(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.phone;
    }

    /** Adds one more sub-account; returns its username. */
    public synchronized String addSubAccount(String username, String nickname) {
        Account a = accounts.get(username);
        SubAccount s = new SubAccount();
        s.username = username + "_" + (a.subs.size() + 1);
        s.nickname = nickname;
        a.subs.add(s);
        return s.username;
    }

    /** Records a real name and id card for the account (as a submitted real-name form would). */
    public synchronized void setRealName(String username, String realname, String idcard) {
        Account a = accounts.get(username);
        a.realname = realname;
        a.idcard = idcard;
    }

    /** The id card on record for the account, or null. */
    public synchronized String idcardOf(String username) {
        Account a = accounts.get(username);
        return a == null ? null : a.idcard;
    }

    /**
     * The account's real-name policy: isNeed = ask for real name after login (is_need), isForce =
     * the dialog can't be skipped (is_force), askOnLogin = the login reply's rz is "1" while no id
     * card is on record. All false for a new account.
     */
    public synchronized void setRealNamePolicy(String username, boolean isNeed, boolean isForce, boolean askOnLogin) {
        Account a = accounts.get(username);
        a.isNeed = isNeed;
        a.isForce = isForce;
        a.askOnLogin = askOnLogin;
    }

    /** The last code sent to a phone (the "SMS"), or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** Publishes a notice; returns its id. Each account sees the oldest one it hasn't read. */
    public synchronized String addNotice(String title, String content) {
        Notice n = new Notice();
        n.id = String.valueOf(notices.size() + 1);
        n.title = title;
        n.content = content;
        n.button = "我知道了";
        notices.add(n);
        return n.id;
    }

    public synchronized boolean hasRead(String username, String noticeId) {
        Account a = accounts.get(username);
        return a != null && a.readNotices.contains(noticeId);
    }

    /** Clients with a lower versionName get force_pupdate 1; null turns it off. */
    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** The login reply's sdk_url settings: the activity window (status "1", delay in seconds) and the anti-addiction interval. */
    public synchronized void setLoginSettings(String huodongStatus, int huodongTime, int fangchenmiTime) {
        this.huodongStatus = huodongStatus;
        this.huodongTime = huodongTime;
        this.fangchenmiTime = fangchenmiTime;
    }

    public synchronized void setDiscount(double discount) {
        this.discount = discount;
    }

    public synchronized void setGameName(String gameid, String name) {
        gameNames.put(gameid, name);
    }

    /** The activity window's image and target. */
    public synchronized void setOpenWindowAd(String img, String url) {
        adImg = img;
        adUrl = url;
    }

    /** Red-spot counts: new servers open/future, card total/log, transaction log, posts log. */
    public synchronized void setRedSpots(int open, int future, int cardTotal, int cardLog, int transactionLog, int postsLog) {
        redSpots = new int[]{open, future, cardTotal, cardLog, transactionLog, postsLog};
    }

    public synchronized void setServiceContact(String tel, String qq) {
        serviceTel = tel;
        serviceQq = qq;
    }

    /** A new message for the account, dated now. */
    public synchronized void addMessage(String username) {
        accounts.get(username).messages.add(System.currentTimeMillis() / 1000);
    }

    /** The partner app confirms an auth code for an account: the next auth_login with it answers 101. */
    public synchronized void authorize(String authCode, String username) {
        pendingAuth.remove(authCode);
        authorized.put(authCode, username);
    }

    /** Whether the account is logged in (a login here and no logout since). */
    public synchronized boolean isOnline(String username) {
        Account a = accounts.get(username);
        return a != null && a.online;
    }

    /** The last role data reported for the account, or null. */
    public synchronized Map<String, Object> lastRole(String username) {
        Account a = accounts.get(username);
        return a == null || a.lastRole == null ? null : new LinkedHashMap<>(a.lastRole);
    }

    /** The order the charge screen sent for this attach (the game's order id), or null. */
    public synchronized Map<String, Object> order(String attach) {
        Map<String, Object> o = orders.get(attach);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    /** Marks the order with this attach paid (before or after it reaches the server). */
    public synchronized void markPaid(String attach) {
        paid.add(attach);
    }

    /** True when this sign and login time were issued to this user (account or sub-account) by a login here. */
    public synchronized boolean checkLogin(String username, String sign, String logintime) {
        Set<String> set = issuedSigns.get(username);
        return set != null && set.contains(sign + "|" + logintime);
    }

    // ------------------------------------------------------------------ routes

    interface Route {
        Object answer(Map<String, Object> req, String base);
    }

    void register(HttpServer server) {
        route(server, "/sdk/login", this::login);
        route(server, "/sdk/visitorlogin", this::visitorLogin);
        route(server, "/sdk/weixinlogin", this::weixinLogin);
        route(server, "/sdk/authlogin", this::authLogin);
        route(server, "/sdk/register", this::register);
        route(server, "/sdk/phoneregister", this::phoneRegister);
        route(server, "/sdk/phonelogin", this::phoneLogin);
        route(server, "/sdk/randomname", this::randomName);
        route(server, "/sdk/code", this::code);
        route(server, "/sdk/bindphone", this::bindPhone);
        route(server, "/sdk/forgetpwd", this::forgetPassword);
        route(server, "/sdk/logout", this::logout);
        route(server, "/sdk/trumpet", this::trumpet);
        route(server, "/sdk/checkbind", this::checkBind);
        route(server, "/sdk/checkadult", this::checkAdult);
        route(server, "/sdk/bindverified", this::bindVerified);
        route(server, "/sdk/identify", this::identify);
        route(server, "/sdk/updatetime", this::updateTime);
        route(server, "/sdk/discount", this::discount);
        route(server, "/sdk/pay", this::pay);
        route(server, "/sdk/gameinfo", this::gameInfo);
        route(server, "/sdk/navigation", this::navigation);
        route(server, "/sdk/telqq", this::telQq);
        route(server, "/sdk/role", this::role);
        route(server, "/sdk/notice", this::notice);
        route(server, "/sdk/noticeread", this::noticeRead);
        route(server, "/sdk/openwindow", this::openWindow);
        route(server, "/sdk/redspot", this::redSpot);
        route(server, "/sdk/newmessage", this::newMessage);
        route(server, "/sdk/maindata", this::mainData);
        server.createContext("/appview/", this::page);
        server.createContext("/img/", this::image);
    }

    private void route(HttpServer server, String path, Route route) {
        server.createContext(path, exchange -> {
            try {
                Object parsed = Json.parse(StandInServer.readBody(exchange));
                @SuppressWarnings("unchecked")
                Map<String, Object> req = parsed instanceof Map ? (Map<String, Object>) parsed : new HashMap<>();
                Object reply;
                synchronized (this) {
                    reply = route.answer(req, baseOf(exchange));
                }
                StandInServer.send(exchange, 200, Json.write(reply));
            } catch (RuntimeException e) {
                StandInServer.send(exchange, 400, Json.write(map("code", 0, "msg", "bad request: " + e.getMessage())));
            }
        });
    }

    /** The web pages the SDK opens (agreement, privacy, service, download, float tabs): a plain page naming its path. */
    private void page(HttpExchange exchange) throws IOException {
        byte[] html = ("<html><body><h1>" + exchange.getRequestURI().getPath() + "</h1></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, html.length);
        exchange.getResponseBody().write(html);
        exchange.close();
    }

    /** The float ball's three images (LoginMsgConfig.LOGOPIC: complete, left, right), each its own colour. */
    private static final Map<String, Integer> IMAGE_COLOURS = Map.of(
            "/img/float.png", 0x8E24AA, "/img/float_left.png", 0x00897B, "/img/float_right.png", 0xE53935);

    /** The images the replies name (banner, icons, avatar, ad, the ball): one small solid square, blue unless named above. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage square = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int colour = IMAGE_COLOURS.getOrDefault(exchange.getRequestURI().getPath(), 0x4A90E2);
        for (int i = 0; i < 32 * 32; i++) {
            square.setRGB(i % 32, i / 32, colour);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        png.writeTo(exchange.getResponseBody());
        exchange.close();
    }

    private static String baseOf(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    // login family ---------------------------------------------------------------------------

    /** WancmsUserInfo.buildJson: z username (or bound phone), b password. Reply: parseLoginJson. */
    private Object login(Map<String, Object> req, String base) {
        String name = str(req, "z");
        Account a = accounts.get(name);
        if (a == null) {
            a = byPhone(name);
        }
        if (a == null) {
            return loginFail(-1, "账号不存在");
        }
        if (!a.password.equals(str(req, "b"))) {
            return loginFail(-2, "密码错误");
        }
        return loginReply(a, str(req, "sid"), "0", base);
    }

    /** WancmsUserInfo.buildVisitorJson: h imei. Reply: parseLoginJson; h "1" while no phone is bound. */
    private Object visitorLogin(Map<String, Object> req, String base) {
        String imei = str(req, "h");
        Account a = null;
        if (!imei.isEmpty()) {
            for (Account x : accounts.values()) {
                if (imei.equals(x.imei)) {
                    a = x;
                }
            }
        }
        if (a == null) {
            String name;
            do {
                name = "yk" + (10000 + ++visitorCount);
            } while (accounts.containsKey(name));
            a = newAccount(name, randomPassword());
            a.imei = imei;
        }
        return loginReply(a, "", a.phone == null ? "1" : "0", base);
    }

    /** LoginActivity's body: g openid. Reply: ResultCode.parseJson (z, b, c, d sign, e time, f msg). */
    private Object weixinLogin(Map<String, Object> req, String base) {
        String openid = str(req, "g");
        if (openid.isEmpty()) {
            return map("z", -1, "f", "缺少 openid", "e", "");
        }
        Account a = null;
        for (Account x : accounts.values()) {
            if (openid.equals(x.openid)) {
                a = x;
            }
        }
        if (a == null) {
            a = newAccount("wx" + md5(openid).substring(0, 10), randomPassword());
            a.openid = openid;
        }
        long time = issue(a);
        return map("z", 1, "b", a.username, "c", a.password, "d", lastSign(a), "e", time, "f", "登录成功");
    }

    /** {auth_code}. Reply: authJson (z, a code, b, c, d msg): "" gets a new code and 100; an authorized code 101 with its account. */
    private Object authLogin(Map<String, Object> req, String base) {
        String code = str(req, "auth_code");
        if (code.isEmpty()) {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            pendingAuth.add(code);
            return map("z", 100, "a", code, "d", "请在合作 App 中授权");
        }
        String username = authorized.remove(code);
        if (username != null && accounts.containsKey(username)) {
            Account a = accounts.get(username);
            return map("z", 101, "a", code, "b", a.username, "c", a.password, "d", "授权成功");
        }
        return map("z", 0, "a", code, "d", pendingAuth.contains(code) ? "等待授权" : "无效的授权码");
    }

    /** buildRegisterJson: z username, b password. Reply: regJson (z, b, c, d msg, e). */
    private Object register(Map<String, Object> req, String base) {
        String name = str(req, "z");
        String pwd = str(req, "b");
        if (!name.matches("[A-Za-z0-9]{6,12}")) {
            return regFail(-1, "账号只能由6到12位英文或数字组成");
        }
        if (!pwd.matches("[A-Za-z0-9]{6,12}")) {
            return regFail(-2, "密码只能由6到12位英文或数字组成");
        }
        if (accounts.containsKey(name) || byPhone(name) != null) {
            return regFail(-6, "该账号已被注册");
        }
        newAccount(name, pwd);
        return regReply(name, pwd, "注册成功");
    }

    /** buildRegisterJson with z phone, b password, i code. -7 when the phone is taken. */
    private Object phoneRegister(Map<String, Object> req, String base) {
        String phone = str(req, "z");
        String pwd = str(req, "b");
        if (accounts.containsKey(phone) || byPhone(phone) != null) {
            return regFail(-7, "此手机号已经注册过");
        }
        if (!useCode(phone, str(req, "i"))) {
            return regFail(-3, "验证码错误");
        }
        if (!pwd.matches("[A-Za-z0-9]{6,12}")) {
            return regFail(-2, "密码只能由6到12位英文或数字组成");
        }
        Account a = newAccount(phone, pwd);
        a.phone = phone;
        return regReply(phone, pwd, "注册成功");
    }

    /** buildRegisterJson with z phone, i code: logs in the phone's account, registering it first when new. */
    private Object phoneLogin(Map<String, Object> req, String base) {
        String phone = str(req, "z");
        if (!phone.matches("1\\d{10}")) {
            return regFail(-1, "手机号码格式错误");
        }
        if (!useCode(phone, str(req, "i"))) {
            return regFail(-3, "验证码错误");
        }
        Account a = byPhone(phone);
        if (a == null) {
            a = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone, randomPassword());
            a.phone = phone;
        }
        return regReply(a.username, a.password, "登录成功");
    }

    /** Reply: oneregJson (z, b username, c msg), a name nobody has. */
    private Object randomName(Map<String, Object> req, String base) {
        String name;
        do {
            name = "u" + (1000000 + random.nextInt(9000000));
        } while (accounts.containsKey(name));
        return map("z", 1, "b", name, "c", "");
    }

    /** buildIdentifyJson*: b phone, c purpose. Sends (stores) a new 6-digit code for the phone. */
    private Object code(Map<String, Object> req, String base) {
        String phone = str(req, "b");
        if (!phone.matches("1\\d{10}")) {
            return map("z", -1, "b", "手机号码格式错误");
        }
        codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return map("z", 1, "b", "验证码已发送");
    }

    /** buildVisitorBindingJson: u username, h phone, i code, j new password (optional). */
    private Object bindPhone(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "u"));
        String phone = str(req, "h");
        if (a == null) {
            return map("z", -1, "b", "账号不存在");
        }
        Account owner = byPhone(phone);
        if (owner != null && owner != a) {
            return map("z", -7, "b", "此手机号已绑定其他账号");
        }
        if (!useCode(phone, str(req, "i"))) {
            return map("z", -3, "b", "验证码错误");
        }
        a.phone = phone;
        if (!str(req, "j").isEmpty()) {
            a.password = str(req, "j");
        }
        return map("z", 1, "b", "绑定成功");
    }

    /** changePwd: z phone, i code, c new password (b when c is absent). */
    private Object forgetPassword(Map<String, Object> req, String base) {
        String phone = str(req, "z");
        String pwd = str(req, "c").isEmpty() ? str(req, "b") : str(req, "c");
        Account a = byPhone(phone);
        if (a == null) {
            return map("z", -1, "b", "该手机号未绑定账号");
        }
        if (!pwd.matches("[A-Za-z0-9]{6,12}")) {
            return map("z", -2, "b", "密码只能由6到12位英文或数字组成");
        }
        if (!useCode(phone, str(req, "i"))) {
            return map("z", -3, "b", "验证码错误");
        }
        a.password = pwd;
        return map("z", 1, "b", "密码修改成功");
    }

    /** outInfoToJson: z username. Reply: loginoutJson (z, b msg). */
    private Object logout(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "z"));
        if (a == null) {
            return map("z", -1, "b", "账号不存在");
        }
        a.online = false;
        return map("z", 1, "b", "退出成功");
    }

    /** {username}: the logged-in account's sub-accounts, each with a newly issued sign and login_time. */
    private Object trumpet(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        List<Object> data = new ArrayList<>();
        if (a == null || !a.online) {
            return map("code", "0", "msg", "请先登录", "data", data);
        }
        long time = System.currentTimeMillis() / 1000;
        for (SubAccount s : a.subs) {
            s.loginTime = time;
            s.sign = newSign(s.username, time);
            data.add(map("username", s.username, "nickname", s.nickname, "nickname1", a.username,
                    "nickname2", s.nickname, "sign", s.sign, "login_time", String.valueOf(time), "status", "1"));
        }
        return map("code", "1", "msg", "ok", "data", data);
    }

    // real name -----------------------------------------------------------------------------

    /** {username}: is_need "1" while the account's policy asks and no id card is on record. */
    private Object checkBind(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return map("code", "0", "msg", "账号不存在");
        }
        return map("code", "1", "is_need", flag(a.isNeed && a.idcard == null), "is_force", flag(a.isForce),
                "had_idcard", flag(a.idcard != null));
    }

    /** {username}: had_idcard; is_need "1" for a minor; is_force per policy. */
    private Object checkAdult(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return map("code", "0", "msg", "账号不存在");
        }
        boolean minor = a.idcard != null && ageOf(a.idcard) < 18;
        return map("code", "1", "had_idcard", flag(a.idcard != null), "is_need", flag(minor), "is_force", flag(a.isForce));
    }

    /** {username, realname, idcard}. Reply (BaseResult): "1" bound; "-777" a minor under a forced policy; "0" bad input. */
    private Object bindVerified(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        String realname = str(req, "realname");
        String idcard = str(req, "idcard");
        if (a == null) {
            return map("code", "0", "msg", "账号不存在");
        }
        if (realname.isEmpty() || ageOf(idcard) < 0) {
            return map("code", "0", "msg", "姓名或身份证号码不正确");
        }
        a.realname = realname;
        a.idcard = idcard.toUpperCase();
        if (a.isForce && ageOf(idcard) < 18) {
            return map("code", "-777", "msg", "未成年人不可进入游戏，请切换账号");
        }
        return map("code", "1", "msg", "认证成功");
    }

    /** {i username, r name, id idcard}. Reply: parseTTBTwoJson (z, b text shown, c msg). */
    private Object identify(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "i"));
        String realname = str(req, "r");
        String idcard = str(req, "id");
        if (a == null) {
            return map("z", -1, "b", "账号不存在", "c", "账号不存在");
        }
        if (realname.isEmpty() || ageOf(idcard) < 0) {
            return map("z", 0, "b", "姓名或身份证号码不正确", "c", "认证失败");
        }
        a.realname = realname;
        a.idcard = idcard.toUpperCase();
        return map("z", 1, "b", "实名认证成功", "c", "认证成功");
    }

    /** {username, gameid}: records the time the account was last online. */
    private Object updateTime(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return map("code", "0", "msg", "账号不存在");
        }
        a.lastUpdateTime = System.currentTimeMillis() / 1000;
        return map("code", "1", "msg", "ok");
    }

    // pay -----------------------------------------------------------------------------------

    /** {username}. Reply: parseDiscountJson (code, data discount, msg): -51 no id card, -52 a minor. */
    private Object discount(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        Object refusal = payRefusal(a);
        if (refusal != null) {
            return refusal;
        }
        return map("code", 1, "data", discount, "msg", "ok");
    }

    private Object payRefusal(Account a) {
        if (a == null || !a.online) {
            return map("code", 0, "msg", "请先登录");
        }
        if (a.idcard == null) {
            return map("code", -51, "msg", "支付前请实名认证");
        }
        if (ageOf(a.idcard) < 18) {
            return map("code", -52, "msg", "未成年人不可支付");
        }
        return null;
    }

    /** {username, roleid, serverid, money, productname, productdesc, attach, paytype}. Reply: parseCFTJson (z 1 paid / 0 unpaid, b, c msg, d order id). */
    private Object pay(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        Object refusal = payRefusal(a);
        if (refusal != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> r = (Map<String, Object>) refusal;
            return map("z", r.get("code"), "b", "", "c", r.get("msg"), "d", "");
        }
        String attach = str(req, "attach");
        Map<String, Object> order = orders.get(attach);
        if (order == null) {
            order = new LinkedHashMap<>(req);
            order.put("orderid", "P" + (100000 + ++orderCount));
            orders.put(attach, order);
        }
        boolean isPaid = paid.contains(attach);
        order.put("status", isPaid ? "paid" : "unpaid");
        return map("z", isPaid ? 1 : 0, "b", "", "c", isPaid ? "支付成功" : "支付失败，订单未支付", "d", order.get("orderid"));
    }

    // game, role, notice, float --------------------------------------------------------------

    private Object gameInfo(Map<String, Object> req, String base) {
        String gameid = str(req, "gameid");
        String name = gameNames.containsKey(gameid) ? gameNames.get(gameid) : "游戏" + gameid;
        return map("code", "1", "msg", "ok", "data", map("gamename", name, "pic1", base + "/img/game_" + gameid + ".png"));
    }

    /** {gameid, agent, version}: force_pupdate 1 when version is lower than the latest set. */
    private Object navigation(Map<String, Object> req, String base) {
        boolean force = latestVersion != null && compareVersions(str(req, "version"), latestVersion) < 0;
        return map("code", "1", "msg", "ok", "data", map("force_pupdate", force ? 1 : 0,
                "app_url", base + "/appview/download/box",
                "game_url", base + "/appview/download/game?gameid=" + str(req, "gameid"),
                "login_pic", base + "/img/login_banner.png",
                "logo_pic", base + "/img/float.png," + base + "/img/float_left.png," + base + "/img/float_right.png"));
    }

    private Object telQq(Map<String, Object> req, String base) {
        return map("code", 1, "msg", "ok", "data", map("tel", serviceTel, "qq", serviceQq));
    }

    /** {username, roleid, rolename, rolelevel, serverid, servername, ext}: stored as the account's role. */
    private Object role(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        if (a == null || !a.online) {
            return map("code", 0, "msg", "请先登录");
        }
        a.lastRole = new LinkedHashMap<>(req);
        return map("code", 1, "msg", "角色信息已保存");
    }

    /**
     * LoginView asks with {a gameid, b agent, z username} and reads msg {tt title, nr content, id};
     * RegisterView asks with {c gameid, b agent} and reads msg {tt 1, tit, cont, baoc, id}.
     * Reply: parseNoticeBoardJson (code, data, msg); code 0 when there is no unread notice.
     */
    private Object notice(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "z"));
        Notice unread = null;
        for (Notice n : notices) {
            if (a == null || !a.readNotices.contains(n.id)) {
                unread = n;
                break;
            }
        }
        if (unread == null) {
            return map("code", 0, "msg", "暂无公告", "data", null);
        }
        Map<String, Object> shown = req.containsKey("a")
                ? map("tt", unread.title, "nr", unread.content, "id", unread.id)
                : map("tt", 1, "tit", unread.title, "cont", unread.content, "baoc", unread.button, "id", unread.id);
        return map("code", 1, "msg", Json.write(shown), "data", shown);
    }

    /** {z username, tt notice id}: marks it read for the account. */
    private Object noticeRead(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "z"));
        String id = str(req, "tt");
        boolean known = false;
        for (Notice n : notices) {
            known |= n.id.equals(id);
        }
        if (a == null || !known) {
            return map("code", 0, "msg", "公告不存在", "data", null);
        }
        a.readNotices.add(id);
        return map("code", 1, "msg", "已读", "data", null);
    }

    private Object openWindow(Map<String, Object> req, String base) {
        String img = adImg != null ? adImg : base + "/img/huodong.png";
        String url = adUrl != null ? adUrl : base + "/appview/huodong?gameid=" + str(req, "gameid");
        return map("code", "1", "msg", "ok", "data", map("ac_img", img, "ac_url", url));
    }

    private Object redSpot(Map<String, Object> req, String base) {
        int[] r = redSpots;
        return map("a", "1", "c", map("server", map("open", r[0], "future", r[1]),
                "card", map("total", r[2], "log", r[3]),
                "transaction", map("log", r[4]),
                "posts", map("log", r[5])));
    }

    /** {gameid, username, time, access_token = md5(username + salt + time)}: code 1 when a message is newer than time. */
    private Object newMessage(Map<String, Object> req, String base) {
        String username = str(req, "username");
        String time = str(req, "time");
        if (!md5(username + MESSAGE_SALT + time).equals(str(req, "access_token"))) {
            return map("code", -1, "msg", "access_token 错误", "data", "");
        }
        Account a = accounts.get(username);
        long since;
        try {
            since = Long.parseLong(time);
        } catch (NumberFormatException e) {
            since = 0;
        }
        int count = 0;
        if (a != null) {
            for (long t : a.messages) {
                if (t > since) {
                    count++;
                }
            }
        }
        return map("code", count > 0 ? 1 : 0, "msg", count > 0 ? "有新消息" : "暂无新消息", "data", String.valueOf(count));
    }

    private Object mainData(Map<String, Object> req, String base) {
        Account a = accounts.get(str(req, "username"));
        if (a == null) {
            return map("a", "0", "b", "请先登录");
        }
        return map("a", "1", "b", "ok", "c", map("uinfo", map("avatar", base + "/img/avatar.png",
                "vip_head_pic", "", "nicename", a.username, "id_card", flag(a.idcard != null), "vippic", "")));
    }

    // helpers -------------------------------------------------------------------------------

    private Account newAccount(String username, String password) {
        Account a = new Account();
        a.username = username;
        a.password = password;
        SubAccount s = new SubAccount();
        s.username = username + "_1";
        s.nickname = "小号1";
        a.subs.add(s);
        accounts.put(username, a);
        return a;
    }

    private Account byPhone(String phone) {
        if (phone.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Logs the account in: a new sign and login time (seconds), recorded for checkLogin. */
    private long issue(Account a) {
        long time = System.currentTimeMillis() / 1000;
        newSign(a.username, time);
        a.online = true;
        return time;
    }

    private String newSign(String username, long time) {
        String sign = md5(username + "|" + time + "|" + UUID.randomUUID());
        issuedSigns.computeIfAbsent(username, k -> new HashSet<>()).add(sign + "|" + time);
        signs.put(username, sign);
        return sign;
    }

    private String lastSign(Account a) {
        return signs.get(a.username);
    }

    private Map<String, Object> loginReply(Account a, String sid, String bindPhone, String base) {
        long time = issue(a);
        return map("z", 1, "b", a.username, "c", a.password, "d", lastSign(a), "e", time, "h", bindPhone,
                "rz", flag(a.askOnLogin && a.idcard == null), "sid", sid, "x", "登录成功",
                "sdk_url", Json.write(loginUrl(base)));
    }

    private Map<String, Object> loginUrl(String base) {
        String page = base + "/appview/float/";
        return map("huodong_status", huodongStatus, "huodong_time", huodongTime, "fangchenmi_time", fangchenmiTime,
                "piaofu_img", base + "/img/piaofu.png", "piaofu_url", page + "benefits",
                "pingtaibi_img", base + "/img/pingtaibi.png", "pingtaibi_content", "平台币", "pingtaibi_url", page + "coin",
                "daijinquan_img", base + "/img/daijinquan.png", "daijinquan_content", "代金券", "daijinquan_url", page + "coupon",
                "zhanghaojiaoyi_img", base + "/img/jiaoyi.png", "zhanghaojiaoyi_content", "账号交易", "zhanghaojiaoyi_url", page + "trade",
                "vip_img", base + "/img/vip.png", "vip_content", "VIP", "vip_url", page + "vip",
                "message_url", page + "message", "user_center_url", page + "user");
    }

    private static Map<String, Object> loginFail(int code, String msg) {
        return map("z", code, "x", msg, "e", "");
    }

    private static Map<String, Object> regReply(String username, String password, String msg) {
        return map("z", 1, "b", username, "c", password, "d", msg, "e", "");
    }

    private static Map<String, Object> regFail(int code, String msg) {
        return map("z", code, "d", msg, "e", "");
    }

    private String randomPassword() {
        StringBuilder sb = new StringBuilder();
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String str(Map<String, Object> req, String key) {
        Object v = req.get(key);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    /** Age in whole years from an 18-character id card (17 digits + digit or X); -1 when malformed. */
    static int ageOf(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        Date birth;
        try {
            birth = f.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return -1;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        if (b.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** JSON through Gson: objects become Map, arrays List, numbers Double; whole numbers are written without ".0". */
    static class Json {
        private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
                .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, type, context) ->
                        d == Math.rint(d) && !d.isInfinite() ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d))
                .create();

        /** "" gives null. */
        static Object parse(String text) {
            return GSON.fromJson(text, Object.class);
        }

        static String write(Object v) {
            return GSON.toJson(v);
        }
    }
}
