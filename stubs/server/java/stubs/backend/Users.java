/*
 * Stand-in backend: registered users, their sessions and the SMS codes it issued (VERIFICATION_CODE).
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Users {

    public static class User {
        /** The login phone (changed through MODIFY_PHONE, see Safety). */
        public String phone;
        public String pwdMd5;
        public final String userId;
        /** Real name, known once the e-account is opened. */
        public String userName = "";
        public String nickName = "";
        public String headImg = "";
        public String token = "";
        /** MD5 of the payment password, "" while none is set. */
        public String payPwdMd5 = "";
        /** Paying without the payment password (secret-free) is on. */
        public boolean noPayPwd;
        /** Oil-card balance and gift balance, in fen. */
        public long balance;
        public long giftBalance;

        User(String phone, String pwdMd5, String userId) {
            this.phone = phone;
            this.pwdMd5 = pwdMd5;
            this.userId = userId;
        }
    }

    private final Backend backend;
    private final Random random = new Random();
    final Map<String, User> byPhone = new LinkedHashMap<>();
    /** The last code sent to each phone, by purpose ("1" register, "2" reset/other, "3" login). */
    final Map<String, String> codes = new LinkedHashMap<>();

    /**
     * The fields of USER_INFO, by key. Command groups that own a part of the user's data (cars, cards, gifts,
     * the bank account...) put their fields here.
     */
    public final Map<String, java.util.function.Function<User, Object>> info = new LinkedHashMap<>();

    Users(Backend backend) {
        this.backend = backend;
        backend.on("0305", this::sendCode);
        backend.on("0403", call -> {
            User user = call.user();
            JsonObject out = new JsonObject();
            for (Map.Entry<String, java.util.function.Function<User, Object>> field : info.entrySet()) {
                out.add(field.getKey(), Backend.GSON.toJsonTree(field.getValue().apply(user)));
            }
            return out;
        });
        backend.on("0413", this::setPayPassword);
        backend.on("0414", this::modifyPassword);
        backend.on("0540", call -> {
            User user = call.user();
            String flag = user.payPwdMd5.isEmpty() ? "3" : user.noPayPwd ? "1" : "2";
            return Backend.obj("secret_flat", flag, "fee_info", backend.root() + "pages/fee.html");
        });
        backend.on("0541", call -> {
            checkPayPassword(call.user(), call.str("PAYPWD"));
            return new JsonObject();
        });
        info.put("UserName", u -> u.userName);
        info.put("NikeName", u -> u.nickName);
        info.put("Sex", u -> "");
        info.put("CertStatus", u -> u.userName.isEmpty() ? "0" : "1");
        info.put("PayPassWordStatus", u -> u.payPwdMd5.isEmpty() ? "0" : "1");
        info.put("TotalAmt", u -> String.valueOf(u.balance + u.giftBalance));
        info.put("RechargeAmt", u -> String.valueOf(u.balance));
        info.put("TotalGiftAmt", u -> String.valueOf(u.giftBalance));
        info.put("UserStatus", u -> "1");
        info.put("HeadImg", u -> u.headImg);
    }

    /** Refuses a wrong payment password ("1000", which the pay screens offer to retry). */
    public void checkPayPassword(User user, String md5) {
        if (user.payPwdMd5.isEmpty()) {
            throw new Backend.Refusal("1002", "您还未设置支付密码");
        }
        if (!user.payPwdMd5.equalsIgnoreCase(md5)) {
            throw new Backend.Refusal("1000", "支付密码错误");
        }
    }

    /** As checkPayPassword; with none typed, a phone whose fingerprint pay is on (it checked the finger) passes. */
    public void checkPayPasswordOrFingerprint(Backend.Call call, User user, String md5) {
        String phone = call.envelope.has("DataIdentity") ? call.envelope.get("DataIdentity").getAsString() : "";
        if (!md5.isEmpty() || !"2".equals(backend.personal.fingerprintLocks.get(phone))) {
            checkPayPassword(user, md5);
        }
    }

    private JsonObject setPayPassword(Backend.Call call) {
        User user = call.user();
        String pwd = call.str("PayPassWord");
        if (pwd.isEmpty() || !pwd.equals(call.str("CPayPassWord"))) {
            throw new Backend.Refusal("1003", "两次输入的密码不一致");
        }
        user.payPwdMd5 = pwd;
        return new JsonObject();
    }

    /** Type "2" changes the login password, "1" the payment password (as the two screens send them). */
    private JsonObject modifyPassword(Backend.Call call) {
        User user = call.user();
        String pwd = call.str("NewPassWord");
        if (pwd.isEmpty() || !pwd.equals(call.str("CNewPassWord"))) {
            throw new Backend.Refusal("1003", "两次输入的密码不一致");
        }
        if ("2".equals(call.str("Type"))) {
            if (!user.pwdMd5.equalsIgnoreCase(call.str("OldPassword"))) {
                throw new Backend.Refusal("1004", "原密码错误");
            }
            user.pwdMd5 = pwd;
        } else {
            checkPayPassword(user, call.str("OldPassword"));
            user.payPwdMd5 = pwd;
        }
        return new JsonObject();
    }

    /** A user as if registered through the app. */
    public User add(String phone, String pwdMd5) {
        User user = new User(phone, pwdMd5, String.valueOf(100000 + byPhone.size()));
        byPhone.put(phone, user);
        return user;
    }

    public User byPhone(String phone) {
        return byPhone.get(phone);
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : byPhone.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    String newToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    /** The code the stand-in last texted to this phone for this purpose (what the user reads on the phone). */
    public String lastCode(String phone, String src) {
        return codes.get(phone + "/" + src);
    }

    /** Checks and uses up a code. */
    void checkCode(String phone, String src, String code) {
        String expected = codes.get(phone + "/" + src);
        if (expected == null || !expected.equals(code)) {
            throw new Backend.Refusal("1010", "验证码错误");
        }
        codes.remove(phone + "/" + src);
    }

    private JsonObject sendCode(Backend.Call call) {
        String phone = call.str("Phone");
        if (!phone.matches("^1\\d{10}$")) {
            throw new Backend.Refusal("1011", "手机号格式不正确");
        }
        String src = call.str("src").isEmpty() ? "2" : call.str("src");
        codes.put(phone + "/" + src, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }
}
