/*
 * Stand-in backend: stations, the map and the update check. Stations with their prices, offers,
 * services and comments (NAVIGATION_GAS_LIST, GET_OIL_DETAIL, GET_OIL_APPRAISE), the session key of the
 * payment code (ELGAMAL_RANDOM), invitation rewards (INVITATION_AWARD), the APK files of published releases
 * (served under /apk/, where the APP_UPDATE answer of Personal points) and the default-password flag of USER_INFO.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class Stations {

    /** One station. Coordinates are GCJ-02 degrees, as the map and the location fixes use them. */
    public static class Station {
        public final String custId;
        public String fullName;
        public String address;
        public double lat;
        public double lng;
        public String phone = "";
        public String province = "";
        public String city = "";
        public String district = "";
        /** Star rating, "0" to "5". */
        public String stars = "0";
        /** Discount in 折 (e.g. "9.5"), "" for none. */
        public String discount = "";
        public String logo = "";
        /** The custId of the oil company running it (whose cards a recharge tops up, OilCrop), "" for none. */
        public String company = "";
        /** Paying here with another station's card is allowed. */
        public boolean crossSite;
        /** "1" online payment on; "2" offline only. */
        public String onlinePay = "1";
        /** Coupon labels shown in the lists (Coupon_Val). */
        public final List<String> coupons = new ArrayList<>();
        public final List<String> oilTypes = new ArrayList<>();
        /** Coupon ranges (CouponRange of a coupon) this station takes. */
        public final Set<String> couponRanges = new LinkedHashSet<>();
        /** Offers on the detail page: {title, sub_title, msg_type}. */
        public final List<String[]> offers = new ArrayList<>();
        /** Services: {name, icon-font code, condition, "free" or "added"}. */
        public final List<String[]> services = new ArrayList<>();
        /** Comments, oldest first. */
        public final List<Comment> comments = new ArrayList<>();

        Station(String custId, String fullName, String address, double lat, double lng) {
            this.custId = custId;
            this.fullName = fullName;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        public Station service(String name, String code, String condition, boolean free) {
            services.add(new String[]{name, code, condition, free ? "free" : "added"});
            return this;
        }

        public Station comment(Users.User user, String text) {
            comments.add(new Comment(user, text, Ledger.now()));
            return this;
        }
    }

    public static class Comment {
        public final Users.User user;
        public final String text;
        public final String time;

        Comment(Users.User user, String text, String time) {
            this.user = user;
            this.text = text;
            this.time = time;
        }
    }

    /** The payment-code session key of a user: the random and the ElGamal key (public pk = G^secret mod P). */
    public static class SessionKey {
        public final String random;
        public final long pk;
        public final long secret;

        SessionKey(String random, long pk, long secret) {
            this.random = random;
            this.pk = pk;
            this.secret = secret;
        }
    }

    /** A reward for the user's pop-ups: scope "1" small, "2" big, "3" registration. */
    static class Award {
        final String scope;
        final String title;
        final String subTitle;
        final String amount;
        final String name;
        boolean shown;

        Award(String scope, String title, String subTitle, String amount, String name) {
            this.scope = scope;
            this.title = title;
            this.subTitle = subTitle;
            this.amount = amount;
            this.name = name;
        }
    }

    private static final int PAGE_SIZE = 10;
    /** The ElGamal domain of the payment code (Bskits). */
    private static final long ELG_P = 65521;
    private static final long ELG_G = 17;

    private final Backend backend;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, Station> byId = new LinkedHashMap<>();
    /** Version code -> the APK file of that release. */
    final Map<Integer, byte[]> apks = new LinkedHashMap<>();
    /** userId -> the session key last issued. */
    final Map<String, SessionKey> keys = new LinkedHashMap<>();
    final Map<String, List<Award>> awards = new LinkedHashMap<>();
    /** userId -> the MD5 of the default password the account was opened with. */
    final Map<String, String> defaultPwd = new LinkedHashMap<>();

    Stations(Backend backend) {
        this.backend = backend;
        backend.on("0505", this::list);
        backend.on("0570", this::detail);
        backend.on("0571", this::comments);
        backend.on("0520", this::sessionKey);
        backend.on("0567", this::rewards);
        backend.serve("/apk/", this::apk);
        backend.users.info.put("DefaultPwd", u -> u.pwdMd5.equalsIgnoreCase(defaultPwd.getOrDefault(u.userId, "")) ? "2" : "1");
    }

    /** A station at (lat, lng). */
    public Station add(String custId, String fullName, String address, double lat, double lng) {
        Station station = new Station(custId, fullName, address, lat, lng);
        byId.put(custId, station);
        return station;
    }

    /** Publishes the APK of release versionCode at /apk/oil-<versionCode>.apk, the file APP_UPDATE names. */
    public void publishApk(int versionCode, byte[] apk) {
        apks.put(versionCode, apk);
    }

    /** The account was opened with its current password as the default one, which the app asks to change. */
    public void openedWithDefaultPassword(Users.User user) {
        defaultPwd.put(user.userId, user.pwdMd5);
    }

    /** A reward the user is shown once, at the next home visit. */
    public void award(Users.User user, String scope, String title, String subTitle, String amount, String name) {
        awards.computeIfAbsent(user.userId, k -> new ArrayList<>()).add(new Award(scope, title, subTitle, amount, name));
    }

    public SessionKey sessionKey(String userId) {
        return keys.get(userId);
    }

    /** Straight-line metres between two points (haversine). */
    static int metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The caller's position as the app sends it: Location_x latitude, Location_y longitude. */
    private static double[] position(Backend.Call call) {
        try {
            return new double[]{Double.parseDouble(call.str("Location_x")), Double.parseDouble(call.str("Location_y"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int range(Station station, double[] at) {
        return at == null ? 0 : metres(at[0], at[1], station.lat, station.lng);
    }

    private JsonObject list(Backend.Call call) {
        double[] at = position(call);
        if (at == null) {
            throw new Backend.Refusal("1501", "定位信息有误");
        }
        List<Station> found = new ArrayList<>();
        String keyWord = call.str("KeyWord");
        for (Station station : byId.values()) {
            if (!call.str("FullName").isEmpty() && !station.fullName.contains(call.str("FullName"))) continue;
            if (!keyWord.isEmpty() && !station.fullName.contains(keyWord) && !station.address.contains(keyWord)) continue;
            if (!call.str("Province").isEmpty() && !call.str("Province").equals(station.province)) continue;
            if (!call.str("City").isEmpty() && !call.str("City").equals(station.city)) continue;
            if (!call.str("District").isEmpty() && !call.str("District").equals(station.district)) continue;
            if ("1".equals(call.str("IsCrossSite")) && !station.crossSite) continue;
            if (!call.str("CouponRange").isEmpty() && !station.couponRanges.contains(call.str("CouponRange"))) continue;
            found.add(station);
        }
        String category = call.str("Category");
        if ("1".equals(category)) {
            // Recently recharged: the stations of the companies of the user's recharges, latest first.
            List<String> recent = new ArrayList<>();
            String userId = call.user().userId;
            for (int i = backend.ledger.entries.size() - 1; i >= 0; i--) {
                Ledger.Entry entry = backend.ledger.entries.get(i);
                if (entry.userId.equals(userId) && "recharge".equals(entry.type) && entry.detail.has("OilCrop")
                        && !recent.contains(entry.detail.get("OilCrop").getAsString())) {
                    recent.add(entry.detail.get("OilCrop").getAsString());
                }
            }
            found.removeIf(station -> !recent.contains(station.company));
            found.sort(Comparator.comparingInt(station -> recent.indexOf(station.company)));
        } else if ("1".equals(call.str("DefCondition")) || "2".equals(category)) {
            found.sort(Comparator.comparingInt(station -> range(station, at)));
        }
        JsonArray list = new JsonArray();
        for (Station station : found) {
            JsonArray service = new JsonArray();
            for (String[] s : station.services) {
                service.add(Backend.obj("name", s[0], "code", s[1]));
            }
            list.add(Backend.obj("FullName", station.fullName, "Location", station.address,
                    "Range", String.valueOf(range(station, at)), "Rebate", "", "VoteSum", station.stars,
                    "Cust_id", station.custId, "Coupon_Val", station.coupons, "LessType", station.discount.isEmpty() ? "0" : "1",
                    "Oil_Types", station.oilTypes, "Service", service,
                    "Less_Val", Backend.obj("org_price", "", "price", station.discount, "oil_num", ""),
                    "Location_x", String.valueOf(station.lng), "Logo", station.logo, "Location_y", String.valueOf(station.lat)));
        }
        return Backend.obj("TotalCount", String.valueOf(found.size()), "IconUrl", "", "ListArr", list);
    }

    private Station station(Backend.Call call) {
        Station station = byId.get(call.str("CustId"));
        if (station == null) {
            throw new Backend.Refusal("1502", "油站不存在");
        }
        return station;
    }

    private JsonObject detail(Backend.Call call) {
        Station station = station(call);
        JsonArray offers = new JsonArray();
        for (String[] offer : station.offers) {
            offers.add(Backend.obj("title", offer[0], "sub_title", offer[1], "msg_type", offer[2]));
        }
        JsonArray oils = new JsonArray();
        for (String oil : station.oilTypes) {
            oils.add(Backend.obj("oil_name", oil, "oil_remark", ""));
        }
        JsonArray free = new JsonArray();
        JsonArray added = new JsonArray();
        for (String[] s : station.services) {
            ("free".equals(s[3]) ? free : added).add(Backend.obj("name", s[0], "code", s[1], "conditiondesc", s[2]));
        }
        return Backend.obj("FullName", station.fullName, "Location", station.address, "EntBanner", "",
                "Range", String.valueOf(range(station, position(call))), "EntTell", station.phone, "VoteSum", station.stars,
                "ServiceIconUrl", "", "JumpLevel", station.crossSite ? "2" : "1", "OnlinePay", station.onlinePay,
                "AdsenserList", new JsonArray(), "SpecialMessage", offers, "OilList", oils,
                "ServiceFree", free, "ServiceAdded", added);
    }

    /** One page (from 1) of a station's comments, newest first. */
    private JsonObject comments(Backend.Call call) {
        Station station = station(call);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(call.str("Page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Comment> newest = new ArrayList<>(station.comments);
        java.util.Collections.reverse(newest);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(newest.size(), page * PAGE_SIZE); i++) {
            Comment comment = newest.get(i);
            String phone = comment.user.phone;
            list.add(Backend.obj("UserName", comment.user.userName, "NikeName", comment.user.nickName,
                    "Mobile", phone.substring(0, 3) + "****" + phone.substring(7), "HeadImg", comment.user.headImg,
                    "CommentsTime", comment.time, "Comments", comment.text));
        }
        return Backend.obj("CommentList", list, "TotalNum", newest.size());
    }

    private MockResponse apk(String name) {
        for (Map.Entry<Integer, byte[]> apk : apks.entrySet()) {
            if (name.equals("oil-" + apk.getKey() + ".apk")) {
                return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                        .setBody(new Buffer().write(apk.getValue()));
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A new random and ElGamal key for the payment code, each encrypted for the calling device. */
    private JsonObject sessionKey(Backend.Call call) {
        Users.User user = call.user();
        long secret = 2 + random.nextInt((int) ELG_P - 3);
        long pk = BigInteger.valueOf(ELG_G).modPow(BigInteger.valueOf(secret), BigInteger.valueOf(ELG_P)).longValue();
        // Eight digits that fit the 25 bits the payment code gives the random.
        String randomNum = String.valueOf(10000000 + random.nextInt((1 << 25) - 10000000));
        SessionKey key = new SessionKey(randomNum, pk, secret);
        keys.put(user.userId, key);
        String tokenTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        return Backend.obj("elgpk", encrypt(call, String.valueOf(pk)), "random", encrypt(call, randomNum),
                "data_identity", UUID.randomUUID().toString().replace("-", ""), "token_time", tokenTime);
    }

    /** What the app decrypts (to Base64 of text) and then Base64-decodes. */
    private String encrypt(Backend.Call call, String text) {
        return backend.device.encryptFor(call, text);
    }

    /** The user's rewards not shown yet (Status "1"); each is given once. */
    private JsonObject rewards(Backend.Call call) {
        Users.User user = call.user();
        JsonArray list = new JsonArray();
        for (Award award : awards.getOrDefault(user.userId, new ArrayList<>())) {
            list.add(Backend.obj("Status", award.shown ? "2" : "1", "ScopeType", award.scope, "ScopeTitle", award.title,
                    "ScopeSubTitle", award.subTitle, "Amount", award.amount, "ScopeName", award.name));
            award.shown = true;
        }
        return Backend.obj("ListScope", list);
    }
}
