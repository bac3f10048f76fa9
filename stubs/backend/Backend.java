// Replacement for the app's backend server (the real one can't be had): its state, seeded from seed.json, and one small handler per API path.
package backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend's state and rules. Accounts and their tokens come from login and sign-up; points are a
 * ledger per user, so totals, today's earnings, task and invitation histories are all computed from
 * it. Tasks, missions, goods, notices and the rest of the catalogue come from the seed file; what a
 * user does with them (task steps, check-ins, exchanges, read marks, feedback) is kept per user.
 * Each path has a handler that reads the decrypted request parameters and this state and answers
 * a code and data for the app's envelope. Time is real time (java.time).
 */
public class Backend {
    // Codes the app's screens handle (0 and -3020 reach onSuccess, every other code onFailure).
    static final int OK = 0;
    static final int NO_ACCOUNT = -1004;
    static final int NO_TOKEN = -1005;
    static final int BAD_REQUEST = -1006;
    static final int CODE_LOCKED = -1012;
    static final int SMS_TOO_OFTEN = -3011;
    static final int SMS_TOO_MANY = -3012;
    static final int PHONE_BOUND = -3013;
    static final int CODE_INVALID = -3014;
    static final int CODE_WRONG = -3015;
    static final int INVITE_INVALID = -3019;
    static final int NAME_USED = -3020;
    static final int NAME_SET = -3021;
    static final int CHECKED_IN = -3022;
    static final int CHECK_IN_OFF = -3023;
    static final int EXCHANGE_LIMIT = -3029;
    static final int PAYPAL_BOUND = -3030;
    static final int EMAIL_BOUND = -3034;
    static final int FACEBOOK_BOUND = -3037;
    static final int NO_POINTS = -4001;
    static final int GOODS_GONE = -4002;
    static final int BAD_ACCOUNT = -4003;
    static final int NOT_ALLOWED = -4005;
    static final int NO_RECORD = -6001;
    static final int BLACKLIST = -6004;
    static final int STEP_LOCKED = -7002;
    static final int TASK_OFFLINE = -7003;
    static final int STEP_DONE = -7004;
    static final int CLICK_INVALID = -7009;
    static final int NO_IMAGE = -7013;
    static final int TOO_SHORT = -7015;
    static final int MISSION_OPEN = -7016;
    static final int ALREADY_REPORTED = -7017;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /** One app request: the path, the parameters decrypted from s, uploaded files and a raw body. */
    public static class Request {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        String body;
        String host = "127.0.0.1";

        public Request(String path) {
            this.path = path;
        }

        String p(String key) {
            String value = params.get(key);
            return value == null ? "" : value.trim();
        }

