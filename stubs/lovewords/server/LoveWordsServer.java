/*
 * Stand-in for the app's backend at http://203.0.113.10/, which can't be had here. A small working
 * server on the JDK's HttpServer, bound to 127.0.0.1: the 54 endpoints of com.lc.lovewords.conn in
 * the {code, message, data} envelope, the web pages the app opens, and uploaded avatars, with all
 * state in memory, loaded from seed.json beside this file. The app reaches it through the system
 * property lovewords.server. The SMS gateway is stood in for: get_code prints the code on the
 * console. Billing answers unpaid; only points (pay_integral, integral_submit) buy VIP here.
 */
package lovewords.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LoveWordsServer {
    private interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** One request's parameters (query string, urlencoded or multipart form) and uploaded files. */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        /** The parameter's value, "" when it is missing or "null". */
        String get(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        int num(String k) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final int PER_PAGE = 10;
    private static final String AVATAR = "static/avatar.png";
    private final HttpServer http;
    private final Map<String, Handler> api = new HashMap<>();
    private final JSONObject settings, pages;
    // the catalogue, by id; types are the (course, mode) pairs, with ids course id + mode
    private final Map<String, JSONObject> labels = new LinkedHashMap<>(), editions = new LinkedHashMap<>(),
            courses = new LinkedHashMap<>(), types = new LinkedHashMap<>(), chapters = new LinkedHashMap<>(),
            words = new LinkedHashMap<>(), plans = new LinkedHashMap<>();
    private final List<JSONObject> users, orders, ledger, studies = new ArrayList<>(), collects = new ArrayList<>(),
            wrongs = new ArrayList<>(), tests = new ArrayList<>(), reports = new ArrayList<>(),
            withdrawals = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 5000;

    /** Starts a server on 127.0.0.1 at the given port, 0 for a free one. */
    public static LoveWordsServer start(int port) throws IOException {
        LoveWordsServer s = new LoveWordsServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LoveWordsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("LoveWords stand-in server at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Adds points to the balance of the user with that mobile. */
    public synchronized void addPoints(String mobile, int points) {
        JSONObject u = find(users, "mobile", mobile);
        put(u, "integral", u.optInt("integral") + points);
    }

    /** The number of the newest order of the user with that mobile, or null. */
    public synchronized String lastOrder(String mobile) {
        List<JSONObject> own = where(orders, "user_id", find(users, "mobile", mobile).optString("user_id"));
        return own.isEmpty() ? null : own.get(own.size() - 1).optString("ordernumber");
    }

    private LoveWordsServer(int port) throws IOException {
        JSONObject seed;
        try (InputStream in = LoveWordsServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        settings = seed.optJSONObject("settings");
        pages = seed.optJSONObject("pages");
        index(labels, list(seed.optJSONArray("labels")));
        index(editions, list(seed.optJSONArray("editions")));
        index(plans, list(seed.optJSONArray("plans")));
        for (JSONObject c : index(courses, list(seed.optJSONArray("courses")))) {
            String cid = c.optString("id");
            JSONArray modes = c.optJSONArray("modes");
            for (int i = 0; i < modes.length(); i++)
                types.put(cid + modes.optInt(i), obj("course_type_id", cid + modes.optInt(i), "course_id", cid, "type", modes.optInt(i)));
            for (JSONObject ch : index(chapters, list(c.optJSONArray("chapters")))) {
                put(ch, "course_id", cid);
                for (JSONObject w : index(words, list(ch.optJSONArray("words"))))
                    put(w, "course_id", cid, "chapter_id", ch.optString("id"));
            }
        }
        users = list(seed.optJSONArray("users"));
        orders = list(seed.optJSONArray("orders"));
        ledger = list(seed.optJSONArray("ledger"));
        files.put(AVATAR, png(new Color(0x4A90D9)));
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    // ---------------------------------------------------------------- the endpoints

    private void routes() {
        // account, SMS codes, profile
        api.put("login", r -> {
            JSONObject u = find(users, "mobile", r.get("mobile"));
            if (u == null) return fail("账号不存在");
            if (!u.optString("password").equals(r.get("password"))) return fail("密码错误");
            return ok("登录成功", obj("user_id", u.optString("user_id"), "is_vip", vip(u)));
        });
        api.put("get_code", this::getCode);
        api.put("register", this::register);
        api.put("forget_password", r -> setPassword(r, null));
        api.put("update_password", r -> setPassword(r, r.get("user_id")));
        api.put("my", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("请先登录");
            return ok("ok", obj("code", u.optString("invite_number"), "image", u.optString("image"),
                    "username", u.optString("username"), "invite_number", u.optString("invite_number"),
                    "invited_number", u.optString("invited_number"), "is_vip", vip(u), "end_time", u.optString("end_time")));
        });
        api.put("is_vip", r -> ok("ok", obj("is_vip", vip(user(r)))));
        api.put("set_image", r -> {
            JSONObject u = user(r);
            byte[] image = r.files.get("image");
            if (u == null || image == null || image.length == 0) return fail("上传失败");
            String path = "uploads/avatar/" + u.optString("user_id") + "_" + (++seq) + ".jpg";
            files.put(path, image);
            put(u, "image", path);
            return ok("修改成功", obj("image", path));
        });
        api.put("set_username", r -> {
            JSONObject u = user(r);
            if (u == null || r.get("username").trim().isEmpty()) return fail("昵称不能为空");
            put(u, "username", r.get("username").trim());
            return ok("修改成功");
        });
        api.put("set_invited_number", r -> {
            JSONObject u = user(r);
            String code = r.get("invited_number").trim();
            if (u == null) return fail("请先登录");
            if (!u.optString("invited_number").isEmpty()) return fail("您已填写过邀请码");
            if (code.equals(u.optString("invite_number")) || find(users, "invite_number", code) == null) return fail("邀请码不存在");
            put(u, "invited_number", code, "bind_time", today());
            return ok("绑定成功");
        });

        // catalogue
        api.put("index", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject label : labels.values()) {
                List<JSONObject> cs = where(new ArrayList<>(courses.values()), "label_id", label.optString("id"));
                JSONArray eds = new JSONArray(), cards = new JSONArray();
                for (JSONObject e : editions.values())
                    if (!where(cs, "edition_id", e.optString("id")).isEmpty()) eds.put(obj("id", e.optString("id"), "title", e.optString("title")));
                for (JSONObject c : cs)
                    cards.put(obj("id", c.optString("id"), "edition_id", c.optString("edition_id"), "title", c.optString("title"), "number", "" + wordCount(c)));
                if (!cs.isEmpty()) list.put(obj("id", label.optString("id"), "title", label.optString("title"), "edition", eds, "course", cards));
            }
            return ok("ok", obj("list", list));
        });
        api.put("info", r -> {
            JSONObject c = courses.get(r.get("course_id"));
            if (c == null) return fail("课程不存在");
            return ok("ok", obj("label_id", c.optString("label_id"), "edition_id", c.optString("edition_id"),
                    "title", c.optString("title"), "number", "" + wordCount(c), "is_free", c.optInt("is_free"),
                    "label", obj("title", labels.get(c.optString("label_id")).optString("title")),
                    "edition", obj("title", editions.get(c.optString("edition_id")).optString("title"))));
        });
        api.put("course", r -> {
            String cid = r.get("course_id"), title = r.get("title").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : types.values()) {
                JSONObject row = courseRow(t);
                if ((cid.isEmpty() || cid.equals(t.optString("course_id"))) && matches(row, title)) rows.add(row);
            }
            return ok("ok", page(rows, r.num("page")));
        });
        api.put("chapter", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject ch : where(new ArrayList<>(chapters.values()), "course_id", r.get("course_id"))) {
                JSONObject s = find(where(studies, "user_id", r.get("user_id"), "course_type_id", r.get("course_type_id")), "chapter_id", ch.optString("id"));
                list.put(obj("id", ch.optString("id"), "title", ch.optString("title"), "is_free", ch.optInt("is_free"),
                        "lessions_number", ch.optJSONArray("words").length(), "lessions_id", s == null ? "" : s.optString("lessions_id"),
                        "study_number", s == null ? 0 : s.optInt("study_number"), "error_number", s == null ? 0 : s.optInt("error_number"),
                        "study_id", s == null ? "" : s.optString("study_id")));
            }
            return ok("ok", list);
        });
        api.put("learned_course", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject t : types.values()) {
                JSONObject row = courseRow(t);
                if (learned(r.get("user_id"), t.optString("course_type_id"), null) && matches(row, r.get("title").trim())) list.put(row);
            }
            return ok("ok", list);
        });
        api.put("learned_chapter", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject ch : where(new ArrayList<>(chapters.values()), "course_id", r.get("course_id")))
                if (learned(r.get("user_id"), r.get("course_type_id"), ch.optString("id")) && ch.optString("title").contains(r.get("title").trim()))
                    list.put(obj("chapter_id", ch.optString("id"), "title", ch.optString("title")));
            return ok("ok", list);
        });

        // learning
        api.put("lessions", r -> ok("ok", wordList(r, false)));
        api.put("write", r -> ok("ok", wordList(r, false)));
        api.put("listen", r -> ok("ok", wordList(r, true)));
        api.put("add_study", r -> {
            JSONObject u = user(r), ch = chapters.get(r.get("chapter_id"));
            if (u == null || ch == null || !types.containsKey(r.get("course_type_id"))) return fail("参数错误");
            JSONObject s = find(where(studies, "user_id", r.get("user_id"), "course_type_id", r.get("course_type_id")), "chapter_id", r.get("chapter_id"));
            if (s == null) studies.add(s = obj("study_id", "" + (++seq), "user_id", r.get("user_id"), "course_id", ch.optString("course_id"),
                    "course_type_id", r.get("course_type_id"), "chapter_id", r.get("chapter_id")));
            int n = ch.optJSONArray("words").length();
            put(s, "lessions_id", r.get("lessions_id"), "study_number", Math.max(0, Math.min(n, r.num("study_number"))),
                    "error_number", Math.max(0, Math.min(n, r.num("error_number"))));
            return ok("保存成功");
        });
        api.put("reset", r -> {
            JSONObject s = find(where(studies, "user_id", r.get("user_id")), "study_id", r.get("study_id"));
            if (s == null) return fail("学习记录不存在");
            put(s, "study_number", 0, "error_number", 0);
            return ok("ok");
        });
        api.put("reset_all", r -> {
            studies.removeAll(where(studies, "user_id", r.get("user_id"), "course_type_id", r.get("course_type_id")));
            return ok("清除成功");
        });
        api.put("word", r -> {
            JSONObject w = words.get(r.get("lessions_id"));
            return w == null ? fail("单词不存在") : ok("ok", wordJson(w, r.get("user_id")));
        });
        api.put("word_error", r -> {
            if (user(r) == null || !words.containsKey(r.get("lessions_id")) || r.get("content").isEmpty()) return fail("请选择错误类型");
            reports.add(obj("user_id", r.get("user_id"), "lessions_id", r.get("lessions_id"), "content", r.get("content"), "create_time", now()));
            return ok("提交成功");
        });

        // collected words
        api.put("add_collect", r -> {
            JSONObject w = words.get(r.get("lessions_id"));
            if (user(r) == null || w == null) return fail("收藏失败");
            if (where(collects, "user_id", r.get("user_id"), "lessions_id", r.get("lessions_id")).isEmpty())
                collects.add(obj("collection_id", "" + (++seq), "user_id", r.get("user_id"), "lessions_id", w.optString("id"),
                        "course_id", w.optString("course_id"), "chapter_id", w.optString("chapter_id")));
            return ok("收藏成功");
        });
        api.put("destroy_collect", r -> {
            collects.removeAll(where(collects, "user_id", r.get("user_id"), "lessions_id", r.get("lessions_id")));
            return ok("取消收藏");
        });
        api.put("delete_collect", r -> collects.removeAll(where(collects, "user_id", r.get("user_id"), "collection_id", r.get("collect_id")))
                ? ok("删除成功") : fail("收藏不存在"));
        api.put("collect", r -> ok("ok", perCourse(where(collects, "user_id", r.get("user_id")), "course", "count")));
        api.put("collect_word", r -> ok("ok", perChapter(where(collects, "user_id", r.get("user_id"), "course_id", r.get("course_id")), "collection_id")));

        // wrong words
        api.put("wrong_course", r -> ok("ok", perCourse(where(wrongs, "user_id", r.get("user_id")), "title", "number")));
        api.put("wrong_list", r -> ok("ok", perChapter(where(wrongs, "user_id", r.get("user_id"), "course_id", r.get("course_id")), "wrong_id")));
        api.put("wrong_delete", r -> {
            wrongs.removeAll(where(wrongs, "user_id", r.get("user_id"), "lessions_id", r.get("lessions_id")));
            return ok("删除成功");
        });

        // tests
        api.put("examination", r -> ok("ok", questions(r.get("chapter_id"), false)));
        api.put("examination_listen", r -> ok("ok", questions(r.get("chapter_id"), false)));
        api.put("examination_write", r -> ok("ok", questions(r.get("chapter_id"), true)));
        api.put("test", this::test);
        api.put("test_score", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : where(tests, "user_id", r.get("user_id"))) {
                JSONObject row = new JSONObject(t, new String[]{"testing_id", "course_id", "course_type_id", "chapter_id",
                        "courser_type", "test_type", "use_time", "score", "start_time"});
                rows.add(0, put(row, "course_title", courseTitle(courses.get(t.optString("course_id"))),
                        "chapter_title", chapters.get(t.optString("chapter_id")).optString("title")));
            }
            return ok("ok", page(rows, r.num("page")));
        });
        api.put("check", r -> check(r, false));
        api.put("check_write", r -> check(r, true));
        api.put("delete_score", r -> tests.removeAll(where(tests, "user_id", r.get("user_id"), "testing_id", r.get("testing_id")))
                ? ok("删除成功") : fail("成绩不存在"));

        // team, points, withdrawals
        api.put("team", r -> ok("ok", obj("list", team(invitees(user(r))))));
        api.put("team_all", r -> {
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject m : invitees(user(r))) {
                all.add(m);
                all.addAll(invitees(m));
            }
            return ok("ok", obj("list", team(all)));
        });
        api.put("integral", r -> ok("ok", obj("number", points(user(r)))));
        api.put("user_integral", r -> {
            List<JSONObject> rows = where(ledger, "user_id", r.get("user_id"));
            if (r.num("status") > 0) rows = where(rows, "status", "" + r.num("status"));
            Collections.reverse(rows);
            return ok("ok", obj("count", points(user(r)), "list", page(rows, r.num("page"))));
        });
        api.put("integral_list", r -> {
            List<JSONObject> rows = where(withdrawals, "user_id", r.get("user_id"));
            Collections.reverse(rows);
            return ok("ok", obj("list", page(rows, r.num("page"))));
        });
        api.put("withdraw", r -> {
            JSONObject u = user(r);
            int n = r.num("number");
            if (u == null) return fail("请先登录");
            if (r.get("alipay").trim().isEmpty()) return fail("请输入支付宝账号");
            if (n <= 0 || n > points(u)) return fail("积分不足");
            put(u, "integral", points(u) - n);
            withdrawals.add(obj("user_id", r.get("user_id"), "alipay", r.get("alipay").trim(), "integral", "" + n, "status", "审核中", "create_time", now()));
            ledger.add(obj("user_id", r.get("user_id"), "status", 2, "number", "" + n, "invited_id", "", "info", "提现", "create_time", now()));
            return ok("提交成功,等待审核");
        });

        // VIP, orders, payment
        api.put("center", r -> {
            JSONObject u = user(r);
            JSONArray list = new JSONArray();
            for (JSONObject p : plans.values())
                list.put(obj("id", p.optString("id"), "money", p.optInt("money"), "title", p.optString("title"), "times", p.optString("times")));
            return ok("ok", obj("info", obj("is_vip", vip(u), "end_time", u == null ? "" : u.optString("end_time")), "list", list));
        });
        api.put("pay_integral", r -> {
            JSONObject p = plans.get(r.get("vip_id"));
            if (p == null) return fail("商品不存在");
            return ok("ok", obj("vip_id", p.optString("id"), "money", "" + p.optInt("money"), "integral", "" + p.optInt("integral"),
                    "info", "使用" + p.optInt("integral") + "积分兑换" + p.optString("title")));
        });
        api.put("integral_submit", r -> {
            JSONObject u = user(r), p = plans.get(r.get("vip_id"));
            if (u == null || p == null) return fail("商品不存在");
            int price = p.optInt("integral");
            if (points(u) < price) return fail("积分不足");
            put(u, "integral", points(u) - price);
            ledger.add(obj("user_id", r.get("user_id"), "status", 2, "number", "" + price, "invited_id", "", "info", "兑换" + p.optString("title"), "create_time", now()));
            paid(order(u, p, 3, "0"));
            return ok("兑换成功");
        });
        api.put("buy", r -> {
            JSONObject u = user(r), p = plans.get(r.get("vip_id"));
            if (u == null || p == null) return fail("商品不存在");
            int checkinfo = r.num("checkinfo") == 2 ? 2 : 1;
            return ok("ok", obj("ordernumber", order(u, p, checkinfo, "" + p.optInt("money")).optString("ordernumber")));
        });
        api.put("wx_pay", r -> {
            JSONObject o = find(orders, "ordernumber", r.get("out_trade_no"));
            if (o == null || o.optBoolean("paid")) return fail("订单不存在或已支付");
            String nonce = Long.toHexString(random.nextLong()), time = "" + System.currentTimeMillis() / 1000, prepay = "wx" + o.optString("ordernumber");
            put(o, "prepayid", prepay);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("partnerid=1900000109&prepayid=" + prepay + "&noncestr=" + nonce + "&timestamp=" + time).getBytes(UTF_8));
            return ok("ok", obj("partnerid", "1900000109", "prepayid", prepay, "noncestr", nonce, "timestamp", time,
                    "sign", String.format("%032X", new java.math.BigInteger(1, md5))));
        });
        api.put("order", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : where(orders, "user_id", r.get("user_id")))
                if (o.optBoolean("paid")) rows.add(0, o);
            return ok("ok", obj("list", page(rows, r.num("page"))));
        });

        // app meta
        api.put("web_android", r -> r.num("number") < settings.optInt("latest_version") ? ok("发现新版本") : reply(400, "已是最新版本", null));
        api.put("web_name", r -> ok("ok", obj("web_name", settings.optString("web_name"))));
    }

    private JSONObject getCode(Req r) {
        String mobile = r.get("mobile").trim(), type = r.get("type");
        if (!mobile.matches("1[3-9]\\d{9}")) return fail("请输入正确的手机号");
        boolean known = find(users, "mobile", mobile) != null;
        if (type.equals("register") && known) return fail("该手机号已注册");
        if (type.endsWith("password") && !known) return fail("账号不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "/" + type, code);
        lastCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    /** True once for the code last sent to the mobile for that type; the code is used up then. */
    private boolean useCode(String mobile, String type, String code) {
        return !code.isEmpty() && codes.remove(mobile + "/" + type, code);
    }

    private JSONObject register(Req r) {
        String mobile = r.get("mobile"), password = r.get("password");
        if (find(users, "mobile", mobile) != null) return fail("该手机号已注册");
        if (password.length() < 6) return fail("密码为6-12位");
        if (!useCode(mobile, "register", r.get("code"))) return fail("验证码错误");
        String id = "" + (users.size() + 1);
        while (find(users, "user_id", id) != null) id = "" + (++seq);
        users.add(obj("user_id", id, "mobile", mobile, "password", password, "username", mobile.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"),
                "image", AVATAR, "invite_number", "LW" + (1000 + Integer.parseInt(id)), "invited_number", "", "end_time", "",
                "integral", 0, "create_time", today()));
        return ok("注册成功", obj("user_id", id, "mobile", mobile, "code", "", "password", "", "invite_number", "LW" + (1000 + Integer.parseInt(id))));
    }

    /** forget_password, or update_password when a user_id is given: the mobile must be that user's. */
    private JSONObject setPassword(Req r, String userId) {
        JSONObject u = find(users, "mobile", r.get("mobile"));
        if (u == null) return fail("账号不存在");
        if (userId != null && !userId.isEmpty() && !userId.equals(u.optString("user_id"))) return fail("手机号与账号不符");
        if (r.get("password").length() < 6) return fail("密码为6-12位");
        if (!useCode(r.get("mobile"), userId == null ? "forget_password" : "update_password", r.get("code"))) return fail("验证码错误");
        put(u, "password", r.get("password"));
        return ok(userId == null ? "密码重置成功" : "修改成功");
    }

    private JSONObject test(Req r) throws JSONException {
        JSONObject ch = chapters.get(r.get("chapter_id"));
        if (user(r) == null || ch == null || r.get("lessions_list").isEmpty()) return fail("参数错误");
        JSONArray items = new JSONArray(r.get("lessions_list"));
        String id = "" + (++seq);
        tests.add(obj("testing_id", id, "user_id", r.get("user_id"), "course_id", ch.optString("course_id"),
                "course_type_id", r.get("course_type_id"), "chapter_id", ch.optString("id"), "courser_type", r.num("courser_type"),
                "test_type", r.num("test_type"), "score", "" + r.num("score"), "start_time", r.get("start_time"),
                "use_time", r.get("use_time"), "items", items));
        for (int i = 0; i < items.length(); i++) {
            JSONObject w = words.get(items.optJSONObject(i).optString("lessions_id"));
            if (w != null && items.optJSONObject(i).optInt("is_error") != 1
                    && where(wrongs, "user_id", r.get("user_id"), "lessions_id", w.optString("id")).isEmpty())
                wrongs.add(obj("wrong_id", "" + (++seq), "user_id", r.get("user_id"), "lessions_id", w.optString("id"),
                        "course_id", w.optString("course_id"), "chapter_id", w.optString("chapter_id")));
        }
        return ok("提交成功", obj("testing_id", id));
    }

    /** The items of a test as check (options rebuilt as examination served them) or check_write reads them. */
    private JSONObject check(Req r, boolean write) {
        JSONObject t = find(tests, "testing_id", r.get("testing_id"));
        if (t == null) return fail("测试不存在");
        JSONArray items = t.optJSONArray("items"), list = new JSONArray();
        int errors = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i), w = words.get(item.optString("lessions_id"));
            int right = item.optInt("is_error") == 1 ? 1 : 0;
            if (w == null || (!r.get("is_error").isEmpty() && r.num("is_error") != right)) continue;
            errors += 1 - right;
            // a right item was sent without its answer: it is the right option, which the review marks chosen
            JSONObject q = question(w, write);
            list.put(put(q, "answer_error", right == 1 ? q.optString("answer_right") : item.optString("answer_error"), "is_error", right,
                    "chinese_meaning", meanings(w)));
        }
        return ok("ok", obj("error_count", errors, "count", list.length(), "list", list));
    }

    // ---------------------------------------------------------------- words and questions

    private JSONArray wordList(Req r, boolean options) {
        JSONArray list = new JSONArray();
        JSONObject ch = chapters.get(r.get("chapter_id"));
        if (ch != null) for (JSONObject w : list(ch.optJSONArray("words"))) {
            JSONObject o = wordJson(w, r.get("user_id"));
            list.put(options ? put(o, (Object[]) answers(w)) : o);
        }
        return list;
    }

    /** A word under both spellings of its keys: id/lessions_id, title/lessions_name, chinesemeaning/chinese_meaning. */
    private JSONObject wordJson(JSONObject w, String userId) {
        return obj("id", w.optString("id"), "lessions_id", w.optString("id"), "course_id", w.optString("course_id"),
                "chapter_id", w.optString("chapter_id"), "title", w.optString("title"), "lessions_name", w.optString("title"),
                "phonetics", w.optString("phonetics"), "is_collect", where(collects, "user_id", userId, "lessions_id", w.optString("id")).size(),
                "example", w.optJSONArray("example"), "chinesemeaning", meanings(w), "chinese_meaning", meanings(w));
    }

    private static JSONArray meanings(JSONObject w) {
        JSONArray out = new JSONArray(), in = w.optJSONArray("meaning");
        for (int i = 0; i < in.length(); i++) out.put(obj("content", in.optString(i)));
        return out;
    }

    private JSONArray questions(String chapterId, boolean write) {
        JSONArray list = new JSONArray();
        JSONObject ch = chapters.get(chapterId);
        if (ch != null) for (JSONObject w : list(ch.optJSONArray("words"))) list.put(question(w, write));
        return list;
    }

    /** A test question: the word, and its four options (blank in a spelling test, which shows the meanings). */
    private JSONObject question(JSONObject w, boolean write) {
        String t = w.optString("title");
        JSONObject q = obj("lessions_id", w.optString("id"), "id", w.optString("id"), "lessions_name", t, "phonetics", w.optString("phonetics"),
                "lession_lose", t.length() > 1 ? t.charAt(0) + "_" + t.substring(2) : t);
        return write ? put(q, "answer_right", "A", "answer_a", "", "answer_b", "", "answer_c", "", "answer_d", "", "chinesemeaning", meanings(w))
                : put(q, (Object[]) answers(w));
    }

    /**
     * The word's first meaning and the first meanings of the next three words of its chapter (of all
     * words if the chapter has fewer than four), the right one at a place fixed by the word's id.
     */
    private String[] answers(JSONObject w) {
        List<JSONObject> pool = list(chapters.get(w.optString("chapter_id")).optJSONArray("words"));
        if (pool.size() < 4) pool = new ArrayList<>(words.values());
        String right = w.optJSONArray("meaning").optString(0);
        List<String> options = new ArrayList<>();
        for (int i = pool.indexOf(w), k = 1; k < pool.size() && options.size() < 3; k++) {
            String m = pool.get((i + k) % pool.size()).optJSONArray("meaning").optString(0);
            if (!m.equals(right) && !options.contains(m)) options.add(m);
        }
        while (options.size() < 3) options.add("");
        int at = Math.floorMod(w.optString("id").hashCode(), 4);
        options.add(at, right);
        return new String[]{"answer_right", "" + "ABCD".charAt(at), "answer_a", options.get(0), "answer_b", options.get(1),
                "answer_c", options.get(2), "answer_d", options.get(3)};
    }

    // ---------------------------------------------------------------- catalogue and user helpers

    private JSONObject user(Req r) {
        return find(users, "user_id", r.get("user_id"));
    }

    private static int vip(JSONObject u) {
        return u != null && u.optString("end_time").compareTo(today()) >= 0 ? 1 : 0;
    }

    private static int points(JSONObject u) {
        return u == null ? 0 : u.optInt("integral");
    }

    private String courseTitle(JSONObject c) {
        return editions.get(c.optString("edition_id")).optString("title") + " " + c.optString("title");
    }

    private static int wordCount(JSONObject c) {
        int n = 0;
        for (JSONObject ch : list(c.optJSONArray("chapters"))) n += ch.optJSONArray("words").length();
        return n;
    }

    /** A row of course and learned_course: one course in one mode, with both spellings of the label key. */
    private JSONObject courseRow(JSONObject type) {
        JSONObject c = courses.get(type.optString("course_id"));
        String label = labels.get(c.optString("label_id")).optString("title");
        return obj("title", courseTitle(c), "course_type_id", type.optString("course_type_id"), "course_id", c.optString("id"),
                "type", type.optInt("type"), "label_title", label, "lable_title", label, "is_free", c.optInt("is_free"));
    }

    private static boolean matches(JSONObject row, String title) {
        return (row.optString("title") + " " + row.optString("label_title")).contains(title);
    }

    /** Whether the user has studied or been tested on the course type (in that chapter, if one is given). */
    private boolean learned(String userId, String typeId, String chapterId) {
        for (JSONObject o : where(studies, "user_id", userId, "course_type_id", typeId))
            if (o.optInt("study_number") > 0 && (chapterId == null || chapterId.equals(o.optString("chapter_id")))) return true;
        for (JSONObject o : where(tests, "user_id", userId, "course_type_id", typeId))
            if (chapterId == null || chapterId.equals(o.optString("chapter_id"))) return true;
        return false;
    }

    /** collect and wrong_course: the courses of the rows, with their titles and counts under the given keys. */
    private JSONArray perCourse(List<JSONObject> rows, String titleKey, String countKey) {
        JSONArray list = new JSONArray();
        for (JSONObject c : courses.values()) {
            int n = where(rows, "course_id", c.optString("id")).size();
            if (n > 0) list.put(obj("id", c.optString("id"), "course_id", c.optString("id"), titleKey, courseTitle(c), countKey, "" + n));
        }
        return list;
    }

    /** collect_word and wrong_list: the rows by chapter, each row a word with the row's id under idKey. */
    private JSONArray perChapter(List<JSONObject> rows, String idKey) {
        JSONArray list = new JSONArray();
        for (JSONObject ch : chapters.values()) {
            JSONArray ws = new JSONArray();
            for (JSONObject row : where(rows, "chapter_id", ch.optString("id"))) {
                JSONObject w = words.get(row.optString("lessions_id"));
                ws.put(obj(idKey, row.optString(idKey), "lessions_id", w.optString("id"), "title", w.optString("title"),
                        "course_id", w.optString("course_id"), "chapter_id", w.optString("chapter_id"),
                        "chinese_meaning", meanings(w), "chinesemeaning", meanings(w)));
            }
            if (ws.length() > 0) list.put(obj("chapter", ch.optString("title"), "chapter_name", ch.optString("title"),
                    "chapter_id", ch.optString("id"), "lession_list", ws));
        }
        return list;
    }

    private List<JSONObject> invitees(JSONObject u) {
        return u == null ? new ArrayList<>() : where(users, "invited_number", u.optString("invite_number"));
    }

    private JSONArray team(List<JSONObject> members) {
        JSONArray list = new JSONArray();
        for (JSONObject m : members) {
            boolean bought = false;
            for (JSONObject o : where(orders, "user_id", m.optString("user_id"))) bought |= o.optBoolean("paid");
            list.put(obj("user_id", m.optString("user_id"), "username", m.optString("username"), "image", m.optString("image"),
                    "create_time", m.optString("bind_time", m.optString("create_time")), "is_buy", bought ? 1 : 0, "number", invitees(m).size()));
        }
        return list;
    }

    private JSONObject order(JSONObject u, JSONObject plan, int checkinfo, String money) {
        String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
        JSONObject o = obj("ordernumber", number, "user_id", u.optString("user_id"), "vip_id", plan.optString("id"), "title", plan.optString("title"),
                "money", money, "vip_money", "" + plan.optInt("money"), "checkinfo", checkinfo, "paid", false, "create_time", now());
        orders.add(o);
        return o;
    }

    /** A paid order extends the buyer's VIP by the plan's months and rewards the buyer's inviter in points. */
    private void paid(JSONObject o) {
        JSONObject u = find(users, "user_id", o.optString("user_id")), plan = plans.get(o.optString("vip_id"));
        put(o, "paid", true);
        Calendar end = Calendar.getInstance();
        try {
            if (vip(u) == 1) end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(u.optString("end_time")));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
        end.add(Calendar.MONTH, plan.optInt("months"));
        put(u, "end_time", new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
        JSONObject inviter = find(users, "invite_number", u.optString("invited_number"));
        if (inviter != null && plan.optInt("reward") > 0) {
            put(inviter, "integral", points(inviter) + plan.optInt("reward"));
            ledger.add(obj("user_id", inviter.optString("user_id"), "status", 1, "number", "" + plan.optInt("reward"),
                    "invited_id", u.optString("username"), "info", plan.optString("title"), "create_time", now()));
        }
    }

    // ---------------------------------------------------------------- JSON and HTTP

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject o = obj("code", code, "message", message);
        return data == null ? o : put(o, "data", data);
    }

    private static JSONObject ok(String message, Object data) {
        return reply(200, message, data);
    }

    private static JSONObject ok(String message) {
        return reply(200, message, null);
    }

    private static JSONObject fail(String message) {
        return reply(400, message, null);
    }

    /** Puts the key/value pairs into o and returns it. */
    private static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        return put(new JSONObject(), kv);
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    private static List<JSONObject> index(Map<String, JSONObject> map, List<JSONObject> l) {
        for (JSONObject o : l) map.put(o.optString("id"), o);
        return l;
    }

    /** The records whose keys hold the given values (as text); none when a value is "". */
    private static List<JSONObject> where(List<JSONObject> l, String... kv) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject o : l) {
            for (int i = 0; i < kv.length; i += 2)
                if (kv[i + 1].isEmpty() || !kv[i + 1].equals(o.optString(kv[i]))) continue next;
            out.add(o);
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> l, String k, String v) {
        List<JSONObject> found = where(l, k, v);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A page of rows as the app's lists read it. */
    private static JSONObject page(List<JSONObject> rows, int page) {
        int p = Math.max(page, 1), from = Math.min(rows.size(), (p - 1) * PER_PAGE);
        return obj("total", rows.size(), "per_page", PER_PAGE, "current_page", p, "last_page", Math.max(1, (rows.size() + PER_PAGE - 1) / PER_PAGE),
                "data", new JSONArray(rows.subList(from, Math.min(rows.size(), from + PER_PAGE))));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = parse(ex);
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            synchronized (this) {
                Handler h = api.get(path);
                JSONObject c = courses.get(r.get("course_id"));
                if (h != null) {
                    JSONObject reply;
                    try {
                        reply = h.handle(r);
                    } catch (Exception e) {
                        e.printStackTrace();
                        reply = reply(500, "服务器错误", null);
                    }
                    body = reply.toString().getBytes(UTF_8);
                } else if (pages.has(path) || (path.equals("content") && c != null)) {
                    type = "text/html; charset=utf-8";
                    body = html(path.equals("content") ? "<h3>" + courseTitle(c) + "</h3>" + c.optString("content") : pages.optString(path));
                } else if (files.containsKey(path)) {
                    type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    body = files.get(path);
                } else {
                    status = 404;
                    type = "text/html; charset=utf-8";
                    body = html("<p>页面不存在</p>");
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static byte[] html(String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "</head><body>" + body + "</body></html>").getBytes(UTF_8);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            form(r, new String(body, UTF_8));
            return r;
        }
        // each part: headers, a blank line, the content; the bytes are kept as ISO-8859-1 text to split them
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) continue;
            byte[] content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) r.files.put(name.group(1), content);
            else r.p.put(name.group(1), new String(content, UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
