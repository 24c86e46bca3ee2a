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
        public final String phone;
        public String pwdMd5;
        public final String userId;
        public String userName = "";
        public String nickName = "";
        public String token = "";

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

    Users(Backend backend) {
        this.backend = backend;
        backend.on("0305", this::sendCode);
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
