/*
 * Stand-in for the clinic backend's logic and database behind /phone/index.php (that server can't be had): one
 * in-memory state store for all of the app's hosts. Accounts with SMS codes (a stand-in SMS gateway prints each code),
 * login keys, doctors, hospitals, offices and a 7-day schedule from stubs/server/clinic-data.json, follows, patients,
 * orders and their check images (addCheckImage stands in for the doctor's side), balance and records, bank card,
 * red packets, system messages (addMessage stands in for the admin side), the version check and the room's logs.
 * WeChat Pay is only prepared here (no WeChat app pays it), so such an order or top-up stays unpaid.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClinicStore {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static class Item { String id, name; }
    static class Hospital extends Item { String address, logo; }
    static class Doctor extends Item { String mobile, title, hospital, office, fee, good, summary, img; int[] weekdays; String[] times; }
    static class Packet { String coupon_name, total_money, remark; int days; boolean used; }
    static class Version { int version_code, min_version_code; String apk_url; }
    static class Data {
        int slot_minutes; List<Hospital> hospitals; List<Item> offices; List<Doctor> doctors; Version version;
        List<Packet> red_packets; List<String> messages; String protocol;
    }
    static class Member {
        String id, mobile, pass, bankName = "", bankType = "", bankCard = "";
        long cents; LocalDateTime since; boolean newPackets = true, authorised = true;
        final Set<String> follows = new LinkedHashSet<>();
        final List<Map<String, Object>> patients = new ArrayList<>(), records = new ArrayList<>(),
                packets = new ArrayList<>(), messages = new ArrayList<>();
    }
    static class Order {
        String id, caseRes, historyRes; Member member; Doctor doctor; Map<String, Object> patient;
        LocalDateTime start, end, in, out; long fee; boolean paid, cancelled;
        final List<String> images = new ArrayList<>();
    }

    final Data data;
    /** The store's time; tests may set a clock at a fixed time of day. */
    public Clock clock = Clock.systemDefaultZone();
    /** Rows of act=log&op=addlog (the consulting room's call events). */
    public final List<String> callLogs = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Member> keys = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;

    public ClinicStore(File dataFile) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
    }

    /** Answers one API call (act, op and the other parameters from query and body). */
    public synchronized String handle(Map<String, String> p) {
        Object r;
        try {
            String api = p.get("act") + "&" + p.get("op");
            r = open(api, p);
            if (r == null) {
                Member m = keys.get(nz(p.get("key")));
                r = m == null ? err("请先登录") : member(api, m, p);
            }
        } catch (RuntimeException e) {
            r = err("请求参数有误");
        }
        return GSON.toJson(r);
    }

    /** Calls that need no login; null for the others. */
    private Object open(String api, Map<String, String> p) {
        String phone = nz(p.get("phone"));
        List<Map<String, Object>> l = new ArrayList<>();
        switch (api) {
            case "register&sendsms": {
                String flag = nz(p.get("flag"));
                if (!phone.matches("1\\d{10}")) return err("请输入正确的手机号");
                if (flag.equals("1") && byMobile(phone) == null) return err("该手机号未注册");
                if (flag.equals("2") && byMobile(phone) != null) return err("该手机号已注册");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("[SMS gateway] to " + phone + ": 您的验证码是" + code);
                return flag.equals("1") ? ok(1) : ok(map("phone", phone));
            }
            case "register&index": {
                if (byMobile(phone) != null) return err("该手机号已注册");
                if (badPass(p.get("userpass"))) return err("密码需为6-20位");
                if (!checkCode(phone, p.get("phoneCode"))) return err("验证码错误");
                return ok(map("id", newMember(phone, p.get("userpass")).id));
            }
            case "login&index": {
                Member u = byMobile(nz(p.get("mobile")));
                if (u == null || !u.pass.equals(p.get("password"))) return err("账号或密码错误");
                return ok(map("id", u.id, "key", newKey(u.mobile), "mobile", u.mobile, "member_type", "1"));
            }
            case "login&findpass": {
                Member u = byMobile(phone);
                if (u == null) return err("该手机号未注册");
                if (badPass(p.get("pass"))) return err("密码需为6-20位");
                if (!checkCode(phone, p.get("phoneCode"))) return err("验证码错误");
                u.pass = p.get("pass");
                return ok(map("id", u.id));
            }
            case "index&getVersionInfo": {
                int v = Integer.parseInt(nz(p.get("version_code")));
                int fore = v >= data.version.version_code ? 0 : v < data.version.min_version_code ? 2 : 1;
                return ok(map("apk_url", fore == 0 ? "" : data.version.apk_url, "is_fore", fore));
            }
            case "index&adviseDoctors":
                for (Doctor d : data.doctors) {
                    Map<String, Object> j = doctorJson(d);
                    j.put("member_headimg", d.img.replaceFirst("^https?://", ""));
                    l.add(j);
                }
                l.sort((a, b) -> Integer.parseInt((String) b.get("person_num")) - Integer.parseInt((String) a.get("person_num")));
                return ok(l);
            case "index&index":
                for (Hospital h : data.hospitals) {
                    l.add(map("id", h.id, "name", h.name, "address", h.address, "status", status(h.id, null), "logo", h.logo));
                }
                return ok(map("list", l));
            case "index&advList":
                return ok(map("list", l));
            case "office&index":
                for (Item o : data.offices) {
                    l.add(map("id", o.id, "name", o.name, "status", status(null, o.id)));
                }
                return ok(map("list", l));
            case "schedule&getGtCureTimeSch":
                for (int i = 0; i < 7; i++) {
                    LocalDate day = LocalDate.now(clock).plusDays(i);
                    int n = 0;
                    for (Doctor d : data.doctors) {
                        if (!freeSlots(d, day).isEmpty()) n++;
                    }
                    l.add(map("id", day.toString(), "date", day.format(DateTimeFormatter.ofPattern("MM-dd")), "week", week(day),
                            "num", String.valueOf(n), "status", n > 0 ? 1 : 0));
                }
                return ok(map("list", l));
            case "doctor&index": {
                String q = nz(p.get("doctor_name"));
                for (Doctor d : data.doctors) {
                    boolean hit = q.matches("\\d{4}-\\d{2}-\\d{2}") ? !freeSlots(d, LocalDate.parse(q)).isEmpty()
                            : d.name.contains(q) || find(data.hospitals, d.hospital).name.contains(q) || find(data.offices, d.office).name.contains(q);
                    if (hit) l.add(doctorJson(d));
                }
                return list(l, "搜索医生不存在");
            }
            case "doctor&doctor_info": {
                Doctor d = find(data.doctors, p.get("id"));
                return d == null ? err("医生不存在") : ok(doctorJson(d));
            }
            case "order_doctor&show_status": {
                Doctor d = find(data.doctors, p.get("doctor_id"));
                if (d == null) return err("医生不存在");
                for (int i = 0; i < 7; i++) {
                    LocalDate day = LocalDate.now(clock).plusDays(i);
                    List<Map<String, Object>> s = new ArrayList<>();
                    for (LocalDateTime t : freeSlots(d, day)) {
                        s.add(map("id", d.id + "-" + t.format(SLOT), "begin_hour", t.format(DateTimeFormatter.ofPattern("HH")),
                                "begin_min", t.format(DateTimeFormatter.ofPattern("mm"))));
                    }
                    l.add(map("week", week(day), "date", day.format(DateTimeFormatter.ofPattern("MM-dd")), "isfree", s.isEmpty() ? 0 : 1, "schedule_list", s));
                }
                return map("status_list", l);
            }
            case "log&addlog": {
                String row = LocalDateTime.now(clock).format(MINUTE) + " 订单" + nz(p.get("order_id")) + " " + nz(p.get("mobile")) + " "
                        + nz(p.get("inter_face")) + ": " + nz(p.get("return_data"));
                callLogs.add(row);
                System.out.println("[call log] " + row);
                return ok(1);
            }
            default:
                return null;
        }
    }

    /** Calls made with the login key of member m. */
    private Object member(String api, Member m, Map<String, String> p) {
        String phone = nz(p.get("phone"));
        List<Map<String, Object>> l = new ArrayList<>();
        switch (api) {
            case "member&editpass":
                if (!m.pass.equals(p.get("oldpass"))) return err("原密码错误");
                if (badPass(p.get("pass"))) return err("密码需为6-20位");
                m.pass = p.get("pass");
                return ok(1);
            case "patient&saveMobile":
                if (byMobile(phone) != null) return err("该手机号已被使用");
                if (!checkCode(phone, p.get("phoneCode"))) return err("验证码错误");
                m.mobile = phone;
                return ok(map("mobile", phone));
            case "doctor&getinfo":
                return ok(map("id", m.id, "member_mobile", m.mobile, "member_state", "1", "member_time", secs(m.since), "member_status", "1",
                        "is_spread", "0", "spread_cash", "0.00", "spread_withcash", "0.00", "spread_imgpath", "http://203.0.113.10/img/qr" + m.id + ".png", "spread_one_cash", "0.00",
                        "total_spreadnum", "0", "use_num", "0", "spread_num", "0", "member_type", "1",
                        "spread_bank", m.bankType, "spread_bankname", m.bankName, "spread_bankcard", m.bankCard));
            case "friend&addfriend": {
                Doctor d = find(data.doctors, p.get("id"));
                if (d == null) return err("医生不存在");
                return m.follows.add(d.id) ? ok("关注成功") : err("您已关注该医生");
            }
            case "friend&index":
                for (String id : m.follows) l.add(doctorJson(find(data.doctors, id)));
                return list(l, "暂无关注");
            case "friend&delfriend":
                return m.follows.remove(nz(p.get("id"))) ? ok("已取消关注") : err("未关注该医生");
            case "invalid&index":
                return list(m.patients, "暂无就诊人");
            case "invalid&addinvalid":
            case "invalid&editinvalid": {
                String name = nz(p.get("invalid_name")), sex = nz(p.get("invalid_sex")), age = nz(p.get("invalid_age"));
                if (name.isEmpty() || !sex.matches("男|女") || !age.matches("\\d{1,3}")) return err("请填写正确的就诊人信息");
                boolean add = api.equals("invalid&addinvalid");
                Map<String, Object> pt = add ? map("id", next()) : patient(m, p.get("inv_id"));
                if (pt == null) return err("就诊人不存在");
                pt.put("invalid_name", name);
                pt.put("invalid_sex", sex);
                pt.put("invalid_age", age);
                if (!add) return ok(true);
                m.patients.add(pt);
                return ok(map("id", Integer.valueOf((String) pt.get("id"))));
            }
            case "invalid&delinvalid":
                return m.patients.remove(patient(m, p.get("inv_id"))) ? ok(1) : err("就诊人不存在");
            case "order&addorder": {
                Map<String, Object> pt = patient(m, p.get("invalid_id"));
                Doctor d = find(data.doctors, p.get("doctor_id"));
                String sch = nz(p.get("sch_list_id"));
                if (pt == null) return err("请选择就诊人");
                if (d == null || !sch.startsWith(d.id + "-")) return err("请选择预约时间");
                LocalDateTime t = LocalDateTime.parse(sch.substring(d.id.length() + 1), SLOT);
                if (!freeSlots(d, t.toLocalDate()).contains(t)) return err("该时段已约满，请重新选择");
                return ok(map("order_id", newOrder(m, pt, d, t, p.get("case_res"), p.get("history_res")).id));
            }
            case "order&index": {
                String type = nz(p.get("type"));
                List<Order> mine = new ArrayList<>();
                for (Order o : orders) {
                    if (o.member == m && (type.equals("2") ? o.cancelled : !o.cancelled && (!type.equals("1") || o.paid && come(o) == 0))) mine.add(o);
                }
                mine.sort((a, b) -> b.start.compareTo(a.start));
                for (Order o : mine) {
                    l.add(map("id", o.id, "doctor_id", o.doctor.id, "order_time", o.start.format(MINUTE), "come", come(o), "pay_status", o.paid ? "1" : "0",
                            "doctor", map("member_name", o.doctor.name, "hospital", find(data.hospitals, o.doctor.hospital).name, "member_headimg", o.doctor.img),
                            "patient", o.patient));
                }
                return list(l, "暂无数据");
            }
            case "order&cancleorder4a": {
                Order o = order(m, p.get("order_id"));
                if (o == null || o.cancelled) return map("error", "订单不存在", "datas", "");
                if (!o.start.isAfter(LocalDateTime.now(clock))) return map("error", "订单已开始，不能取消", "datas", "");
                o.cancelled = true;
                if (o.paid) {
                    m.cents += o.fee;
                    record(m, "0", o.fee, "余额", "取消预约退款");
                }
                return ok("取消成功");
            }
            case "order&getCurOrder": {
                List<Order> today = new ArrayList<>();
                for (Order o : orders) {
                    if (o.member == m && o.paid && !o.cancelled && o.start.toLocalDate().equals(LocalDate.now(clock))) today.add(o);
                }
                if (today.isEmpty()) return err("今日无预约");
                today.sort((a, b) -> a.start.compareTo(b.start));
                Order cur = today.get(today.size() - 1);
                for (Order o : today) {
                    if (o.end.isAfter(LocalDateTime.now(clock))) {
                        cur = o;
                        break;
                    }
                }
                Map<String, Object> inv = map("order_id", cur.id, "member_mobile", m.mobile, "options", m.authorised ? "已授权" : "未授权",
                        "case_res", cur.caseRes, "history_res", cur.historyRes);
                if (!cur.images.isEmpty()) inv.put("img_path", cur.images);
                return ok(map("cur_time", secs(LocalDateTime.now(clock)), "order_time", secs(cur.start), "endtime", secs(cur.end),
                        "doctor", map("member_mobile", cur.doctor.mobile, "member_name", cur.doctor.name, "title_name", cur.doctor.title,
                                "office_name", find(data.offices, cur.doctor.office).name),
                        "invalid", inv));
            }
            case "order&editcomeinchattime":
            case "order&editgetoutchattime": {
                Order o = order(m, p.get("order_id"));
                if (o == null) return err("订单不存在");
                if (api.endsWith("comeinchattime")) o.in = LocalDateTime.now(clock); else o.out = LocalDateTime.now(clock);
                return ok(1);
            }
            case "invorder&getoneinvorder": {
                Order o = order(m, p.get("id"));
                if (o == null) return err("订单不存在");
                Map<String, Object> j = new LinkedHashMap<>(o.patient);
                j.putAll(map("order_time", o.start.format(MINUTE), "case_res", o.caseRes, "history_res", o.historyRes));
                if (!o.images.isEmpty()) j.put("img_path", o.images);
                return ok(map("list", j));
            }
            case "account&getTotalMoney":
                return ok(map("total_money", money(m.cents)));
            case "account&getAccountInfo":
                return ok(map("total_money", money(m.cents), "list", m.records));
            case "weixinbackpay&prepay4a":
            case "weixinbackpay&accountBalanceZero": {
                Order o = order(m, p.get("order_id"));
                if (o == null || o.paid || o.cancelled) return err("订单不存在或无需支付");
                boolean balance = "true".equals(p.get("account_balance")) && m.cents >= o.fee;
                if (api.endsWith("prepay4a")) return ok(balance ? map("flag", 0) : prepay());
                if (!balance) return err("余额不足");
                m.cents -= o.fee;
                o.paid = true;
                record(m, "0", o.fee, "余额", "预约挂号");
                return ok(map("flag", 1));
            }
            case "weixinbackpay&recharge":
                return cents(nz(p.get("money"))) > 0 ? ok(prepay()) : err("请选择充值金额");
            case "spread&withdrawact": {
                String msg = m.bankCard.isEmpty() ? "请先绑定银行卡" : m.cents <= 0 ? "余额不足，无法提现" : null;
                if (msg != null) return map("msg", msg, "datas", map("error", msg));
                record(m, "2", m.cents, m.bankType, "提现");
                msg = "提现申请已提交：¥" + money(m.cents);
                m.cents = 0;
                return map("msg", msg, "datas", 1);
            }
            case "income&getbankinfo":
                return ok(map("list", map("bank_name", m.bankName, "bank_type", m.bankType, "bank_card", m.bankCard)));
            case "income&editbank": {
                String name = nz(p.get("brank_name")), type = nz(p.get("brank_type")), card = nz(p.get("brank_card"));
                if (name.isEmpty() || type.isEmpty() || !card.matches("\\d{16,19}")) return err("请填写正确的银行卡信息");
                m.bankName = name;
                m.bankType = type;
                m.bankCard = card;
                return ok(1);
            }
            case "coupon&getRedPacketListById": {
                String type = nz(p.get("type"));
                for (Map<String, Object> k : m.packets) {
                    if (!"1".equals(k.get("is_use"))) {
                        k.put("is_use", LocalDate.parse((String) k.get("expire_time")).isBefore(LocalDate.now(clock)) ? "2" : "0");
                    }
                    if (type.equals(k.get("is_use"))) l.add(k);
                }
                if (type.equals("0")) m.newPackets = false;
                return ok(map("list", l));
            }
            case "coupon&getNewRedPacketDot":
                return map("flag", m.newPackets && !m.packets.isEmpty() ? 0 : 1, "datas", 1);
            case "sysmessage&index":
                return list(m.messages, "暂无消息");
            case "sysmessage&delmessage":
                for (Map<String, Object> s : m.messages) {
                    if (s.get("id").equals(p.get("mes_id"))) {
                        m.messages.remove(s);
                        return ok("删除成功");
                    }
                }
                return err("消息不存在");
            default:
                return err("接口不存在");
        }
    }

    // ---- seeding, for tests ----

    /** The last code the stand-in SMS gateway sent to this phone (null if none is pending). */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    /** Creates an account as registration does; returns its id. */
    public synchronized String addMember(String mobile, String password) {
        return newMember(mobile, password).id;
    }

    /** Issues a login key for the account, as login does. */
    public synchronized String newKey(String mobile) {
        String key = new BigInteger(128, random).toString(16);
        keys.put(key, byMobile(mobile));
        return key;
    }

    /** Credits a top-up, as WeChat's payment notice would (a type-1 record). */
    public synchronized void topUp(String mobile, String amount) {
        Member m = byMobile(mobile);
        m.cents += cents(amount);
        record(m, "1", cents(amount), "微信", "充值");
    }

    public synchronized String addPatient(String mobile, String name, String sex, String age) {
        Map<String, Object> pt = map("id", next(), "invalid_name", name, "invalid_sex", sex, "invalid_age", age);
        byMobile(mobile).patients.add(pt);
        return (String) pt.get("id");
    }

    /** Adds an order of the account's patient with a doctor at any start time (e.g. today, for the consulting room). */
    public synchronized String addOrder(String mobile, String patientId, String doctorId, LocalDateTime start, boolean paid) {
        Member m = byMobile(mobile);
        Order o = newOrder(m, patient(m, patientId), find(data.doctors, doctorId), start, "", "");
        o.paid = paid;
        return o.id;
    }

    /** Attaches a check image to an order, as the doctor's side (another program) does. */
    public synchronized void addCheckImage(String orderId, String url) {
        for (Order o : orders) {
            if (o.id.equals(orderId)) o.images.add(url);
        }
    }

    /** Posts a system message to the account, as the admin side (another program) does. */
    public synchronized void addMessage(String mobile, String text) {
        byMobile(mobile).messages.add(map("id", next(), "content", text, "addtime", LocalDateTime.now(clock).format(MINUTE)));
    }

    /** Grants or withdraws the account's consulting-room authorisation ("options" of getCurOrder). */
    public synchronized void setRoomAuthorised(String mobile, boolean authorised) {
        byMobile(mobile).authorised = authorised;
    }

    /** Publishes a new app version: below minCode the update is forced. */
    public synchronized void setLatestVersion(int code, int minCode) {
        data.version.version_code = code;
        data.version.min_version_code = minCode;
    }

    // ---- helpers ----

    private Member newMember(String mobile, String pass) {
        Member u = new Member();
        u.id = next();
        u.mobile = mobile;
        u.pass = pass;
        u.since = LocalDateTime.now(clock);
        for (Packet k : data.red_packets) {
            u.packets.add(map("id", next(), "coupon_name", k.coupon_name, "expire_time", LocalDate.now(clock).plusDays(k.days).toString(),
                    "remark", k.remark, "total_money", k.total_money, "is_use", k.used ? "1" : "0"));
        }
        for (String s : data.messages) u.messages.add(map("id", next(), "content", s, "addtime", u.since.format(MINUTE)));
        members.add(u);
        return u;
    }

    private Order newOrder(Member m, Map<String, Object> pt, Doctor d, LocalDateTime t, String caseRes, String historyRes) {
        Order o = new Order();
        o.id = next();
        o.member = m;
        o.patient = new LinkedHashMap<>(pt);
        o.doctor = d;
        o.start = t;
        o.end = t.plusMinutes(data.slot_minutes);
        o.fee = cents(d.fee);
        o.caseRes = nz(caseRes).isEmpty() ? null : nz(caseRes);
        o.historyRes = nz(historyRes).isEmpty() ? null : nz(historyRes);
        orders.add(o);
        return o;
    }

    /** Start times a doctor can still be booked at on a day of the coming week. */
    private List<LocalDateTime> freeSlots(Doctor d, LocalDate day) {
        List<LocalDateTime> l = new ArrayList<>();
        boolean works = false;
        for (int w : d.weekdays) works |= w == day.getDayOfWeek().getValue();
        if (!works || day.isAfter(LocalDate.now(clock).plusDays(6))) return l;
        for (String s : d.times) {
            LocalDateTime t = day.atTime(LocalTime.parse(s));
            boolean taken = false;
            for (Order o : orders) taken |= !o.cancelled && o.doctor == d && o.start.equals(t);
            if (!taken && t.isAfter(LocalDateTime.now(clock))) l.add(t);
        }
        return l;
    }

    /** 1 when a doctor of the hospital (or of the office) can be booked this week. */
    private int status(String hospital, String office) {
        for (Doctor d : data.doctors) {
            if ((d.hospital.equals(hospital) || d.office.equals(office)) && bookable(d)) return 1;
        }
        return 0;
    }

    private boolean bookable(Doctor d) {
        for (int i = 0; i < 7; i++) {
            if (!freeSlots(d, LocalDate.now(clock).plusDays(i)).isEmpty()) return true;
        }
        return false;
    }

    private Map<String, Object> doctorJson(Doctor d) {
        int booked = 0;
        for (Order o : orders) {
            if (o.doctor == d && !o.cancelled) booked++;
        }
        String office = find(data.offices, d.office).name;
        return map("id", d.id, "member_id", d.id, "member_name", d.name, "title_name", d.title, "hospital", find(data.hospitals, d.hospital).name,
                "office", office, "office_name", office, "good", d.good, "summary", d.summary, "member_headimg", d.img, "one_cash", d.fee,
                "member_mobile", d.mobile, "person_num", String.valueOf(booked), "status", bookable(d) ? 1 : 0);
    }

    /** 0 over, 1 today (the room can be entered), 2 a later day. */
    private int come(Order o) {
        if (!o.end.isAfter(LocalDateTime.now(clock))) return 0;
        return o.start.toLocalDate().equals(LocalDate.now(clock)) ? 1 : 2;
    }

    /** WeChat Pay's app-side fields for a prepared payment, signed with the merchant key. */
    private Map<String, Object> prepay() {
        // The random nonce and prepay id stand in for the prepay id that WeChat Pay's unified
        // order returns, and the fields omit the appid that WeChat Pay's app-side request also
        // carries and signs. As a result only these five keys, in this alphabetical insertion
        // order, go into the MD5 sign.
        Map<String, Object> r = map("noncestr", new BigInteger(64, random).toString(16), "package", "Sign=WXPay",
                "partnerid", "1900000109", "prepayid", "wx" + new BigInteger(96, random).toString(16),
                "timestamp", secs(LocalDateTime.now(clock)));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : r.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((s + "key=clinic-merchant-key").getBytes(StandardCharsets.UTF_8));
            r.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    private void record(Member m, String type, long c, String channel, String what) {
        m.records.add(0, map("type", type, "transaction_money", money(c), "trading_channels", channel,
                "transaction_time", LocalDateTime.now(clock).format(MINUTE), "transaction_type", what));
    }

    private boolean checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private Member byMobile(String mobile) {
        for (Member m : members) {
            if (m.mobile.equals(mobile)) return m;
        }
        return null;
    }

    private static Map<String, Object> patient(Member m, String id) {
        for (Map<String, Object> pt : m.patients) {
            if (pt.get("id").equals(id)) return pt;
        }
        return null;
    }

    private Order order(Member m, String id) {
        for (Order o : orders) {
            if (o.member == m && o.id.equals(id)) return o;
        }
        return null;
    }

    private static <T extends Item> T find(List<T> l, String id) {
        for (T t : l) {
            if (t.id.equals(id)) return t;
        }
        return null;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String week(LocalDate day) {
        return WEEK[day.getDayOfWeek().getValue() - 1];
    }

    private static String secs(LocalDateTime t) {
        return String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static long cents(String s) {
        return new BigDecimal(s).movePointRight(2).longValueExact();
    }

    private static boolean badPass(String s) {
        return s == null || s.length() < 6 || s.length() > 20;
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object datas) {
        return map("datas", datas);
    }

    private static Map<String, Object> err(String msg) {
        return ok(map("error", msg));
    }

    /** A list answer; an empty one also carries the error text the screens show as "nothing here". */
    private static Map<String, Object> list(List<?> l, String empty) {
        return ok(l.isEmpty() ? map("error", empty, "list", l) : map("list", l));
    }
}
