/*
 * Stand-in backend: register (USER_REG), log in by password or SMS code (USER_LOGIN), log out
 * (USER_LOGIN_OUT) and reset a forgotten login password (BACKPWD), against the users it keeps.
 */
package stubs.backend;

import com.google.gson.JsonObject;

class Login {

    private final Users users;

    Login(Backend backend) {
        this.users = backend.users;
        backend.on("0303", this::register);
        backend.on("0306", this::login);
        backend.on("0307", this::logout);
        backend.on("0308", this::resetPassword);
    }

    private JsonObject register(Backend.Call call) {
        String phone = call.str("Account");
        users.checkCode(phone, "1", call.str("Code"));
        if (users.byPhone(phone) != null) {
            throw new Backend.Refusal("1012", "该手机号已注册");
        }
        users.add(phone, call.str("PassWord"));
        return Backend.obj("Mobile", phone);
    }

    private JsonObject login(Backend.Call call) {
        String phone = call.str("Account");
        Users.User user = users.byPhone(phone);
        if ("2".equals(call.str("Type"))) {
            users.checkCode(phone, "3", call.str("Code"));
            if (user == null) {
                throw new Backend.Refusal("1013", "该手机号未注册");
            }
        } else if (user == null || !user.pwdMd5.equalsIgnoreCase(call.str("PassWord"))) {
            throw new Backend.Refusal("1014", "手机号或密码错误");
        }
        return Backend.obj("UserStatus", "1", "UserId", user.userId, "UserName", user.userName, "Phone", user.phone,
                "Email", "", "is_change", "0", "TokenId", users.newToken(user), "bio_type", "", "CertStatus", user.userName.isEmpty() ? "0" : "1");
    }

    private JsonObject logout(Backend.Call call) {
        Users.User user = users.byToken(call.str("TokenId"));
        if (user != null) {
            user.token = "";
        }
        return new JsonObject();
    }

    private JsonObject resetPassword(Backend.Call call) {
        String phone = call.str("Account");
        users.checkCode(phone, "2", call.str("Code"));
        Users.User user = users.byPhone(phone);
        if (user == null) {
            throw new Backend.Refusal("1013", "该手机号未注册");
        }
        user.pwdMd5 = call.str("NewPassWord");
        return new JsonObject();
    }
}
