// Stand-in for the app's backend, for tests and local runs: every API path the app calls, state kept in memory.
package standin.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Accounts, tokens, the gold ledger, daily task counts, favourites and withdrawals. Answers are
 * {"code","data","message"}; code 0 is success, 1 a refused request (sent as HTTP 400), 100002 a
 * missing or stale token where a user is needed. Days are the server's local calendar days.
 */
final class Backend {
    static final int OK = 0, FAIL = 1, NOT_FOUND = 404, STALE_TOKEN = 100002;
    static final long ACCESS_TTL = 7 * 86400L, REFRESH_TTL = 30 * 86400L, SMS_TTL = 600, ROUND = 300;
    static final String[] SIZES = {"landscape", "large", "large2x", "medium", "original", "portrait", "small", "tiny"};
    static final String[] CLOCK = {"watering", "disinsection", "sunlight", "logged"};   // activity_type 1..4
    static final int[] CLOCK_GOLD = {40, 50, 60, 80};
    static final String[] PUSH = {"read", "sport", "work", "study", "music", "sleep"};   // child_type 5..10
    static final String[] SIGN = {"morning", "noon", "night"};                          // signed_type 1..3
    static final int[] SIGN_END = {9, 14, 21};   // a slot signed from this hour on is a make-up (status 2)
    static final Set<String> USER_PATHS = Set.of("/api/user/info", "/api/user/logout", "/api/invite/bid", "/api/bind/wechat",
            "/api/favorite", "/api/favorite/list", "/api/gold/use", "/api/gold/push", "/api/gold/pushlist", "/api/gold/week",
            "/api/gold/records", "/api/clock", "/api/clock/records", "/api/signed", "/api/signed/records", "/api/step/task",
            "/api/step/task/records", "/api/cash/withdrawal", "/api/cash/withdrawal/records");

    /** content.json: settings, categories and pictures. */
    static final class Content { Map<String, String> config; List<Cat> categories; List<Pic> pictures; }
    static final class Cat { int id; String name; }
    static final class Pic { int id, category_id; String author_name, author_avatar, image, content_des; }

    record Rec(long time, String day, int gold, String remark) {}
    record Cash(int id, int cash, long time, String day) {}
    static final class Card { int id, gold; boolean used; }
    record Token(User user, long expires) {}

    static final class User {
        int id, inviterId;
        String mobile, nickname, inviteCode, wechatName, access, refresh;
        final List<Rec> golds = new ArrayList<>();
        final List<Cash> cash = new ArrayList<>();
        final Map<String, Integer> counts = new HashMap<>();           // "yyyyMMdd|kind" -> count or status
        final LinkedHashMap<Integer, Long> favs = new LinkedHashMap<>(); // content id -> time, oldest first
        List<Card> cards = List.of();
        long cardsAt;
    }

    /** Refusal carried up to the reply. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message, null, false, false); this.code = code; }
    }

    final Content content;
    final Map<String, User> users = new HashMap<>();   // by mobile
    final Map<String, Token> access = new HashMap<>(), refresh = new HashMap<>();
    final Map<String, Long> sms = new HashMap<>();     // mobile -> code expiry (epoch s)
    final Random random = new SecureRandom();
    int nextUser = 10001, nextCard = 1, nextCash = 1;

    Backend(Content content) { this.content = content; }

    static Content load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Content.class);
        }
    }

    /** One request: path, merged parameters, and the token sent (or null). */
    synchronized Map<String, Object> call(String path, Map<String, String> p, String token) {
        try {
            return m("code", OK, "data", route(path, p, token), "message", "success");
        } catch (Fail f) {
            return m("code", f.code, "data", null, "message", f.getMessage());
        }
    }

