// Stand-in for the app maker's member service: members and their tokens, logins by device uuid,
// phone (SMS-verified on the device, or one-click with the SecVerify stand-in's token, base64 of
// "number:random") and WeChat, binds, member info, reports, orders and COS temporary credentials;
// and for WeChat's OAuth server (sns/oauth2/access_token, sns/userinfo), whose user is made from
// the authorization code: its openid and unionid are hashes of it. Everything is kept in memory.
// Orders stay unpaid until a test calls BackendServer.markPaid.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
    /** The code the app reads as "token no longer valid". */
    static final int TOKEN_ERROR = 9999;
    /** The code of a phone that another member has bound. */
    static final int PHONE_BIND_ERROR = -1;
    /** Members whose VIP ends after this never expire (the app's "all time" bound). */
    static final long LIFELONG = 4102444800000L;

    static final SecureRandom RANDOM = new SecureRandom();

    static class Member {
        int id;
        String uuid = "";
        String phone = "";
        String openId = "";
        String unionId = "";
        String nickname = "";
        String headimgurl = "";
        String oaid = "";
        long vipUntil;
    }

    static class WxUser {
        final String openId;
        final String unionId;
        String headimgurl;

        WxUser(String openId, String unionId) {
            this.openId = openId;
            this.unionId = unionId;
        }
    }

    static class Plan {
        final String paycode;
        final String name;
        final String price;
        final String memo;
        /** VIP days this plan adds; -1 is lifelong, 0 buys no membership (a single ID photo). */
        final int days;

        Plan(String paycode, String name, String price, String memo, int days) {
            this.paycode = paycode;
            this.name = name;
            this.price = price;
            this.memo = memo;
            this.days = days;
        }
    }

    static class Order {
        String orderNum;
        Member member;
        Plan plan;
        boolean paid;
    }

    static final List<Plan> PLANS = List.of(
            new Plan("scanner_common_lifelong3", "终身会员", "168", "原价668", -1),
            new Plan("scanner_common_two_year2", "两年", "98", "原价268", 730),
            new Plan("scanner_common_one_month2", "30天", "35", "限时5折", 30),
            new Plan("zjz_one", "证件照", "9.9", "单张证件照", 0));

    final List<Member> members = new ArrayList<>();
    final Map<String, Member> tokens = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    /** WeChat users by openid, and by the access tokens given for them. */
    final Map<String, WxUser> wxUsers = new HashMap<>();
    final Map<String, WxUser> wxTokens = new HashMap<>();

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    Member find(String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (Member m : members) {
            String v = field.equals("uuid") ? m.uuid : field.equals("phone") ? m.phone
                    : field.equals("unionId") ? m.unionId : m.openId;
            if (value.equals(v)) {
                return m;
            }
        }
        return null;
    }

    Member create() {
        Member m = new Member();
        m.id = members.size() + 1;
        members.add(m);
        return m;
    }

    /** The token of a request: its "token" header, else a "token" field. */
    static String token(Request r) {
        String token = r.header("token");
        return token.isEmpty() ? r.param("token") : token;
    }

    synchronized Member byToken(Request r) {
        return tokens.get(token(r));
    }

    /** The login answer: status and code 200, a new token and the member. */
    Map<String, Object> login(Member m) {
        String token = random(16);
        tokens.put(token, m);
        return session(m, token);
    }

    Map<String, Object> session(Member m, String token) {
        boolean vip = m.vipUntil > System.currentTimeMillis();
        Map<String, Object> data = Request.map("id", m.id, "nickname", m.nickname, "headimgurl", m.headimgurl,
                "unionId", m.unionId, "openId", m.openId, "phone", m.phone, "uuid", m.uuid,
                "isVip", vip ? 1 : 0, "expirationDateMillis", String.valueOf(m.vipUntil),
                "expirationDate", m.vipUntil == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(m.vipUntil)));
        return Request.map("status", 200, "code", 200, "message", "success", "token", token, "data", data);
    }

    /** An answer without data: status and code alike. */
    static Map<String, Object> reply(int code, String message) {
        return Request.map("status", code, "code", code, "message", message);
    }

    /** A successful answer with its data. */
    static Map<String, Object> ok(Object data) {
        return Request.map("status", 200, "code", 200, "message", "success", "data", data);
    }

    static Map<String, Object> tokenError() {
        return reply(TOKEN_ERROR, "登录已失效，请重新登录");
    }

    static String first(Request r, String a, String b) {
        String v = r.param(a);
        return v.isEmpty() ? r.param(b) : v;
    }

    synchronized void loginUuid(Request r) throws IOException {
        String uuid = r.param("uuid");
        if (uuid.isEmpty()) {
            r.json(reply(400, "缺少设备标识"));
            return;
        }
        Member m = find("uuid", uuid);
        if (m == null) {
            m = create();
            m.uuid = uuid;
        }
        r.json(login(m));
    }

    /** The app sends the phone, verified on the device by SMS, as "code". */
    synchronized void loginPhone(Request r) throws IOException {
        loginPhone(r, first(r, "code", "phone"));
    }

    /** Logs in the member of a verified phone, made on its first login. */
    void loginPhone(Request r, String phone) throws IOException {
        if (!phone.matches("\\d{5,15}")) {
            r.json(reply(400, "手机号格式错误"));
            return;
        }
        Member m = find("phone", phone);
        if (m == null) {
            m = create();
            m.phone = phone;
        }
        r.json(login(m));
    }

    /** One-click login: the token (base64 of "number:random") carries the number the carrier verified. */
    synchronized void loginOneClick(Request r) throws IOException {
        String number;
        try {
            number = new String(Base64.getDecoder().decode(r.param("token")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            number = "";
        }
        if (number.indexOf(':') < 0) {
            r.json(reply(400, "一键登录凭证无效，请使用其他方式登录"));
            return;
        }
        loginPhone(r, number.substring(0, number.indexOf(':')));
    }

    /** A stable identifier from a value: 27 characters of its SHA-256 after a prefix. */
    static String hash(String prefix, String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat's code-for-token exchange: the code stands for the WeChat user who authorized the app. */
    synchronized void wxAccessToken(Request r) throws IOException {
        String code = r.param("code");
        if (code.isEmpty() || !"authorization_code".equals(r.param("grant_type"))) {
            r.json(Request.map("errcode", 40029, "errmsg", "invalid code"));
            return;
        }
        WxUser user = wxUsers.computeIfAbsent(hash("o", r.param("appid") + ":" + code),
                openId -> new WxUser(openId, hash("o", code)));
        String accessToken = random(32);
        wxTokens.put(accessToken, user);
        r.json(Request.map("access_token", accessToken, "expires_in", 7200, "refresh_token", random(32),
                "openid", user.openId, "scope", "snsapi_userinfo", "unionid", user.unionId));
    }

    /** WeChat's user info for a token and its openid: a nickname and an avatar made for that openid. */
    synchronized void wxUserInfo(Request r, BackendServer server) throws IOException {
        WxUser user = wxTokens.get(r.param("access_token"));
        if (user == null || !user.openId.equals(r.param("openid"))) {
            r.json(Request.map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
            return;
        }
        if (user.headimgurl == null) {
            BufferedImage avatar = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = avatar.createGraphics();
            g.setColor(new Color(user.openId.hashCode() & 0xffffff));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            user.headimgurl = server.publish("png", ImageWork.write(avatar, "png"));
        }
        r.json(Request.map("openid", user.openId, "nickname", "微信用户" + user.openId.substring(23),
                "sex", 0, "province", "", "city", "", "country", "", "headimgurl", user.headimgurl,
                "privilege", new ArrayList<String>(), "unionid", user.unionId));
    }

    synchronized void loginWx(Request r) throws IOException {
        String openId = first(r, "openid", "openId");
        String unionId = first(r, "unionid", "unionId");
        if (openId.isEmpty()) {
            r.json(reply(400, "缺少微信用户标识"));
            return;
        }
        Member m = unionId.isEmpty() ? null : find("unionId", unionId);
        if (m == null) {
            m = find("openId", openId);
        }
        if (m == null) {
            m = create();
            m.openId = openId;
            m.unionId = unionId;
        }
        if (!r.param("nickname").isEmpty()) {
            m.nickname = r.param("nickname");
        }
        if (!r.param("headimgurl").isEmpty()) {
            m.headimgurl = r.param("headimgurl");
        }
        r.json(login(m));
    }

    synchronized void bindPhone(Request r) throws IOException {
        String phone = r.param("phone");
        Member m = byToken(r);
        Member other = find("phone", phone);
        if (m == null) {
            r.json(tokenError());
        } else if (!phone.matches("\\d{5,15}")) {
            r.json(reply(400, "手机号格式错误"));
        } else if (other != null && other != m) {
            r.json(reply(PHONE_BIND_ERROR, "该手机号已绑定其他账号"));
        } else {
            m.phone = phone;
            r.json(session(m, token(r)));
        }
    }

    synchronized void bindWx(Request r) throws IOException {
        String openId = first(r, "openid", "openId");
        String unionId = first(r, "unionid", "unionId");
        Member m = byToken(r);
        Member other = unionId.isEmpty() ? find("openId", openId) : find("unionId", unionId);
        if (m == null) {
            r.json(tokenError());
        } else if (openId.isEmpty()) {
            r.json(reply(400, "缺少微信用户标识"));
        } else if (other != null && other != m) {
            r.json(reply(400, "该微信已绑定其他账号"));
        } else {
            m.openId = openId;
            m.unionId = unionId;
            r.json(session(m, token(r)));
        }
    }

    synchronized void memberInfo(Request r) throws IOException {
        Member m = byToken(r);
        r.json(m == null ? tokenError() : session(m, token(r)));
    }

    synchronized void reportOaid(Request r) throws IOException {
        Member m = byToken(r);
        if (m == null) {
            r.json(tokenError());
            return;
        }
        m.oaid = r.param("oaid");
        r.json(reply(200, "success"));
    }

    /** Launch and account-deletion reports; "zhuxiao" deletes the member and ends its tokens. */
    synchronized void report(Request r) throws IOException {
        reports.add(new HashMap<>(r.fields));
        if ("zhuxiao".equals(r.param("channel"))) {
            for (Member m : members) {
                if (String.valueOf(m.id).equals(r.param("memberId"))) {
                    m.uuid = m.phone = m.openId = m.unionId = "";
                    m.vipUntil = 0;
                    tokens.values().removeIf(m::equals);
                }
            }
        }
        r.json(reply(200, "success"));
    }

    static Plan plan(String paycode) {
        for (Plan p : PLANS) {
            if (p.paycode.equals(paycode)) {
                return p;
            }
        }
        return null;
    }

    /** A new unpaid order for the member of the request's token, or null after answering an error. */
    Order newOrder(Request r, String paycode) throws IOException {
        Member m = byToken(r);
        Plan plan = plan(paycode);
        if (m == null) {
            r.json(tokenError());
            return null;
        }
        if (plan == null) {
            r.json(reply(400, "商品不存在"));
            return null;
        }
        Order o = new Order();
        o.orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + random(4);
        o.member = m;
        o.plan = plan;
        orders.put(o.orderNum, o);
        return o;
    }

    synchronized void createWxOrder(Request r) throws IOException {
        Order o = newOrder(r, first(r, "paycode", "code"));
        if (o != null) {
            r.json(ok(Request.map("orderNum", o.orderNum, "appid", "wx_standin", "mch_id", "1900000001",
                    "prepay_id", "wx" + random(12), "nonce_str", random(8))));
        }
    }

    synchronized void createAliOrder(Request r) throws IOException {
        Order o = newOrder(r, first(r, "paycode", "code"));
        if (o != null) {
            r.json(ok(aliOrderInfo(o, "")));
        }
    }

    /** Auto-renewing Alipay plans: pay-and-sign and sign-first both answer an order string. */
    synchronized void createAliRoundOrder(Request r) throws IOException {
        Order o = newOrder(r, r.param("code"));
        if (o != null) {
            r.json(ok(aliOrderInfo(o, r.param("aliSignProductCode"))));
        }
    }

    /** Alipay's app-pay order string; unsigned, as no Alipay key exists here. */
    static String aliOrderInfo(Order o, String signProduct) {
        String biz = Request.GSON.toJson(Request.map("out_trade_no", o.orderNum, "total_amount", o.plan.price,
                "subject", o.plan.name, "product_code", signProduct.isEmpty() ? "QUICK_MSECURITY_PAY" : signProduct));
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        return "app_id=standin&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&out_trade_no=" + o.orderNum
                + "&timestamp=" + URLEncoder.encode(time, StandardCharsets.UTF_8) + "&version=1.0";
    }

    synchronized void orderStatus(Request r) throws IOException {
        Member m = byToken(r);
        Order o = orders.get(r.param("orderNum"));
        if (m == null) {
            r.json(tokenError());
        } else if (o == null || o.member != m) {
            r.json(reply(404, "订单不存在"));
        } else {
            r.json(ok(Request.map("orderNum", o.orderNum, "orderStatus", o.paid ? 1 : 0)));
        }
    }

    /** Marks an order paid and gives its member the plan's VIP time; false for an unknown order. */
    synchronized boolean markPaid(String orderNum) {
        Order o = orders.get(orderNum);
        if (o == null) {
            return false;
        }
        if (!o.paid && o.plan.days != 0) {
            long from = Math.max(System.currentTimeMillis(), o.member.vipUntil);
            o.member.vipUntil = o.plan.days < 0 ? LIFELONG : from + o.plan.days * 86400000L;
        }
        o.paid = true;
        return true;
    }

    synchronized void cosCredentials(Request r) throws IOException {
        if (byToken(r) == null) {
            r.json(tokenError());
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> credentials = Request.map("tmpSecretId", "AKID" + random(12),
                "tmpSecretKey", random(16), "sessionToken", random(32));
        r.json(ok(Request.map("credentials", credentials, "startTime", now, "expiredTime", now + 1800)));
    }
}