        long n(String key, long fallback) {
            try {
                return Long.parseLong(p(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static class Upload {
        final String name;
        final byte[] bytes;

        public Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public static class Reply {
        public final int code;
        public final JsonElement data;

        Reply(int code, JsonElement data) {
            this.code = code;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    /** An account. Seed users are read into this class (snake_case keys). */
    static class User {
        long uid;
        String userName;
        String phone;
        String area;
        String imsi;
        String iccid;
        String thirdUid;
        String androidId;
        String avatar;
        String registerCountry;
        String inviteCode;
        long inviterUid;
        boolean newDevice;
        String facebookId;
        String payPalEmail;
        String payPalFirstName;
        String payPalLastName;
        String giftCardEmail;
        String firebaseToken;
        String timeZone;
        boolean blacklisted;
        int points;
        long createdAt;
        long lastLoginTime;
        // What the user does; transient: not read from the seed.
        transient List<Entry> ledger = new ArrayList<>();
        transient Set<Long> readNotices = new HashSet<>();
        transient Map<Long, String> closedInterstitials = new HashMap<>();
        transient Map<Long, Progress> tasks = new LinkedHashMap<>();
        transient List<LocalDate> checkIns = new ArrayList<>();
        transient Map<String, Integer> bannerClicks = new HashMap<>();
        transient Set<Long> clickedMissionTasks = new HashSet<>();
        transient Set<Long> unlockedMissions = new HashSet<>();
        transient Set<Long> usedMissionRewards = new HashSet<>();
        transient Set<String> adPoints = new HashSet<>();
        transient List<String> packages = new ArrayList<>();
        transient String cashPrizeShownOn;
        transient boolean cashPrizeClaimed;
    }

    /** A ledger line: points earned (positive) or spent (negative). */
    static class Entry {
        long time;
        int points;
        String kind;
        String title;
        long ref;
    }

    /** A user's progress on one task: the state of each step. */
    static class Progress {
        long taskId;
        String clickId;
        long updatedAt;
        Map<Long, Integer> steps = new HashMap<>();
        Map<Long, Long> doneAt = new HashMap<>();
        Map<Long, List<String>> images = new HashMap<>();
    }

    static final int STEP_TODO = 0;
    static final int STEP_STARTED = 1;
    static final int STEP_FINISHED = 2;

    static class Exchange {
        long id;
        long uid;
        long goodsId;
        int points;
        String account;
        long createdAt;
        boolean fromMission;
        boolean fromCashPrize;
        boolean shared;
        String rejectReason;
        Map<String, String> params;
    }

    static class Feedback {
        long id;
        long uid;
        int category;
        String description;
        List<String> images = new ArrayList<>();
        String reply;
        boolean read;
        long time;
    }

    static class Sms {
        String code;
        long sentAt;
        LocalDate day;
        int sentToday;
        int wrongToday;
    }

    interface Handler {
        Reply handle(Request r, User u);
    }

    private final JsonObject config;
    private final JsonArray taskCategories;
    private final JsonArray tasks;
    private final JsonArray missions;
    private final JsonArray countries;
    private final JsonArray goodsCategories;
    private final JsonArray goods;
    private final JsonArray notices;
    private final JsonArray interstitials;
    private final JsonArray banners;
    private final JsonArray adBanners;
    private final JsonArray feedbackCategories;
    private final JsonArray qa;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final List<Exchange> exchanges = new ArrayList<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private final List<String> adCallbacks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Handler> openRoutes = new HashMap<>();
    private final Map<String, Handler> userRoutes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    /** Loads the seed: system property backend.seed, else stubs/backend/seed.json, else the class path. */
    public static Backend fromSeed() throws IOException {
        Path file = Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return new Backend(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("seed not found: " + file.toAbsolutePath());
            }
            return new Backend(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    public Backend(JsonObject seed) {
        config = seed.getAsJsonObject("config");
        taskCategories = seed.getAsJsonArray("task_categories");
        tasks = seed.getAsJsonArray("tasks");
        missions = seed.getAsJsonArray("missions");
        countries = seed.getAsJsonArray("countries");
        goodsCategories = seed.getAsJsonArray("goods_categories");
        goods = seed.getAsJsonArray("goods");
        notices = seed.getAsJsonArray("notices");
        interstitials = seed.getAsJsonArray("interstitials");
        banners = seed.getAsJsonArray("banners");
        adBanners = seed.getAsJsonArray("ad_banners");
        feedbackCategories = seed.getAsJsonArray("feedback_categories");
        qa = seed.getAsJsonArray("qa");
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = SEED_GSON.fromJson(e, User.class);
            user.createdAt = now - 86400L * e.getAsJsonObject().get("days_ago").getAsLong();
            user.inviteCode = inviteCodeFor(user.uid);
            nextId = Math.max(nextId, user.uid + 1);
            users.add(user);
            if (user.points != 0) {
                earn(user, user.points, "bonus", "Welcome points", 0, user.createdAt);
            }
        }
        for (User user : users) {
            User inviter = user.inviterUid == 0 ? null : userById(user.inviterUid);
            if (inviter != null && user.newDevice) {
                earn(inviter, invite().get("invite_reward").getAsInt(), "invite_reward", "Invited a new device", user.uid, user.createdAt);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("feedback")) {
            JsonObject o = e.getAsJsonObject();
            Feedback f = new Feedback();
            f.id = nextId++;
            f.uid = o.get("uid").getAsLong();
            f.category = o.get("category").getAsInt();
            f.description = s(o, "description");
            f.reply = s(o, "reply");
            f.time = now - 3600L * o.get("hours_ago").getAsLong();
            feedbacks.add(f);
        }
        // Past exchanges of seed users: history only, their points are not in the seed balance.
        for (JsonElement e : seed.has("exchanges") ? seed.getAsJsonArray("exchanges") : new JsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Exchange x = new Exchange();
            x.id = nextId++;
            x.uid = o.get("uid").getAsLong();
            x.goodsId = o.get("goods_id").getAsLong();
            x.points = i(byId(goods, x.goodsId), "points");
            x.account = s(o, "account");
            x.createdAt = now - 60L * o.get("minutes_ago").getAsLong();
            x.rejectReason = o.has("reject_reason") ? s(o, "reject_reason") : null;
            x.params = new HashMap<>();
            exchanges.add(x);
        }
        routes();
    }

    /** Answers a request, or null when no handler serves the path. */
    public Reply answer(Request r) {
        String path = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        Handler open = openRoutes.get(path);
        if (open != null) {
            return open.handle(r, userOf(r));
        }
        Handler handler = userRoutes.get(path);
        if (handler == null) {
            return null;
        }
        User user = userOf(r);
        return user == null ? reply(NO_TOKEN) : handler.handle(r, user);
    }

    /** The last SMS code sent to a phone (what the user would read on the phone). */
    public String smsCode(String phone) {
        Sms entry = sms.get(phone);
        return entry == null ? null : entry.code;
    }

    byte[] upload(String name) {
        return uploads.get(name);
    }

    private User userOf(Request r) {
        return tokens.get(r.p("token"));
    }

    private void routes() {
        // Paths that work without a session (login, configuration, version check).
        openRoutes.put("/v1/user/login", this::login);
        openRoutes.put("/v1/user/check", this::checkUser);
        openRoutes.put("/v1/user/sms_code", this::smsCode);
        openRoutes.put("/v1/user/ask_account", this::askAccount);
        openRoutes.put("/v1/invitation/inviter", this::inviter);
        openRoutes.put("/v1/app/config", this::appConfig);
        openRoutes.put("/check_update", this::forceUpdate);
        openRoutes.put("/v1/server/time", (r, u) -> reply(OK, obj("time", now())));
        // Everything else needs the token of a session.
        userRoutes.put("/v1/user/logout", this::logout);
        userRoutes.put("/v1/user/info", (r, u) -> reply(OK, userInfo(u)));
        userRoutes.put("/v1/user/points", (r, u) -> reply(OK, points(u)));
        userRoutes.put("/v1/user/points/detail", this::pointsDetail);
        userRoutes.put("/v1/user/points/invitation", this::invitationPoints);
        userRoutes.put("/v1/user/update_firebase_token", this::firebaseToken);
        userRoutes.put("/v1/user/verify_phone", this::verifyPhone);
        userRoutes.put("/v1/user/phone_used", this::phoneUsed);
        userRoutes.put("/v1/user/bind_username", this::bindUserName);
        userRoutes.put("/v1/user/bind_facebook", this::bindFacebook);
        userRoutes.put("/v1/user/check_pay_pal", this::checkPayPal);
        userRoutes.put("/v1/user/bind_pay_pal", this::bindPayPal);
        userRoutes.put("/v1/user/check_gift_card_email", this::checkGiftCardEmail);
        userRoutes.put("/v1/user/bind_gift_card_email", this::bindGiftCardEmail);
        userRoutes.put("/v1/config/checkupdate", this::checkNewVersion);
        userRoutes.put("/v1/package/collect", this::packages);
        userRoutes.put("/v1/ad/d_callback", this::adCallback);
        userRoutes.put("/v1/tasks/categories", this::taskCategories);
        userRoutes.put("/v1/tasks/list", this::taskList);
        userRoutes.put("/v1/tasks/detail", this::taskDetail);
        userRoutes.put("/v1/tasks/action", this::taskAction);
        userRoutes.put("/v1/tasks/steps/startable", this::stepStartable);
        userRoutes.put("/v1/tasks/steps/uploadimage", this::stepImages);
        userRoutes.put("/v1/tasks/steps/finish", this::stepFinish);
        userRoutes.put("/v1/activity/done", this::adPoint);
        userRoutes.put("/v1/activity/unfinished_task_list", this::unfinishedTasks);
        userRoutes.put("/v1/activity/unfinished_task_click", this::unfinishedTaskClick);
        userRoutes.put("/v1/activity/banner_list", this::bannerList);
        userRoutes.put("/v1/activity/banner/click", this::bannerClick);
        userRoutes.put("/v1/ad_banner/detail", this::adBanner);
        userRoutes.put("/v1/activity/mission/list", this::missionList);
        userRoutes.put("/v1/activity/mission/detail", this::missionDetail);
        userRoutes.put("/v1/activity/mission/task_click", this::missionTaskClick);
        userRoutes.put("/v1/activity/mission/finish", this::missionFinish);
        userRoutes.put("/v1/activity/cash_prize", this::cashPrize);
        userRoutes.put("/v1/activity/cash_prize/reward", this::cashPrizeReward);
        userRoutes.put("/v1/sign/info", (r, u) -> reply(OK, checkInInfo(u, null)));
        userRoutes.put("/v1/sign/check", this::checkIn);
        userRoutes.put("/v1/exchange/app_type", (r, u) -> reply(OK, countries.deepCopy()));
        userRoutes.put("/v1/exchange/category", this::goodsCategories);
        userRoutes.put("/v1/exchange/list", this::goodsList);
        userRoutes.put("/v1/exchange/paid_orders", this::paidOrders);
        userRoutes.put("/v1/exchange/detail", this::goodsDetail);
        userRoutes.put("/v1/exchange/apply", this::applyExchange);
        userRoutes.put("/v1/exchange/record", this::exchangeRecords);
        userRoutes.put("/v1/exchange/share", this::shareExchange);
        userRoutes.put("/v1/invitation/get_share_info", this::inviteInfo);
        userRoutes.put("/v1/invitation/statistics", this::inviteStatistics);
        userRoutes.put("/v1/invitation/user_points_list", this::invitedUsers);
        userRoutes.put("/v1/notice/list", this::noticeList);
        userRoutes.put("/v1/notice/read", this::readNotice);
        userRoutes.put("/v1/interstitial/detail", this::interstitial);
        userRoutes.put("/v1/interstitial/click", this::interstitialClick);
        userRoutes.put("/v1/interstitial/close", this::interstitialClose);
        userRoutes.put("/v1/qa/list", (r, u) -> qa.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("list", qa.deepCopy())));
        userRoutes.put("/v1/feedback/category", (r, u) -> reply(OK, feedbackCategories.deepCopy()));
        userRoutes.put("/v1/feedback/reply", this::submitFeedback);
        userRoutes.put("/v1/feedback/list", this::feedbackList);
        userRoutes.put("/v1/feedback/detail", this::feedbackDetail);
        userRoutes.put("/v1/feedback/read", this::readFeedback);
    }

    // ---- accounts and sessions ----

    /**
     * login_type 0: phone + SMS code; 1: the SIM's phone (and imsi/iccid); 2: user name (sign-up,
     * or the same device signing in again); 4: Google (third_uid). New accounts may name an inviter.
     */
    private Reply login(Request r, User none) {
        User user;
        boolean created = false;
        switch (r.p("login_type")) {
            case "0": {
                int check = checkSms(r.p("phone"), r.p("verify_code"));
                if (check != OK) {
                    return reply(check);
                }
                user = find(u -> r.p("phone").equals(u.phone));
                if (user == null) {
                    return reply(NO_ACCOUNT);
                }
                break;
            }
            case "1": {
                String phone = r.p("phone");
                String imsi = r.p("imsi");
                user = find(u -> !phone.isEmpty() && phone.equals(u.phone) || !imsi.isEmpty() && imsi.equals(u.imsi));
                if (user == null) {
                    if (phone.isEmpty() && imsi.isEmpty()) {
                        return reply(BAD_REQUEST);
                    }
                    user = newUser(r, null);
                    created = true;
                    user.phone = phone.isEmpty() ? null : phone;
                    user.area = r.p("area").isEmpty() ? null : r.p("area");
                }
                user.imsi = imsi.isEmpty() ? user.imsi : imsi;
                user.iccid = r.p("iccid").isEmpty() ? user.iccid : r.p("iccid");
                break;
            }
            case "2": {
                String name = r.p("user_name");
                if (name.isEmpty()) {
                    return reply(BAD_REQUEST);
                }
                user = find(u -> name.equalsIgnoreCase(u.userName));
                boolean sameDevice = user != null && !nz(user.androidId).isEmpty() && user.androidId.equals(r.p("android_id"));
                if (user != null && !sameDevice) {
                    return reply(NAME_USED, obj("recommend_username", freeName(name)));
                }
                if (user == null) {
                    if (inviterOf(r) == null && !r.p("invitation_code").isEmpty()) {
                        return reply(INVITE_INVALID);
                    }
                    user = newUser(r, name);
                    created = true;
                }
                break;
            }
            case "4": {
                String thirdUid = r.p("third_uid");
                if (thirdUid.isEmpty()) {
                    return reply(BAD_REQUEST);
                }
                user = find(u -> thirdUid.equals(u.thirdUid));
                if (user == null) {
                    if (inviterOf(r) == null && !r.p("invitation_code").isEmpty()) {
                        return reply(INVITE_INVALID);
                    }
                    user = newUser(r, r.p("user_name").isEmpty() ? null : r.p("user_name"));
                    created = true;
                    user.thirdUid = thirdUid;
                    user.avatar = r.p("avatar").isEmpty() ? null : r.p("avatar");
                    user.timeZone = r.p("time_zone").isEmpty() ? null : r.p("time_zone");
                }
                if (!r.p("firebase_token").isEmpty()) {
                    user.firebaseToken = r.p("firebase_token");
                }
                break;
            }
            default:
                return reply(BAD_REQUEST);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        user.lastLoginTime = now();
        Sms sent = user.phone == null ? null : sms.get(user.phone);
        JsonArray popups = new JsonArray();
        int bonus = config.get("signup_points").getAsInt();
        if (created && bonus > 0) {
            earn(user, bonus, "bonus", "Sign-up bonus", 0, now());
            popups.add(obj("title", "Welcome", "tips", bonus + " points added", "reward_type", 1, "voucher_id", 0));
        }
        JsonObject smsRules = config.getAsJsonObject("sms");
        return reply(OK, obj("token", token, "uid", String.valueOf(user.uid), "username", nz(user.userName),
                "avatar", nz(user.avatar), "phone", user.phone, "register_country", nz(user.registerCountry),
                "sms_count", sent == null ? 0 : sent.sentToday, "sms_max_count", smsRules.get("max_per_day").getAsInt(),
                "sms_interval", smsRules.get("interval_seconds").getAsInt(), "reward_pop_up_list", popups));
    }

    private User newUser(Request r, String name) {
        User user = new User();
        user.uid = nextId++;
        user.userName = name;
        user.androidId = r.p("android_id");
        user.registerCountry = config.get("country").getAsString();
        user.createdAt = now();
        user.inviteCode = inviteCodeFor(user.uid);
        user.newDevice = find(u -> user.androidId.equals(u.androidId)) == null;
        users.add(user);
        User inviter = inviterOf(r);
        if (inviter != null) {
            user.inviterUid = inviter.uid;
            // The inviter's reward counts new devices only.
            if (user.newDevice) {
                int reward = invite().get("invite_reward").getAsInt();
                earn(inviter, reward, "invite_reward", "Invited a new device", user.uid, now());
            }
        }
        return user;
    }

    private User inviterOf(Request r) {
        String code = r.p("invitation_code");
        return code.isEmpty() ? null : find(u -> code.equalsIgnoreCase(u.inviteCode));
    }

    private String freeName(String name) {
        for (int i = 1; ; i++) {
            String candidate = name + i;
            if (find(u -> candidate.equalsIgnoreCase(u.userName)) == null) {
                return candidate;
            }
        }
    }

    private static String inviteCodeFor(long uid) {
        return String.format("JD%06d", uid);
    }

    /** Who owns an invitation code (asked on the sign-up form). */
    private Reply inviter(Request r, User none) {
        User inviter = inviterOf(r);
        return inviter == null ? reply(INVITE_INVALID) : reply(OK, obj("user_name", displayName(inviter), "phone", mask(nz(inviter.phone))));
    }

    private Reply checkUser(Request r, User none) {
        String thirdUid = r.p("third_uid");
        return reply(OK, obj("existed", !thirdUid.isEmpty() && find(u -> thirdUid.equals(u.thirdUid)) != null));
    }

    /** Sends a code by "SMS" (the server log). verify_type 1 = login (the phone needs an account), 2 = bind. */
    private Reply smsCode(Request r, User user) {
        String phone = r.p("phone");
        if (phone.isEmpty()) {
            return reply(BAD_REQUEST);
        }
        if (!"1".equals(r.p("verify_type")) && user == null) {
            return reply(NO_TOKEN);
        }
        JsonObject rules = config.getAsJsonObject("sms");
        Sms entry = smsOf(phone);
        if (entry.wrongToday >= rules.get("max_wrong_per_day").getAsInt()) {
            return reply(CODE_LOCKED);
        }
        if ("1".equals(r.p("verify_type")) && find(u -> phone.equals(u.phone)) == null) {
            return reply(NO_ACCOUNT);
        }
        int interval = rules.get("interval_seconds").getAsInt();
        if (entry.code != null && now() - entry.sentAt < interval) {
            return reply(SMS_TOO_OFTEN);
        }
        if (entry.sentToday >= rules.get("max_per_day").getAsInt()) {
            return reply(SMS_TOO_MANY);
        }
        entry.code = String.format("%04d", random.nextInt(10000));
        entry.sentAt = now();
        entry.sentToday++;
        System.out.println("[backend] SMS to +" + r.p("area") + " " + phone + ": your code is " + entry.code);
        return reply(OK, obj("count", entry.sentToday, "sms_interval", interval));
    }

    private Sms smsOf(String phone) {
        Sms entry = sms.computeIfAbsent(phone, k -> new Sms());
        if (!LocalDate.now().equals(entry.day)) {
            entry.day = LocalDate.now();
            entry.sentToday = 0;
            entry.wrongToday = 0;
        }
        return entry;
    }

    /** A code is good once, for valid_minutes after it was sent. */
    private int checkSms(String phone, String code) {
        Sms entry = smsOf(phone);
        if (entry.code == null || now() - entry.sentAt > 60L * config.getAsJsonObject("sms").get("valid_minutes").getAsInt()) {
            return CODE_INVALID;
        }
        if (!entry.code.equals(code)) {
            entry.wrongToday++;
            return CODE_WRONG;
        }
        entry.code = null;
        return OK;
    }

    /** Accounts last used with the SIMs named (imsi and/or iccid, comma-separated). */
    private Reply askAccount(Request r, User none) {
        Set<String> ids = new HashSet<>();
        for (String key : new String[]{"imsi", "iccid"}) {
            for (String id : r.p(key).split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (User u : users) {
            if (ids.contains(u.imsi) || ids.contains(u.iccid)) {
                list.add(obj("iccid", nz(u.iccid), "imsi", nz(u.imsi), "last_login_time", u.lastLoginTime,
                        "phone", nz(u.phone), "user_name", nz(u.userName)));
            }
        }
        return reply(OK, list);
    }

    private Reply logout(Request r, User user) {
        tokens.remove(r.p("token"));
        return reply(OK, new JsonObject());
    }

    private JsonObject userInfo(User u) {
        int unread = 0;
        for (Feedback f : feedbacks) {
            if (f.uid == u.uid && !nz(f.reply).isEmpty() && !f.read) {
                unread++;
            }
        }
        CashPrize prize = cashPrizeOf(u);
        return obj("area", nz(u.area), "phone", nz(u.phone), "uid", String.valueOf(u.uid), "user_name", nz(u.userName),
                "avatar", nz(u.avatar), "pay_pal_email", nz(u.payPalEmail), "pay_pal_first_name", nz(u.payPalFirstName),
                "pay_pal_last_name", nz(u.payPalLastName), "time_zone", u.timeZone == null ? config.get("time_zone").getAsString() : u.timeZone,
                "feedback_unread", unread, "facebook_bound", u.facebookId == null ? 0 : 1,
                "disable_vpn", config.get("disable_vpn").getAsBoolean(),
                "disable_develop_mod", config.get("disable_develop_mod").getAsBoolean(),
                "cash_prize_mark", u.cashPrizeClaimed ? 0 : prize.win ? 2 : 1, "google_score", 0);
    }

    private JsonObject points(User u) {
        int earn = 0;
        int consume = 0;
        int today = 0;
        LocalDate now = LocalDate.now();
        for (Entry e : u.ledger) {
            if (e.points > 0) {
                earn += e.points;
                if (day(e.time).equals(now)) {
                    today += e.points;
                }
            } else {
                consume -= e.points;
            }
        }
        return obj("total", earn - consume, "earn", earn, "consume", consume, "earn_today", today);
    }

    private int total(User u) {
        return points(u).get("total").getAsInt();
    }

    /** Adds points; an invitee's own earnings also give the inviter master_ratio percent. */
    private void earn(User user, int points, String kind, String title, long ref, long time) {
        Entry e = new Entry();
        e.time = time;
        e.points = points;
        e.kind = kind;
        e.title = title;
        e.ref = ref;
        user.ledger.add(e);
        boolean own = kind.equals("task") || kind.equals("check_in") || kind.equals("ad") || kind.equals("mission");
        User inviter = user.inviterUid == 0 ? null : userById(user.inviterUid);
        int share = points * invite().get("master_ratio").getAsInt() / 100;
        if (own && points > 0 && inviter != null && share > 0) {
            earn(inviter, share, "invite", "From " + displayName(user), user.uid, time);
        }
    }

    /** The tasks the user worked on, with the points each brought; paging by limit/offset. */
    private Reply pointsDetail(Request r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (Progress p : u.tasks.values()) {
            JsonObject task = taskById(p.taskId);
            int done = 0;
            int earned = 0;
            for (JsonElement s : task.getAsJsonArray("steps")) {
                if (p.steps.getOrDefault(id(s), STEP_TODO) == STEP_FINISHED) {
                    done++;
                    earned += i(s, "points");
                }
            }
            if (!p.steps.isEmpty()) {
                rows.add(obj("name", s(task, "name"), "total_step", task.getAsJsonArray("steps").size(), "cur_step", done,
                        "time", format(p.updatedAt), "points", earned, "reject_reason", ""));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("total_points", sum(u, "task"), "list", page,
                "paging", obj("next_offset", r.n("offset", 0) + page.size())));
    }

    /** Points from invitations, newest first: the friend (masked) and the points. */
    private Reply invitationPoints(Request r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (int k = u.ledger.size() - 1; k >= 0; k--) {
            Entry e = u.ledger.get(k);
            if (e.kind.startsWith("invite")) {
                rows.add(obj("time", format(e.time), "phone", mask(displayName(userById(e.ref))), "points", e.points));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("list", page,
                "info", obj("total_points", sum(u, "invite") + sum(u, "invite_reward"), "offset", r.n("offset", 0) + page.size())));
    }

    private Reply firebaseToken(Request r, User u) {
        u.firebaseToken = r.p("firebase_token");
        return reply(OK, new JsonObject());
    }

    /** Binds a phone: proven by an SMS code, or (no code sent) by the SIM card's imsi in the phone. */
    private Reply verifyPhone(Request r, User u) {
        String phone = r.p("phone");
        boolean bySim = !r.params.containsKey("verify_code") && !r.p("imsi").isEmpty();
        int check = bySim ? OK : checkSms(phone, r.p("verify_code"));
        if (check != OK) {
            return reply(check);
        }
        if (bySim) {
            u.imsi = r.p("imsi");
            u.iccid = r.p("iccid").isEmpty() ? u.iccid : r.p("iccid");
        }
        if ("1".equals(r.p("is_bind"))) {
            if (find(o -> o != u && phone.equals(o.phone)) != null) {
                return reply(PHONE_BOUND);
            }
            u.phone = phone;
            u.area = r.p("area");
        }
        return reply(OK, new JsonObject());
    }

    private Reply phoneUsed(Request r, User u) {
        User other = find(o -> o != u && r.p("phone").equals(o.phone));
        return reply(OK, obj("is_used", other == null ? 0 : 1, "user_name", other == null ? "" : nz(other.userName),
                "points", other == null ? 0 : total(other), "facebook", other == null ? "" : nz(other.facebookId),
                "instagram", "", "whatsapp", other == null ? "" : nz(other.phone)));
    }

    private Reply bindUserName(Request r, User u) {
        String name = r.p("user_name");
        if (name.isEmpty()) {
            return reply(BAD_REQUEST);
        }
        if (find(o -> name.equalsIgnoreCase(o.userName) && o != u) != null) {
            return reply(NAME_USED, obj("recommend_username", freeName(name)));
        }
        if (u.userName != null && !u.userName.isEmpty()) {
            return reply(NAME_SET);
        }
        u.userName = name;
        return reply(OK, new JsonObject());
    }

    private Reply bindFacebook(Request r, User u) {
        String id = r.p("access_token");
        if (id.isEmpty()) {
            return reply(BAD_REQUEST);
        }
        if (find(o -> o != u && id.equals(o.facebookId)) != null) {
            return reply(FACEBOOK_BOUND);
        }
        u.facebookId = id;
        return reply(OK, new JsonObject());
    }

    private Reply checkPayPal(Request r, User u) {
        return find(o -> o != u && r.p("email").equalsIgnoreCase(o.payPalEmail)) != null
                ? reply(PAYPAL_BOUND) : reply(OK, new JsonObject());
    }

    private Reply bindPayPal(Request r, User u) {
        Reply check = checkPayPal(r, u);
        if (check.code != OK) {
            return check;
        }
        u.payPalEmail = r.p("email");
        u.payPalFirstName = r.p("first_name");
        u.payPalLastName = r.p("last_name");
        return reply(OK, new JsonObject());
    }

    private Reply checkGiftCardEmail(Request r, User u) {
        return find(o -> o != u && r.p("email").equalsIgnoreCase(o.giftCardEmail)) != null
                ? reply(EMAIL_BOUND) : reply(OK, new JsonObject());
    }

    private Reply bindGiftCardEmail(Request r, User u) {
        Reply check = checkGiftCardEmail(r, u);
        if (check.code != OK) {
            return check;
        }
        u.giftCardEmail = r.p("email");
        return reply(OK, new JsonObject());
    }

    // ---- configuration and versions ----

    private Reply appConfig(Request r, User u) {
        String locale = r.p("locale");
        String language = locale.isEmpty() ? "en" : locale.split("[_-]")[0];
        return reply(OK, obj("app_type", config.get("app_type").getAsInt(), "locale", language,
                "country", config.get("country").getAsString(), "disable_vpn", config.get("disable_vpn").getAsBoolean(),
                "disable_develop_mod", config.get("disable_develop_mod").getAsBoolean()));
    }

    /** force_update is 1 when the app's version is older than min_version. */
    private Reply forceUpdate(Request r, User u) {
        JsonObject update = config.getAsJsonObject("update");
        boolean force = compareVersions(r.p("app_version"), s(update, "min_version")) < 0;
        JsonObject data = obj("force_update", force ? 1 : 0);
        if (force) {
            data = obj("force_update", 1, "update_type", i(update, "update_type"), "interval", i(update, "interval"),
                    "image", s(update, "image"), "description", s(update, "description"), "download_url", s(update, "download_url"));
        }
        return reply(OK, data);
    }

    private Reply checkNewVersion(Request r, User u) {
        JsonObject update = config.getAsJsonObject("update");
        String newest = s(update, "newest");
        boolean newer = compareVersions(r.p("app_version"), newest) < 0;
        return reply(OK, obj("apk_name", s(update, "apk_name"), "current", r.p("app_version"),
                "new", newer ? s(update, "description") : "", "changelog", s(update, "description"),
                "newest", newer ? newest : r.p("app_version"), "target_url", s(update, "download_url"),
                "release_time", update.get("release_time").getAsLong(), "title", s(update, "title"),
                "update_type", i(update, "update_type")));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parseInt(x[k]) : 0;
            int q = k < y.length ? parseInt(y[k]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private Reply packages(Request r, User u) {
        JsonArray list = JsonParser.parseString(r.p("packages").isEmpty() ? "[]" : r.p("packages")).getAsJsonArray();
        for (JsonElement e : list) {
            String name = e.isJsonObject() ? s(e.getAsJsonObject(), "packageName") : e.getAsString();
            if (!name.isEmpty() && !u.packages.contains(name)) {
                u.packages.add(name);
            }
        }
        return reply(OK, obj("count", u.packages.size()));
    }

    private Reply adCallback(Request r, User u) {
        adCallbacks.add(u.uid + " " + nz(r.body));
        return reply(OK, new JsonObject());
    }

    // ---- tasks and their steps ----

    private Reply taskCategories(Request r, User u) {
        if (u.blacklisted) {
            return reply(BLACKLIST);
        }
        return taskCategories.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("categories", taskCategories.deepCopy()));
    }

    /** Open tasks (not yet finished by the user) of a category (cate_id), a page at a time by limit/offset. */
    private Reply taskList(Request r, User u) {
        if (u.blacklisted) {
            return reply(BLACKLIST);
        }
        long category = r.n("cate_id", -666);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : tasks) {
            JsonObject task = e.getAsJsonObject();
            if ((category == -666 || category == i(task, "category_id")) && !finished(u, task)) {
                rows.add(obj("type", i(task, "type"), "id", id(task), "name", s(task, "name"), "outline", s(task, "outline"),
                        "points", restPoints(u, task), "icon", s(task, "icon"), "list_image", s(task, "icon"),
                        "apk_size", s(task, "apk_size"), "show_angle", 0, "link", s(task, "link"), "angle", "",
                        "source", 0, "sdk_uid", "", "app_id", s(task, "package"), "placement_id", "", "click_id", clickIdOf(u, task),
                        "sdk_name", "", "is_promote", 0, "show_url", "", "click_url", "",
                        // The list's diff compares data_before_promote of every row, so it is always sent.
                        "data_before_promote", obj("points", restPoints(u, task), "countdown", 0),
                        "data_for_show_task", obj("remain_cap", 1)));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("data", page, "meta", meta(r, page, rows)));
    }

    /**
     * A task and its steps as the user stands: finished steps (status 1), the current one (active;
     * doable once its wait is over), the rest inactive. Picture steps have status 6 until done.
     */
    private Reply taskDetail(Request r, User u) {
        JsonObject task = taskById(r.n("adid", -1));
        if (task == null) {
            return reply(TASK_OFFLINE);
        }
        Progress p = u.tasks.get(id(task));
        JsonObject current = currentStep(u, task);
        JsonArray steps = new JsonArray();
        int no = 0;
        for (JsonElement e : task.getAsJsonArray("steps")) {
            JsonObject step = e.getAsJsonObject();
            no++;
            boolean done = p != null && p.steps.getOrDefault(id(step), STEP_TODO) == STEP_FINISHED;
            boolean isCurrent = step == current;
            long wait = isCurrent ? waitLeft(u, task, step) : 0;
            String action = s(step, "action");
            JsonArray pictures = new JsonArray();
            if (p != null && p.images.containsKey(id(step))) {
                p.images.get(id(step)).forEach(pictures::add);
            }
            steps.add(obj("id", id(step), "step", no, "description", s(step, "description"), "pictures", pictures,
                    "desc_html", s(step, "description"), "keyword", s(step, "keyword"),
                    "status", done ? 1 : action.equals("image") ? 6 : 0, "is_current", isCurrent ? 1 : 0,
                    "is_active", isCurrent ? 1 : 0, "can_do", isCurrent && wait == 0 ? 1 : 0, "is_finished", done ? 1 : 0,
                    "example_image", s(step, "example_image"), "countdown_seconds", 0, "action_text", s(step, "action_text"),
                    "points", i(step, "points"), "auto_open", 0, "wait_tip", wait > 0 ? s(step, "wait_tip") : "",
                    "wait_seconds", wait, "extra_wait_seconds", 0,
                    "link", action.equals("image") ? "" : s(step, "link").isEmpty() ? s(task, "link") : s(step, "link"),
                    "action_type", action.equals("experience") ? 2 : task.get("package").getAsString().isEmpty() ? 3 : 1,
                    "package_name", s(task, "package"), "app_target_time", i(step, "target_seconds")));
        }
        return reply(OK, obj("id", id(task), "name", s(task, "name"), "icon", s(task, "icon"), "outline", s(task, "outline"),
                "points", totalPoints(task), "current_step", current == null ? no : position(task, current),
                "click_id", clickIdOf(u, task), "is_promote", 0, "steps", steps, "extra_bonus", new JsonArray()));
    }

    /**
     * Does a step (adid, step_id; without step_id the task's current step, as the task list sends).
     * "open" steps are done at once; "experience" steps are done when the app reports enough run
     * time under the task's click_id; "image" steps are done by an upload.
     */
    private Reply taskAction(Request r, User u) {
        JsonObject task = taskById(r.n("adid", -1));
        if (task == null || u.blacklisted) {
            return reply(task == null ? TASK_OFFLINE : BLACKLIST);
        }
        JsonObject current = currentStep(u, task);
        JsonObject step = r.params.containsKey("step_id") ? stepById(task, r.n("step_id", -1)) : current;
        if (step == null || progressOf(u, task).steps.getOrDefault(id(step), STEP_TODO) == STEP_FINISHED) {
            return reply(STEP_DONE);
        }
        if (step != current || waitLeft(u, task, step) > 0) {
            return reply(STEP_LOCKED);
        }
        Progress p = progressOf(u, task);
        p.steps.put(id(step), STEP_STARTED);
        p.updatedAt = now();
        if ("open".equals(s(step, "action"))) {
            finishStep(u, task, step);
        }
        return reply(OK, obj("link", s(task, "link"), "click_id", p.clickId));
    }

    /** Answers success when the step may start now, else STEP_LOCKED (still waiting, or not its turn). */
    private Reply stepStartable(Request r, User u) {
        JsonObject task = taskById(r.n("adid", -1));
        JsonObject step = task == null ? null : stepById(task, r.n("step_id", -1));
        if (step == null) {
            return reply(TASK_OFFLINE);
        }
        return step == currentStep(u, task) && waitLeft(u, task, step) == 0 ? reply(OK, new JsonObject()) : reply(STEP_LOCKED);
    }

    /** Pictures for a picture step (adid, step = the step's number); the step is done with them. */
    private Reply stepImages(Request r, User u) {
        JsonObject task = taskById(r.n("adid", -1));
        JsonArray all = task == null ? null : task.getAsJsonArray("steps");
        int no = (int) r.n("step", 0);
        JsonObject step = all == null || no < 1 || no > all.size() ? null : all.get(no - 1).getAsJsonObject();
        if (step == null) {
            return reply(TASK_OFFLINE);
        }
        if (r.files.isEmpty()) {
            return reply(NO_IMAGE);
        }
        if (progressOf(u, task).steps.getOrDefault(id(step), STEP_TODO) == STEP_FINISHED) {
            return reply(STEP_DONE);
        }
        if (step != currentStep(u, task) || !"image".equals(s(step, "action")) || waitLeft(u, task, step) > 0) {
            return reply(STEP_LOCKED);
        }
        List<String> urls = progressOf(u, task).images.computeIfAbsent(id(step), k -> new ArrayList<>());
        for (Upload f : r.files) {
            urls.add(store(r, f));
        }
        finishStep(u, task, step);
        return reply(OK, new JsonObject());
    }

    /**
     * The app reports how long the task's app ran (click_id, extra_app_experience_duration in s):
     * enough finishes the started "experience" step; too little keeps the report for later.
     */
    private Reply stepFinish(Request r, User u) {
        for (Progress p : u.tasks.values()) {
            if (p.clickId.equals(r.p("click_id"))) {
                JsonObject task = taskById(p.taskId);
                JsonObject step = currentStep(u, task);
                if (step == null || !"experience".equals(s(step, "action")) || p.steps.getOrDefault(id(step), STEP_TODO) != STEP_STARTED) {
                    boolean counted = false;
                    for (JsonElement s : task.getAsJsonArray("steps")) {
                        counted |= "experience".equals(s(s.getAsJsonObject(), "action")) && p.doneAt.containsKey(id(s));
                    }
                    return reply(counted ? ALREADY_REPORTED : CLICK_INVALID);
                }
                if (r.n("extra_app_experience_duration", 0) < i(step, "target_seconds")) {
                    return reply(TOO_SHORT);
                }
                finishStep(u, task, step);
                return reply(OK, obj("points", i(step, "points")));
            }
        }
        return reply(CLICK_INVALID);
    }

    private void finishStep(User u, JsonObject task, JsonObject step) {
        Progress p = progressOf(u, task);
        p.steps.put(id(step), STEP_FINISHED);
        p.doneAt.put(id(step), now());
        p.updatedAt = now();
        earn(u, i(step, "points"), "task", s(task, "name"), id(task), now());
    }

    /** Points for an ad watched (adid, acid, point), each ad click counted once. */
    private Reply adPoint(Request r, User u) {
        String key = r.p("adid") + "/" + r.p("acid");
        int point = (int) Math.min(r.n("point", 0), config.get("ad_point_max").getAsInt());
        if (point <= 0 || !u.adPoints.add(key)) {
            return reply(CLICK_INVALID);
        }
        earn(u, point, "ad", "Ad reward", 0, now());
        return reply(OK, obj("points", point));
    }

    private Reply unfinishedTasks(Request r, User u) {
        JsonArray list = new JsonArray();
        for (Progress p : u.tasks.values()) {
            JsonObject task = taskById(p.taskId);
            JsonObject current = currentStep(u, task);
            if (current != null && !p.steps.isEmpty()) {
                list.add(obj("name", s(task, "name"), "icon", s(task, "icon"), "outline", s(task, "outline"),
                        "unfinished_step_offset", position(task, current) - 1, "total_steps", task.getAsJsonArray("steps").size(),
                        "rest_points", restPoints(u, task), "task_id", String.valueOf(p.taskId), "show_url", "", "click_url", ""));
            }
        }
        return list.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("title", "Continue your tasks", "unfinished_task_list", list));
    }

    private Reply unfinishedTaskClick(Request r, User u) {
        JsonObject task = taskById(r.n("task_id", -1));
        boolean open = task != null && !finished(u, task);
        return reply(OK, obj("enable_enter", open ? 1 : 0, "notice_word", open ? "" : "This task is no longer available"));
    }

    /** The first step the user has not finished; null when the task is done. */
    private JsonObject currentStep(User u, JsonObject task) {
        Progress p = u.tasks.get(id(task));
        for (JsonElement s : task.getAsJsonArray("steps")) {
            if (p == null || p.steps.getOrDefault(id(s), STEP_TODO) != STEP_FINISHED) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static int position(JsonObject task, JsonObject step) {
        JsonArray steps = task.getAsJsonArray("steps");
        for (int k = 0; k < steps.size(); k++) {
            if (id(steps.get(k)) == id(step)) {
                return k + 1;
            }
        }
        return 0;
    }

    /** Seconds until a step may start: its wait_seconds counted from the previous step's finish. */
    private long waitLeft(User u, JsonObject task, JsonObject step) {
        Progress p = u.tasks.get(id(task));
        int no = position(task, step);
        if (p == null || no < 2) {
            return 0;
        }
        Long previousDone = p.doneAt.get(id(task.getAsJsonArray("steps").get(no - 2)));
        return previousDone == null ? 0 : Math.max(0, previousDone + i(step, "wait_seconds") - now());
    }

    private boolean finished(User u, JsonObject task) {
        return currentStep(u, task) == null;
    }

    private int totalPoints(JsonObject task) {
        int sum = 0;
        for (JsonElement s : task.getAsJsonArray("steps")) {
            sum += i(s, "points");
        }
        return sum;
    }

    private int restPoints(User u, JsonObject task) {
        Progress p = u.tasks.get(id(task));
        int sum = 0;
        for (JsonElement s : task.getAsJsonArray("steps")) {
            if (p == null || p.steps.getOrDefault(id(s), STEP_TODO) != STEP_FINISHED) {
                sum += i(s, "points");
            }
        }
        return sum;
    }

    /** The user's task click_id (sent back with install and run-time reports); made on first sight. */
    private String clickIdOf(User u, JsonObject task) {
        return progressOf(u, task).clickId;
    }

    private Progress progressOf(User u, JsonObject task) {
        return u.tasks.computeIfAbsent(id(task), k -> {
            Progress p = new Progress();
            p.taskId = k;
            p.clickId = u.uid + "-" + k + "-" + Long.toHexString(random.nextLong() & 0xffffffL);
            p.updatedAt = now();
            return p;
        });
    }

    // ---- activity tab: banners, missions, check-in, cash prize ----

    private Reply adBanner(Request r, User u) {
        for (JsonElement e : adBanners) {
            if (s(e.getAsJsonObject(), "location").equals(r.p("location"))) {
                return reply(OK, e.deepCopy());
            }
        }
        return reply(NO_RECORD);
    }

    private Reply bannerList(Request r, User u) {
        JsonArray items = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonElement e : banners) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int clicks = u.bannerClicks.getOrDefault(today + "/" + s(item, "id"), 0);
            int limit = item.has("daily_limit") ? i(item, "daily_limit") : Integer.MAX_VALUE;
            item.remove("daily_limit");
            item.add("rewarded_video_data", obj("click_id", u.uid + "-" + s(item, "id"), "app_key", "",
                    "reach_daily_limit", clicks >= limit ? 1 : 0));
            items.add(item);
        }
        return items.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("title", config.get("banner_title").getAsString(), "item_list", items));
    }

    private Reply bannerClick(Request r, User u) {
        u.bannerClicks.merge(LocalDate.now() + "/" + r.p("id"), 1, Integer::sum);
        return reply(OK, new JsonObject());
    }

    /** The missions with the text of each row's button: go, claim the reward, or done. */
    private Reply missionList(Request r, User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : missions) {
            JsonObject m = e.getAsJsonObject();
            JsonObject progress = missionProgress(u, m);
            String status = u.usedMissionRewards.contains(id(m)) ? "Done"
                    : progress.get("finished").getAsBoolean() ? "Claim" : progress.get("done").getAsInt() + "/" + progress.get("total").getAsInt();
            list.add(obj("id", id(m), "title", s(m, "title"), "content", s(m, "outline"), "status", status));
        }
        return list.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("title", config.get("mission_title").getAsString(), "item_list", list));
    }

    /** One mission: its tasks (adapter_key is the text of a task's button while it is to do) and invitations. */
    private Reply missionDetail(Request r, User u) {
        JsonObject m = byId(missions, r.n("mission_id", -1));
        if (m == null) {
            return reply(NO_RECORD);
        }
        JsonArray items = new JsonArray();
        boolean allTasks = true;
        for (JsonElement id : m.getAsJsonArray("task_ids")) {
            JsonObject task = taskById(id.getAsLong());
            boolean done = finished(u, task);
            allTasks &= done;
            items.add(obj("task_id", id(task), "task_icon", s(task, "icon"), "task_title", s(task, "name"), "is_finished", done ? 1 : 0));
        }
        int invited = invitees(u).size();
        int needed = i(m, "invite_count");
        JsonObject progress = missionProgress(u, m);
        return reply(OK, obj("mission_id", id(m), "is_finished", progress.get("finished").getAsBoolean() ? 1 : 0,
                "title", s(m, "title"), "outline", s(m, "outline"), "reward_button_words", s(m, "reward_button_words"),
                "condition_task", obj("title", "Finish these tasks", "complete_status", allTasks ? 1 : 0,
                        "adapter_key", s(m, "task_button_words"), "tasks", items),
                "condition_invite", needed == 0 ? null : obj("title", "Invite " + needed + " friends",
                        "is_completed", invited >= needed ? 1 : 0, "invite_data", inviteData(u))));
    }

    private JsonObject missionProgress(User u, JsonObject m) {
        int total = m.getAsJsonArray("task_ids").size();
        int done = 0;
        for (JsonElement id : m.getAsJsonArray("task_ids")) {
            done += finished(u, taskById(id.getAsLong())) ? 1 : 0;
        }
        boolean invites = invitees(u).size() >= i(m, "invite_count");
        return obj("total", total, "done", done, "finished", done == total && invites);
    }

    private Reply missionTaskClick(Request r, User u) {
        JsonObject m = byId(missions, r.n("mission_id", -1));
        long taskId = r.n("task_id", -1);
        boolean member = false;
        if (m != null) {
            for (JsonElement id : m.getAsJsonArray("task_ids")) {
                member |= id.getAsLong() == taskId;
            }
        }
        if (!member) {
            return reply(TASK_OFFLINE);
        }
        u.clickedMissionTasks.add(taskId);
        return reply(OK, new JsonObject());
    }

    /**
     * Unlocks the mission's reward goods: the exchange that follows (from_mission=1) costs no points.
     * The app picks a cash screen by account_type as the region (the goods' app_type) and passes
     * sub_type on as the goods' account type (6 = PayPal).
     */
    private Reply missionFinish(Request r, User u) {
        JsonObject m = byId(missions, r.n("mission_id", -1));
        if (m == null) {
            return reply(NO_RECORD);
        }
        if (!missionProgress(u, m).get("finished").getAsBoolean()) {
            return reply(MISSION_OPEN);
        }
        if (u.usedMissionRewards.contains(id(m))) {
            return reply(NOT_ALLOWED);
        }
        u.unlockedMissions.add(id(m));
        JsonObject g = byId(goods, m.get("reward_goods_id").getAsLong());
        return reply(OK, obj("goods_id", id(g), "type", i(g, "exchange_type"), "account_type", i(g, "app_type"),
                "sub_type", i(g, "account_type")));
    }

    /**
     * Check-in days run in cycles of seven; missing a day starts a new cycle. Days are counted in the
     * user's time zone (the one user info gives the app, which draws the week in it). The rewarded
     * video (the app offers it once today is checked in) stays unwatched: its points would come from
     * the ad network's server callback, which is not rebuilt.
     */
    private JsonObject checkInInfo(User u, String rewardMessage) {
        JsonObject rules = config.getAsJsonObject("check_in");
        JsonArray rewards = rules.getAsJsonArray("points");
        LocalDate today = LocalDate.now(zoneOf(u));
        int streak = streak(u);
        LocalDate last = u.checkIns.isEmpty() ? null : u.checkIns.get(u.checkIns.size() - 1);
        boolean checkedToday = today.equals(last);
        LocalDate cycleStart = streak == 0 ? today : last.minusDays((streak - 1) % 7);
        if (streak > 0 && !checkedToday && (streak % 7) == 0) {
            cycleStart = today;
        }
        int completed = 0;
        for (Progress p : u.tasks.values()) {
            completed += finished(u, taskById(p.taskId)) ? 1 : 0;
        }
        boolean inCycle = last != null && !last.isBefore(cycleStart);
        return obj("keep_days", streak, "rule", s(rules, "rule"), "rule_type", i(rules, "rule_type"),
                "push_status", 1, "push_time", s(rules, "push_time"), "notification_type", 1,
                "total_task_count", i(rules, "task_goal"), "completed_task_count", Math.min(completed, i(rules, "task_goal")),
                "server_time", cycleStart.atStartOfDay(zoneOf(u)).toEpochSecond(), "today_time", now(),
                "checked_time", inCycle ? last.atStartOfDay(zoneOf(u)).toEpochSecond() : 0,
                "reward_image", s(rules, "reward_image"), "reward_content", rewards.get(6) + " points",
                "reward_message", rewardMessage == null ? "" : rewardMessage,
                "rewarded_video", obj("reward_points", i(rules, "video_points"), "video_status", 0,
                        "first_placement_id", s(rules, "video_placement")));
    }

    private ZoneId zoneOf(User u) {
        return ZoneId.of(u.timeZone == null ? config.get("time_zone").getAsString() : u.timeZone);
    }

    private int streak(User u) {
        LocalDate expect = LocalDate.now(zoneOf(u));
        int n = 0;
        for (int k = u.checkIns.size() - 1; k >= 0; k--) {
            LocalDate d = u.checkIns.get(k);
            if (d.equals(expect) || (n == 0 && d.equals(expect.minusDays(1)))) {
                n++;
                expect = d.minusDays(1);
            } else {
                break;
            }
        }
        return n;
    }

    private Reply checkIn(Request r, User u) {
        JsonObject rules = config.getAsJsonObject("check_in");
        if (!rules.get("enabled").getAsBoolean()) {
            return reply(CHECK_IN_OFF);
        }
        LocalDate today = LocalDate.now(zoneOf(u));
        if (!u.checkIns.isEmpty() && u.checkIns.get(u.checkIns.size() - 1).equals(today)) {
            return reply(CHECKED_IN);
        }
        int dayOfCycle = streak(u) % 7;
        u.checkIns.add(today);
        int points = rules.getAsJsonArray("points").get(dayOfCycle).getAsInt();
        earn(u, points, "check_in", "Check-in day " + (dayOfCycle + 1), 0, now());
        return reply(OK, checkInInfo(u, "+" + points + " points"));
    }

    /** The cash prize: progress grows with finished tasks and invited friends until it reaches the amount; once claimed it is over. */
    private static class CashPrize {
        double progress;
        boolean win;
        long countdown;
    }

    private CashPrize cashPrizeOf(User u) {
        JsonObject c = config.getAsJsonObject("cash_prize");
        int done = 0;
        for (Progress p : u.tasks.values()) {
            done += finished(u, taskById(p.taskId)) ? 1 : 0;
        }
        CashPrize prize = new CashPrize();
        double amount = c.get("amount").getAsDouble();
        prize.progress = Math.min(amount, done * c.get("per_task").getAsDouble() + invitees(u).size() * c.get("per_invite").getAsDouble());
        prize.win = prize.progress >= amount && !u.cashPrizeClaimed;
        prize.countdown = u.cashPrizeClaimed ? 0 : Math.max(0, u.createdAt + 86400L * c.get("days").getAsInt() - now());
        return prize;
    }

    private JsonObject cashPrizeRewardData() {
        JsonObject g = byId(goods, config.getAsJsonObject("cash_prize").get("goods_id").getAsLong());
        return obj("account_type", i(g, "account_type"), "app_type", i(g, "app_type"),
                "exchange_type", i(g, "exchange_type"), "reward_item_id", id(g));
    }

    /** The cash-prize page; jump 1 shows its button to the invited friends' tasks, so only when there are friends. */
    private Reply cashPrize(Request r, User u) {
        JsonObject c = config.getAsJsonObject("cash_prize");
        CashPrize prize = cashPrizeOf(u);
        return reply(OK, obj("countdown", prize.countdown, "finger_to", prize.progress == 0 ? 1 : 2,
                "jump", invitees(u).isEmpty() ? 0 : 1, "reward_amount", prize.progress, "reward_data", cashPrizeRewardData(),
                "rules", s(c, "rules"), "wallet_name", s(c, "wallet_name"), "win", prize.win ? 1 : 0,
                "item_amount", c.get("amount").getAsDouble(), "item_icon", s(c, "item_icon"), "item_unit", s(c, "item_unit")));
    }

    /** The cash-prize popup, once a day until the prize is claimed. */
    private Reply cashPrizeReward(Request r, User u) {
        String today = LocalDate.now().toString();
        if (u.cashPrizeClaimed || today.equals(u.cashPrizeShownOn)) {
            return reply(NO_RECORD);
        }
        u.cashPrizeShownOn = today;
        JsonObject c = config.getAsJsonObject("cash_prize");
        CashPrize prize = cashPrizeOf(u);
        return reply(OK, obj("amount", prize.progress, "reward_data", cashPrizeRewardData(), "reward_type", 1,
                "win", prize.win ? 1 : 0, "item_icon", s(c, "item_icon"), "item_unit", s(c, "item_unit"),
                "wallet_name", s(c, "wallet_name")));
    }

    // ---- goods and exchanges ----

    private Reply goodsCategories(Request r, User u) {
        if (u.blacklisted) {
            return reply(BLACKLIST);
        }
        long appType = r.n("app_type", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : goodsCategories) {
            if (appType < 0 || appType == i(e, "app_type")) {
                rows.add(obj("value", i(e, "exchange_type"), "name", s(e.getAsJsonObject(), "name"), "icon", s(e.getAsJsonObject(), "icon")));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("data", page));
    }

    /** Goods of one exchange_type (and country app_type); allow_status 1 when the user has the points. */
    private Reply goodsList(Request r, User u) {
        long type = r.n("exchange_type", -1);
        long appType = r.n("app_type", -1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if ((type < 0 || type == i(g, "exchange_type")) && (appType < 0 || appType == i(g, "app_type")) && !g.has("hidden")) {
                rows.add(obj("id", id(g), "exchange_type", i(g, "exchange_type"), "link", s(g, "link"), "app_type", i(g, "app_type"),
                        "allow_status", total(u) >= i(g, "points") ? 1 : 0, "platform", s(g, "platform"),
                        "account_type", i(g, "account_type"), "image", s(g, "icon"), "title", s(g, "title"), "points", i(g, "points")));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("data", page, "meta", meta(r, page, rows)));
    }

    /** The latest exchanges of everyone (not the rejected ones), for the ticker: masked name, goods title, minutes ago. */
    private Reply paidOrders(Request r, User u) {
        JsonArray list = new JsonArray();
        for (int k = exchanges.size() - 1; k >= 0 && list.size() < 10; k--) {
            Exchange x = exchanges.get(k);
            if (x.rejectReason != null) {
                continue;
            }
            list.add(obj("name", displayName(userById(x.uid)), "title", s(byId(goods, x.goodsId), "title"),
                    "minute", Math.max(1, (now() - x.createdAt) / 60)));
        }
        return reply(OK, list);
    }

    private Reply goodsDetail(Request r, User u) {
        JsonObject g = byId(goods, r.n("good_id", -1));
        if (g == null) {
            return reply(GOODS_GONE);
        }
        boolean allowed = "1".equals(r.p("from_cash_prize")) ? cashPrizeOf(u).win && !u.cashPrizeClaimed
                : total(u) >= i(g, "points") || unclaimedMission(u, g) != null;
        return reply(OK, obj("exchange_type", i(g, "exchange_type"), "points", i(g, "points"), "amount", i(g, "amount"),
                "amount_unit", i(g, "amount_unit"), "account_type", i(g, "account_type"), "account_name", s(g, "account_name"),
                "tips", s(g, "tips"), "arrival_description", s(g, "arrival_description"), "game_name", s(g, "game_name"),
                "coins", i(g, "coins"), "game_coin_name", s(g, "game_coin_name"), "is_twice", i(g, "is_twice"),
                "platform", s(g, "platform"), "is_exchange", allowed, "phone_num", nz(u.phone), "app_type", i(g, "app_type"),
                "payee_name", lastParam(u, "payee_name"), "payee_first_name", lastParam(u, "payee_first_name"),
                "payee_middle_name", lastParam(u, "payee_middle_name"), "payee_last_name", lastParam(u, "payee_last_name"),
                "payee_suffix", lastParam(u, "payee_suffix"), "wallet_id", lastParam(u, "wallet_id"),
                "email", u.giftCardEmail != null ? u.giftCardEmail : nz(u.payPalEmail)));
    }

    /** The unlocked mission whose reward, not yet claimed, is these goods; null if none. */
    private JsonObject unclaimedMission(User u, JsonObject g) {
        for (JsonElement e : missions) {
            if (u.unlockedMissions.contains(id(e)) && !u.usedMissionRewards.contains(id(e))
                    && e.getAsJsonObject().get("reward_goods_id").getAsLong() == id(g)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the user typed into the same field on their last exchange, so forms come pre-filled. */
    private String lastParam(User u, String key) {
        for (int k = exchanges.size() - 1; k >= 0; k--) {
            Exchange x = exchanges.get(k);
            if (x.uid == u.uid && x.params.get(key) != null) {
                return x.params.get(key);
            }
        }
        return "";
    }

    /**
     * Exchanges goods: checks the account field, the daily limit and the points (a mission reward
     * or a won cash prize costs none), deducts them and leaves a record.
     */
    private Reply applyExchange(Request r, User u) {
        JsonObject g = byId(goods, r.n("good_id", -1));
        if (g == null) {
            return reply(GOODS_GONE);
        }
        String account = !r.p("account").isEmpty() ? r.p("account") : !r.p("player_id").isEmpty() ? r.p("player_id") : r.p("email");
        if (account.isEmpty()) {
            return reply(BAD_ACCOUNT);
        }
        boolean fromMission = "1".equals(r.p("from_mission"));
        boolean fromCashPrize = "1".equals(r.p("from_cash_prize"));
        JsonObject mission = unclaimedMission(u, g);
        if (fromMission && mission == null || fromCashPrize && (!cashPrizeOf(u).win || u.cashPrizeClaimed
                || config.getAsJsonObject("cash_prize").get("goods_id").getAsLong() != id(g))) {
            return reply(NOT_ALLOWED);
        }
        int today = 0;
        for (Exchange x : exchanges) {
            today += x.uid == u.uid && x.goodsId == id(g) && day(x.createdAt).equals(LocalDate.now()) ? 1 : 0;
        }
        if (g.has("daily_limit") && today >= i(g, "daily_limit")) {
            return reply(EXCHANGE_LIMIT);
        }
        int cost = fromMission || fromCashPrize ? 0 : i(g, "points");
        if (total(u) < cost) {
            return reply(NO_POINTS);
        }
        Exchange x = new Exchange();
        x.id = nextId++;
        x.uid = u.uid;
        x.goodsId = id(g);
        x.points = cost;
        x.account = account;
        x.createdAt = now();
        x.fromMission = fromMission;
        x.fromCashPrize = fromCashPrize;
        x.params = new HashMap<>(r.params);
        exchanges.add(x);
        if (cost > 0) {
            earn(u, -cost, "exchange", s(g, "title"), x.id, now());
        }
        if (fromMission) {
            u.usedMissionRewards.add(id(mission));
        }
        if (fromCashPrize) {
            u.cashPrizeClaimed = true;
        }
        return reply(OK, obj("id", x.id, "points", total(u)));
    }

    /**
     * Status 1 pending; it becomes 2 (paid) once payout_minutes have passed since the exchange; 3
     * rejected (with the reason) for a seeded exchange that was turned down.
     */
    private JsonObject exchangeEntity(Exchange x) {
        JsonObject g = byId(goods, x.goodsId);
        boolean rejected = x.rejectReason != null;
        boolean paid = !rejected && now() - x.createdAt >= 60L * config.get("payout_minutes").getAsLong();
        JsonObject share = config.getAsJsonObject("exchange_share");
        return obj("id", x.id, "title", s(g, "title"), "icon", s(g, "icon"), "status", rejected ? 3 : paid ? 2 : 1,
                "status_text", rejected ? "Rejected" : paid ? "Paid" : "Processing", "points", x.points, "ex_product_id", id(g),
                "reason", rejected ? x.rejectReason : "",
                "created_at", format(x.createdAt), "arrival_description", s(g, "arrival_description"),
                "share_status", paid && !x.shared ? 1 : 0,
                "share", obj("share_content", s(share, "share_content"), "share_button_content", s(share, "share_button_content"),
                        "share_link", s(share, "share_link"), "popup_content", s(share, "popup_content")));
    }

    private Reply exchangeRecords(Request r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (int k = exchanges.size() - 1; k >= 0; k--) {
            if (exchanges.get(k).uid == u.uid) {
                rows.add(exchangeEntity(exchanges.get(k)));
            }
        }
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("list", page,
                "info", obj("total_points", -sum(u, "exchange"), "offset", r.n("offset", 0) + page.size())));
    }

    private Reply shareExchange(Request r, User u) {
        for (Exchange x : exchanges) {
            if (x.uid == u.uid && x.id == r.n("id", r.n("exchange_id", -1))) {
                x.shared = true;
                return reply(OK, new JsonObject());
            }
        }
        return reply(NO_RECORD);
    }

    // ---- invitations ----

    private JsonObject invite() {
        return config.getAsJsonObject("invite");
    }

    private List<User> invitees(User u) {
        List<User> list = new ArrayList<>();
        for (User o : users) {
            if (o.inviterUid == u.uid) {
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject inviteData(User u) {
        String url = s(invite(), "url") + u.inviteCode;
        return obj("share_words", s(invite(), "share_words"), "invite_url", url, "invite_code", u.inviteCode);
    }

    private Reply inviteInfo(Request r, User u) {
        if (u.blacklisted) {
            return reply(BLACKLIST);
        }
        JsonObject c = invite();
        return reply(OK, obj("code", u.inviteCode, "url", s(c, "url") + u.inviteCode, "master_ratio", i(c, "master_ratio"),
                "friends_limit", i(c, "friends_limit"), "invite_reward", i(c, "invite_reward"),
                "reach_friends_limit", invitees(u).size() >= i(c, "friends_limit"), "rules_topic", s(c, "rules_topic"),
                "rules_topic_limit", s(c, "rules_topic"), "rules_detail", s(c, "rules_detail"), "rules_detail_limit", s(c, "rules_detail"),
                "topic", s(c, "topic"), "share_words", s(c, "share_words"), "outline", s(c, "outline"), "outline_new", s(c, "outline_new")));
    }

    private Reply inviteStatistics(Request r, User u) {
        int devices = 0;
        for (User o : invitees(u)) {
            devices += o.newDevice ? 1 : 0;
        }
        int ratioPoints = 0;
        int rewardPoints = 0;
        for (Entry e : u.ledger) {
            ratioPoints += e.kind.equals("invite") ? e.points : 0;
            rewardPoints += e.kind.equals("invite_reward") ? e.points : 0;
        }
        return reply(OK, obj("total_invite_devices", devices, "total_invite_points", ratioPoints,
                "total_invite_reward_points", rewardPoints, "total_invite_users", invitees(u).size()));
    }

    /** type 1: each invited user with the points they brought; type 2: each new device with its reward. */
    private Reply invitedUsers(Request r, User u) {
        int type = (int) r.n("type", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (User friend : invitees(u)) {
            int points = 0;
            for (Entry e : u.ledger) {
                boolean match = e.ref == friend.uid && (type == 2 ? e.kind.equals("invite_reward") : e.kind.equals("invite"));
                points += match ? e.points : 0;
            }
            if (type == 1 || friend.newDevice) {
                rows.add(obj("uid", friend.uid, "invite_time", format(friend.createdAt), "user_name", mask(displayName(friend)), "points", points));
            }
        }
        int size = (int) Math.max(1, r.n("size", r.n("page_size", 10)));
        int page = (int) Math.max(1, r.n("page", r.n("page_no", 1)));
        JsonArray list = new JsonArray();
        for (int k = (page - 1) * size; k < Math.min(rows.size(), page * size); k++) {
            list.add(rows.get(k));
        }
        return reply(OK, list);
    }

    // ---- notices, interstitials ----

    private Reply noticeList(Request r, User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("is_read", u.readNotices.contains(id(n)));
            list.add(n);
        }
        return list.size() == 0 ? reply(NO_RECORD) : reply(OK, obj("list", list));
    }

    private Reply readNotice(Request r, User u) {
        JsonObject n = byId(notices, r.n("notice_id", -1));
        if (n == null) {
            return reply(NO_RECORD);
        }
        u.readNotices.add(id(n));
        return reply(OK, new JsonObject());
    }

    /**
     * The first interstitial whose task the user has not finished and that was not closed today.
     * complete_status 0: the user started the task (the app asks to continue it); 1: not started
     * (the app opens it at once).
     */
    private Reply interstitial(Request r, User u) {
        String today = LocalDate.now().toString();
        for (JsonElement e : interstitials) {
            JsonObject rule = e.getAsJsonObject();
            JsonObject task = taskById(rule.get("task_id").getAsLong());
            if (finished(u, task) || today.equals(u.closedInterstitials.get(id(rule)))) {
                continue;
            }
            Progress p = u.tasks.get(id(task));
            int done = 0;
            for (JsonElement s : task.getAsJsonArray("steps")) {
                done += p != null && p.steps.getOrDefault(id(s), STEP_TODO) == STEP_FINISHED ? 1 : 0;
            }
            long missionId = rule.has("mission_id") ? rule.get("mission_id").getAsLong() : 0;
            return reply(OK, obj("rule", obj("id", id(rule)), "task", obj("id", id(task)),
                    "mission", obj("mission_id", missionId),
                    "info", obj("complete_status", done > 0 || p != null && !p.steps.isEmpty() ? 0 : 1, "jump_type", missionId > 0 ? 3 : 1),
                    "task_info", obj("task_id", id(task), "type", i(task, "type"), "description", s(task, "outline")),
                    "prompt_info", obj("title", s(rule, "title"), "content", s(rule, "content"), "button_text", s(rule, "button_text")),
                    "step_info", obj("name", s(task, "name"), "point", restPoints(u, task), "logo", s(task, "icon"),
                            "step_count", task.getAsJsonArray("steps").size(), "current_step", done)));
        }
        return reply(NO_RECORD);
    }

    private Reply interstitialClick(Request r, User u) {
        JsonObject task = taskById(r.n("task_id", -1));
        boolean open = task != null && !finished(u, task) && byId(interstitials, r.n("interstitial_rule_id", -1)) != null;
        return reply(OK, obj("code", open ? 1 : 0, "message", open ? "" : "This task is no longer available"));
    }

    /** The app's close button sends the interstitial's task id under interstitial_rule_id; a rule id is taken too. */
    private Reply interstitialClose(Request r, User u) {
        long key = r.n("interstitial_rule_id", -1);
        JsonObject rule = byId(interstitials, key);
        for (JsonElement e : interstitials) {
            rule = rule == null && e.getAsJsonObject().get("task_id").getAsLong() == key ? e.getAsJsonObject() : rule;
        }
        if (rule == null) {
            return reply(NO_RECORD);
        }
        u.closedInterstitials.put(id(rule), LocalDate.now().toString());
        return reply(OK, new JsonObject());
    }

    // ---- feedback ----

    private Reply submitFeedback(Request r, User u) {
        String description = r.p("description").isEmpty() ? r.p("content") : r.p("description");
        if (description.isEmpty()) {
            return reply(BAD_REQUEST);
        }
        Feedback f = new Feedback();
        f.id = nextId++;
        f.uid = u.uid;
        f.category = (int) r.n("category_id", r.n("category", 8));
        f.description = description;
        f.time = now();
        f.read = true;
        for (Upload file : r.files) {
            f.images.add(store(r, file));
        }
        feedbacks.add(f);
        return reply(OK, obj("id", f.id));
    }

    private JsonArray images(Feedback f) {
        JsonArray list = new JsonArray();
        f.images.forEach(list::add);
        return list;
    }

    /** The user's feedback, newest first, by page and size. */
    private Reply feedbackList(Request r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (int k = feedbacks.size() - 1; k >= 0; k--) {
            Feedback f = feedbacks.get(k);
            if (f.uid == u.uid) {
                rows.add(obj("reference_id", f.id, "time", format(f.time), "description", f.description,
                        "response", nz(f.reply), "images", images(f), "read", f.read ? 1 : 0));
            }
        }
        long size = Math.max(1, r.n("size", 10));
        r.params.put("offset", String.valueOf((Math.max(1, r.n("page", 1)) - 1) * size));
        r.params.put("limit", String.valueOf(size));
        JsonArray page = slice(r, rows);
        return page == null ? reply(NO_RECORD) : reply(OK, obj("list", page));
    }

    private Feedback feedbackOf(Request r, User u) {
        long id = r.n("fid", r.n("id", r.n("feedback_id", -1)));
        for (Feedback f : feedbacks) {
            if (f.uid == u.uid && f.id == id) {
                return f;
            }
        }
        return null;
    }

    private Reply feedbackDetail(Request r, User u) {
        Feedback f = feedbackOf(r, u);
        if (f == null) {
            return reply(NO_RECORD);
        }
        String category = "";
        for (JsonElement c : feedbackCategories) {
            category = i(c, "id") == f.category ? s(c.getAsJsonObject(), "name") : category;
        }
        return reply(OK, obj("id", f.id, "reply", nz(f.reply), "phone", nz(u.phone), "title", category, "time", format(f.time),
                "category", category, "description", f.description, "screenshots", images(f)));
    }

    /** Marks one feedback's reply read, or all of them when no id is given. */
    private Reply readFeedback(Request r, User u) {
        Feedback one = feedbackOf(r, u);
        for (Feedback f : feedbacks) {
            if (f.uid == u.uid && (one == null || f == one)) {
                f.read = true;
            }
        }
        return reply(OK, new JsonObject());
    }

    private String store(Request r, Upload f) {
        String name = (nextId++) + "-" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(name, f.bytes);
        return "http://" + r.host + "/uploads/" + name;
    }

    // ---- helpers ----

    /** rows[offset, offset + limit) of a list; null when that range is empty (the app's -6001: no more records). */
    private static JsonArray slice(Request r, List<JsonObject> rows) {
        int offset = (int) Math.max(0, r.n("offset", 0));
        int limit = (int) Math.max(1, r.n("limit", 10));
        JsonArray page = new JsonArray();
        for (int k = offset; k < Math.min(rows.size(), offset + limit); k++) {
            page.add(rows.get(k));
        }
        return page.size() == 0 ? null : page;
    }

    /** The list pages' meta: the next offset, whether more follow, and the (unused) priority cursor. */
    private static JsonObject meta(Request r, JsonArray page, List<JsonObject> rows) {
        long next = r.n("offset", 0) + page.size();
        return obj("offset", next, "more", next < rows.size() ? 1 : 0, "priority", 0);
    }

    private static int sum(User u, String kind) {
        int total = 0;
        for (Entry e : u.ledger) {
            total += e.kind.equals(kind) ? e.points : 0;
        }
        return total;
    }

    private interface Test {
        boolean test(User u);
    }

    private User find(Test test) {
        for (User u : users) {
            if (test.test(u)) {
                return u;
            }
        }
        return null;
    }

    private User userById(long uid) {
        return find(u -> u.uid == uid);
    }

    private static String displayName(User u) {
        return u == null ? "" : u.userName != null ? u.userName : u.phone != null ? u.phone : "user" + u.uid;
    }

    private static String mask(String name) {
        return name.length() <= 3 ? name + "**" : name.substring(0, 3) + "**";
    }

    private JsonObject taskById(long id) {
        return byId(tasks, id);
    }

    private static JsonObject stepById(JsonObject task, long id) {
        return byId(task.getAsJsonArray("steps"), id);
    }

    private static JsonObject byId(JsonArray array, long id) {
        for (JsonElement e : array) {
            if (id(e) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static long id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsLong();
    }

    private static int i(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    private static String s(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static LocalDate day(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static long epoch(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String format(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault()).format(TIME);
    }

    static Reply reply(int code) {
        return new Reply(code, null);
    }

    static Reply reply(int code, JsonElement data) {
        return new Reply(code, data);
    }

    /** A JSON object from key, value pairs (numbers, booleans, strings, JSON elements; null = JSON null). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            String key = (String) pairs[k];
            Object v = pairs[k + 1];
            if (v == null) {
                o.add(key, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }
}