    private Object route(String path, Map<String, String> p, String token) {
        switch (path) {   // paths that need no user
            case "/api/sms/send": return sendSms(p);
            case "/api/user/login": return login(p);
            case "/api/user/refresh": return refresh(p);
            case "/api/app/version": {
                String latest = content.config.get("latest_version");
                return m("version", latest, "update", compare(p.get("version"), latest) < 0, "compel", 0,
                        "download", content.config.get("download"));
            }
            // Rewards show unless the client is newer than the released version (still in review).
            case "/api/app/checkAd": return m("show_status", compare(p.get("version"), content.config.get("latest_version")) <= 0);
            case "/api/wechat/mpqrcode": return m("image", content.config.get("qrcode_image"));
            case "/api/content/category": return content.categories;
            case "/api/content/list": {
                int cat = num(p, "category_id", 0);
                User o = optionalUser(token);
                return page(content.pictures.stream().filter(c -> cat == 0 || c.category_id == cat).map(c -> pic(c, o)).toList(), p, 10);
            }
            case "/api/content/recommend": {   // most favourited first
                User o = optionalUser(token);
                Map<Integer, Integer> likes = new HashMap<>();
                users.values().forEach(u -> u.favs.keySet().forEach(id -> likes.merge(id, 1, Integer::sum)));
                return page(content.pictures.stream().sorted(Comparator.comparing((Pic c) -> -likes.getOrDefault(c.id, 0)))
                        .map(c -> pic(c, o)).toList(), p, 10);
            }
            case "/api/gold/home": {
                User o = optionalUser(token);
                return m("list", (o == null ? newCards() : cards(o)).stream().map(c -> m("id", c.id, "gold", c.gold, "is_use", c.used ? 1 : 0)).toList());
            }
            default: break;
        }
        if (!USER_PATHS.contains(path)) throw new Fail(NOT_FOUND, "not found: " + path);
        User u = user(token);
        switch (path) {   // paths that need the token's user
            case "/api/user/info": return info(u);
            case "/api/user/logout":
                access.remove(u.access);
                refresh.remove(u.refresh);
                u.access = u.refresh = null;
                return null;
            case "/api/invite/bid": {
                String code = p.getOrDefault("invite_code", "").trim();
                User inviter = users.values().stream().filter(x -> x.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
                if (inviter == null) throw new Fail(FAIL, "邀请码不存在");
                if (inviter == u) throw new Fail(FAIL, "不能填写自己的邀请码");
                if (u.inviterId != 0) throw new Fail(FAIL, "已绑定过邀请码");
                u.inviterId = inviter.id;
                credit(inviter, 2000, "邀请好友奖励");
                return m("gold", credit(u, 2000, "填写邀请码奖励"), "invite_status", 1);
            }
            case "/api/bind/wechat": {
                String code = p.getOrDefault("wechat_code", "");
                if (code.isBlank()) throw new Fail(FAIL, "微信授权失败");
                u.wechatName = "微信用户" + Integer.toString(Math.abs(code.hashCode()) % 10000);
                return m("bind_wechat", 1, "wechat_name", u.wechatName);
            }
            case "/api/favorite": {
                int id = num(p, "content_id", 0);
                if (content.pictures.stream().noneMatch(c -> c.id == id)) throw new Fail(FAIL, "内容不存在");
                boolean now = u.favs.remove(id) == null;
                if (now) u.favs.put(id, nowSec());
                return m("content_id", id, "favorite_status", now ? 1 : 0);
            }
            case "/api/favorite/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                u.favs.keySet().forEach(id -> content.pictures.stream().filter(c -> c.id == id).forEach(c -> list.add(0, pic(c, u))));
                return page(list, p, 10);
            }
            case "/api/gold/use": {
                int id = num(p, "id", 0);
                Card card = cards(u).stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Fail(FAIL, "本轮已刷新，请重新领取"));
                if (card.used) throw new Fail(FAIL, "已领取");
                card.used = true;
                return reward(u, card.gold * odds(p), "收集奖励");
            }
            case "/api/gold/push": {
                int type = num(p, "child_type", 0), gold = num(p, "gold", 0);
                if (type < 5 || type > 10 || gold <= 0 || gold > 500) throw new Fail(FAIL, "参数错误");
                if (bump(u, PUSH[type - 5], 1) == 0) throw new Fail(FAIL, "今日已获得本次任务奖励");
                return reward(u, gold, "计时任务奖励");
            }
            case "/api/gold/pushlist": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : PUSH) r.put(k, count(u, k));
                return r;
            }
            case "/api/gold/week": {
                List<Object> days = new ArrayList<>();
                for (int i = 6; i >= 0; i--) {
                    String d = day(LocalDate.now().minusDays(i));
                    days.add(m("today", Integer.parseInt(d), "gold", u.golds.stream().filter(g -> g.day.equals(d)).mapToInt(Rec::gold).sum()));
                }
                return days;
            }
            case "/api/gold/records": {
                List<Object> list = new ArrayList<>();
                u.golds.forEach(g -> list.add(0, m("gold", g.gold, "remark", g.remark, "created_time", g.time)));
                return page(list, p, 20);
            }
            case "/api/clock": {
                int type = num(p, "activity_type", 0);
                if (type < 1 || type > 4) throw new Fail(FAIL, "参数错误");
                if (bump(u, CLOCK[type - 1], 9) == 0) throw new Fail(FAIL, "今日次数已用完");
                return reward(u, CLOCK_GOLD[type - 1] * odds(p), "打卡奖励");
            }
            case "/api/clock/records": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : CLOCK) r.put(k, count(u, k));
                return r;
            }
            case "/api/signed": {
                int type = num(p, "signed_type", 0);
                if (type < 1 || type > 3) throw new Fail(FAIL, "参数错误");
                String key = SIGN[type - 1];
                if (count(u, key) != 0) throw new Fail(FAIL, "该时段已签到");
                int status = LocalTime.now().getHour() < SIGN_END[type - 1] ? 1 : 2;
                u.counts.put(today() + "|" + key, status);
                Map<String, Object> r = reward(u, (status == 1 ? 100 : 70) * odds(p), status == 1 ? "签到奖励" : "补签奖励");
                r.put("status", status);
                return r;
            }
            case "/api/signed/records": {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : SIGN) r.put(k, count(u, k));
                r.put("days", signedDays(u));
                return r;
            }
            case "/api/step/task": {
                int n = bump(u, "step", 35);
                if (n == 0) throw new Fail(FAIL, "今日阶梯任务已完成");
                int gold = n <= 3 ? 25 : n <= 7 ? 50 : n <= 14 ? 60 : n <= 21 ? 90 : n <= 24 ? 100 : n <= 28 ? 110 : 150;
                Map<String, Object> r = reward(u, gold * odds(p), "阶梯任务奖励");
                r.put("completion", n);
                return r;
            }
            case "/api/step/task/records": return m("completion", count(u, "step"), "total", 35);
            case "/api/cash/withdrawal": {
                int cash = num(p, "cash", 0);
                if (cash <= 0) throw new Fail(FAIL, "提现金额错误");
                if (u.wechatName == null) throw new Fail(FAIL, "请先绑定微信");
                if (u.cash.stream().anyMatch(c -> c.day.equals(today()))) throw new Fail(FAIL, "今日已提现");
                if (current(u) < cash) throw new Fail(FAIL, "工分不足");
                Cash c = new Cash(nextCash++, cash, nowSec(), today());
                u.cash.add(c);
                return m("id", c.id, "cash", cash, "money", money(cash), "current_gold", current(u));
            }
            case "/api/cash/withdrawal/records": {
                List<Object> list = new ArrayList<>();
                u.cash.forEach(c -> list.add(0, m("id", c.id, "cash", c.cash, "money", money(c.cash), "withdrawal_status", 0,
                        "created_time", c.time, "updated_time", c.time)));
                return page(list, p, 20);
            }
            default: throw new IllegalStateException(path);
        }
    }

    // ---- accounts ----

    private Object sendSms(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (!mobile.matches("\\d{11,}")) throw new Fail(FAIL, "手机号码格式错误");
        sms.put(mobile, nowSec() + SMS_TTL);
        return m("expires_in", SMS_TTL);
    }

    /** The code sent is config.sms_code, valid SMS_TTL seconds after /api/sms/send, once. */
    private Object login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim();
        Long until = sms.get(mobile);
        if (until == null || until < nowSec() || !content.config.get("sms_code").equals(p.getOrDefault("code", "").trim()))
            throw new Fail(FAIL, "验证码错误或已过期");
        sms.remove(mobile);
        User u = users.computeIfAbsent(mobile, k -> {
            User n = new User();
            n.id = nextUser++;
            n.mobile = k;
            n.nickname = "用户" + k.substring(k.length() - 4);
            n.inviteCode = Integer.toString(60466176 + n.id * 7919, 36).toUpperCase();   // 6 characters, one per user
            return n;
        });
        return tokens(u);
    }

    private Object refresh(Map<String, String> p) {
        Token t = refresh.get(p.getOrDefault("refresh_token", ""));
        if (t == null || t.expires < nowSec()) throw new Fail(STALE_TOKEN, "登录已失效，请重新登录");
        return tokens(t.user);
    }

    /** New token pair; the user's previous pair goes stale (one session at a time). */
    private Map<String, Object> tokens(User u) {
        access.remove(u.access);
        refresh.remove(u.refresh);
        u.access = hex();
        u.refresh = hex();
        access.put(u.access, new Token(u, nowSec() + ACCESS_TTL));
        refresh.put(u.refresh, new Token(u, nowSec() + REFRESH_TTL));
        return m("access_token", u.access, "refresh_token", u.refresh, "expires_in", ACCESS_TTL, "user_id", u.id);
    }

    private User user(String token) {
        User u = optionalUser(token);
        if (u == null) throw new Fail(STALE_TOKEN, "登录已失效，请重新登录");
        return u;
    }

    private User optionalUser(String token) {
        Token t = token == null ? null : access.get(token);
        return t == null || t.expires < nowSec() ? null : t.user;
    }

    private Map<String, Object> info(User u) {
        return m("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "avatar", img("u" + u.id),
                "invite_code", u.inviteCode, "invite_status", u.inviterId != 0 ? 1 : 0,
                "current_gold", current(u), "today_gold", sumDay(u, today()), "history_gold", u.golds.stream().mapToInt(Rec::gold).sum(),
                "today_withdraw", u.cash.stream().anyMatch(c -> c.day.equals(today())) ? 1 : 0,
                "bind_wechat", u.wechatName != null ? 1 : 0, "wechat_name", u.wechatName, "signed_days", signedDays(u));
    }

    // ---- gold ----

    private int credit(User u, int gold, String remark) {
        u.golds.add(new Rec(nowSec(), today(), gold, remark));
        return gold;
    }

    private Map<String, Object> reward(User u, int gold, String remark) {
        credit(u, gold, remark);
        return m("gold", gold, "current_gold", current(u), "today_gold", sumDay(u, today()));
    }

    private static int current(User u) {
        return u.golds.stream().mapToInt(Rec::gold).sum() - u.cash.stream().mapToInt(Cash::cash).sum();
    }

    private static int sumDay(User u, String day) {
        return u.golds.stream().filter(g -> g.day.equals(day)).mapToInt(Rec::gold).sum();
    }

    /** Gold is counted in 1/10000 yuan. */
    private static double money(int cash) { return Math.round(cash / 100.0) / 100.0; }

    /** The user's four cards of the current 5-minute round. */
    private List<Card> cards(User u) {
        if (nowSec() - u.cardsAt >= ROUND) {
            u.cards = newCards();
            u.cardsAt = nowSec();
        }
        return u.cards;
    }

    private List<Card> newCards() {
        List<Card> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Card c = new Card();
            c.id = nextCard++;
            c.gold = 20 + random.nextInt(81);
            list.add(c);
        }
        return list;
    }

    /** Today's count of a kind, raised by one unless it reached max; returns the new count, or 0 if full. */
    private int bump(User u, String kind, int max) {
        int n = count(u, kind);
        if (n >= max) return 0;
        u.counts.put(today() + "|" + kind, n + 1);
        return n + 1;
    }

    private int count(User u, String kind) { return u.counts.getOrDefault(today() + "|" + kind, 0); }

    /** Consecutive days with all three slots signed, up to today (today counts once complete). */
    private static int signedDays(User u) {
        LocalDate d = LocalDate.now();
        int n = 0;
        for (boolean first = true; ; first = false, d = d.minusDays(1)) {
            String k = day(d);
            boolean all = Arrays.stream(SIGN).allMatch(s -> u.counts.getOrDefault(k + "|" + s, 0) != 0);
            if (all) n++;
            else if (!first) return n;
        }
    }

    // ---- content ----

    /** A picture as the app reads it; source holds the eight sizes, named after the image. */
    private Map<String, Object> pic(Pic c, User u) {
        Map<String, Object> source = new LinkedHashMap<>();
        for (String s : SIZES) source.put(s, c.image.replace(".png", "-" + s + ".png"));
        return m("id", c.id, "category_id", c.category_id, "author_name", c.author_name, "author_avatar", c.author_avatar,
                "image", c.image, "content_des", c.content_des, "source", source,
                "favorite_status", u != null && u.favs.containsKey(c.id) ? 1 : 0);
    }

    private String img(String name) { return content.config.get("image_base") + name + ".png"; }

    private static Map<String, Object> page(List<?> all, Map<String, String> p, int defaultSize) {
        int size = Math.min(100, Math.max(1, num(p, "page_size", defaultSize))), n = Math.max(1, num(p, "page_num", 1));
        int from = (int) Math.min(all.size(), (long) (n - 1) * size), to = Math.min(all.size(), from + size);
        return m("list", new ArrayList<>(all.subList(from, to)), "page",
                m("page_num", n, "page_size", size, "total", all.size(), "total_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    // ---- helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    /** An integer parameter; "12", "12.0" and 12 alike. */
    static int num(Map<String, String> p, String key, int def) {
        try {
            return (int) Double.parseDouble(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static int odds(Map<String, String> p) { return Math.min(3, Math.max(1, num(p, "odds", 1))); }

    /** Dotted versions compared number by number; a missing one compares equal. */
    static int compare(String a, String b) {
        if (a == null || b == null || a.isBlank() || b.isBlank()) return 0;
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] v, int i) {
        return i < v.length && !v[i].isEmpty() ? Long.parseLong(v[i].substring(0, Math.min(9, v[i].length()))) : 0;
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static long nowSec() { return System.currentTimeMillis() / 1000; }

    static String today() { return day(LocalDate.now(ZoneId.systemDefault())); }

    static String day(LocalDate d) { return d.format(DateTimeFormatter.BASIC_ISO_DATE); }
}
