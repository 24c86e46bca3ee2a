/*
 * Stand-in backend: account safety and the bank trade password. The login and pay passwords
 * (MODIFYPWD, SETPAYPWD, PAY_PWD_CHECK) and the SMS codes are Users'; the account, its trade password, the bank
 * SMS codes and the secure keyboard's randoms are Bank's. This group changes the login phone, the trade password
 * and the bank-reserved phone, unlocks a locked trade password and a dormant account, and keeps the ID-photo
 * applications a bank officer approves or refuses (approve / refuse).
 * Bank answers carry the bank's own code and message in the Body ("DS00000" is success), as in Bank.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Safety {

    /** An application checked by a bank officer from the ID photos. */
    public static class Application {
        public final String userId;
        /** "1" change of the bank-reserved phone, "3" reset of the trade password (the app's md_type). */
        public final String type;
        /** "0" under review, "1" approved, "2" refused, "5" used (the trade password was reset with it). */
        public String status = "0";
        public String reason = "";
        /** The user has been shown the decision (AuditStatus "1"). */
        public boolean seen;
        /** The phone the bank-reserved phone becomes once approved. */
        public String newMobilePhone = "";
        /** The code in the approval SMS, asked for when the trade password is reset. */
        public String auditCode = "";

        Application(String userId, String type) {
            this.userId = userId;
            this.type = type;
        }
    }

    public static final String PHONE_CHANGE = "1";
    public static final String PASSWORD_RESET = "3";

    private final Users users;
    private final Bank bank;
    private final Random random = new Random();
    /** userIds that proved themselves (old phone's SMS code or pay password) for a login phone change. */
    final Set<String> phoneChangeProved = new HashSet<>();
    /** userIds whose e-account is locked for lack of use (dormant). */
    final Set<String> dormant = new HashSet<>();
    final List<Application> applications = new ArrayList<>();

    Safety(Backend backend) {
        this.users = backend.users;
        this.bank = backend.bank;
        backend.on("0402", this::modifyPhone);
        Backend.Handler payPwdCheck = backend.handler("0541");
        backend.on("0541", call -> {
            JsonObject out = payPwdCheck.handle(call);
            phoneChangeProved.add(call.user().userId);
            return out;
        });
        Backend.Handler accountDetail = backend.handler("0555");
        backend.on("0555", call -> {
            JsonObject out = accountDetail.handle(call);
            if (Bank.OK.equals(out.get("code").getAsString()) && dormant.contains(call.user().userId)) {
                out.addProperty("AcctExceptionStatus", "1");
            }
            return out;
        });
        backend.on("0542", bank(this::modifyTradePassword));
        backend.on("0543", bank(this::unlockTradePassword));
        backend.on("0556", bank(this::unlockAccount));
        backend.on("0552", bank(this::modifyBankPhone));
        backend.on("0553", bank(this::applyBankPhone));
        backend.on("0554", bank(this::progress));
        backend.on("0558", bank(this::applyPasswordReset));
        backend.on("0557", bank(this::resetTradePassword));
    }

    // ---- state for tests ----

    /** The user's e-account is locked after months without use. */
    public void makeDormant(Users.User user) {
        dormant.add(user.userId);
    }

    public boolean isDormant(Users.User user) {
        return dormant.contains(user.userId);
    }

    /** The user's latest application of this type, or null. */
    public Application application(Users.User user, String type) {
        for (int i = applications.size() - 1; i >= 0; i--) {
            Application application = applications.get(i);
            if (application.userId.equals(user.userId) && application.type.equals(type)) {
                return application;
            }
        }
        return null;
    }

    /**
     * A bank officer approves the application under review: a phone change takes effect, a password reset may go
     * on with the code the approval SMS carries.
     */
    public void approve(Users.User user, String type) {
        Application application = pending(user, type);
        application.status = "1";
        if (PHONE_CHANGE.equals(type)) {
            bank.account(user).mobilePhone = application.newMobilePhone;
        } else {
            application.auditCode = String.format("%06d", random.nextInt(1000000));
        }
    }

    /** A bank officer refuses the application under review. */
    public void refuse(Users.User user, String type, String reason) {
        Application application = pending(user, type);
        application.status = "2";
        application.reason = reason;
    }

    private Application pending(Users.User user, String type) {
        Application application = application(user, type);
        if (application == null || !"0".equals(application.status)) {
            throw new IllegalStateException("no application under review");
        }
        return application;
    }

    // ---- commands ----

    /** A handler whose bank refusals are answered as Body {code, message}; success adds code DS00000. */
    private Backend.Handler bank(Backend.Handler handler) {
        return call -> {
            JsonObject out;
            try {
                out = handler.handle(call);
            } catch (Bank.Declined declined) {
                return Backend.obj("code", declined.code, "message", declined.getMessage(), "ChannelJnlNo", bank.jnlNo());
            }
            out.addProperty("code", Bank.OK);
            out.addProperty("message", "交易成功");
            out.addProperty("ChannelJnlNo", bank.jnlNo());
            return out;
        };
    }

    /**
     * Step "1": the code texted to the current phone proves the user (as a pay password check does). Step "2":
     * the code texted to the new phone; the login phone becomes the new one.
     */
    private JsonObject modifyPhone(Backend.Call call) {
        Users.User user = call.user();
        if ("1".equals(call.str("step"))) {
            users.checkCode(user.phone, "2", call.str("Code"));
            phoneChangeProved.add(user.userId);
            return new JsonObject();
        }
        if (!phoneChangeProved.contains(user.userId)) {
            throw new Backend.Refusal("1040", "请先验证原手机号");
        }
        String phone = call.str("NewPhone");
        if (!phone.matches("^1\\d{10}$")) {
            throw new Backend.Refusal("1011", "手机号格式不正确");
        }
        if (users.byPhone(phone) != null) {
            throw new Backend.Refusal("1041", "该手机号已注册");
        }
        users.checkCode(phone, "2", call.str("Code"));
        phoneChangeProved.remove(user.userId);
        users.byPhone.remove(user.phone);
        user.phone = phone;
        users.byPhone.put(phone, user);
        return new JsonObject();
    }

    private static Bank.Account notLocked(Bank.Account account) {
        if (account.tradePasswordLocked) {
            throw new Bank.Declined("DS03I09", "交易密码已锁定，请找回密码");
        }
        return account;
    }

    /** The new trade password of a change or reset: 6 digits, twice the same. */
    private String newTradePassword(String randJnlNo, String pwdResult, String pwdResultConfirm) {
        String pwd = bank.decryptPassword(randJnlNo, pwdResult);
        if (pwd == null || !pwd.matches("^\\d{6}$")) {
            throw new Bank.Declined("DS03I01", "交易密码须为6位数字");
        }
        if (!pwd.equals(bank.decryptPassword(randJnlNo, pwdResultConfirm))) {
            throw new Bank.Declined("DS03I02", "两次交易密码输入不一致");
        }
        return pwd;
    }

    /** The old trade password, the bank phone's code (template P01), the new password twice. */
    private JsonObject modifyTradePassword(Backend.Call call) {
        Bank.Account account = notLocked(bank.requireOpen(call.user()));
        bank.checkBankCode(account.mobilePhone, "P01", call.str("MessageTaskId"), call.str("MessageCode"));
        String pwd = newTradePassword(call.str("NewRandJnlNo"), call.str("NewPwdResult"), call.str("NewPwdResultConfirm"));
        bank.checkTradePassword(account, call.str("OldRandJnlNo"), call.str("OldPwdResult"));
        bank.useBankCode(account.mobilePhone, "P01");
        account.tradePassword = pwd;
        return new JsonObject();
    }

    /** A locked trade password opens again with the bank phone's code (template P02) and the right password. */
    private JsonObject unlockTradePassword(Backend.Call call) {
        Bank.Account account = bank.requireOpen(call.user());
        if (!account.tradePasswordLocked) {
            throw new Bank.Declined("DS03I10", "交易密码未锁定，无需解锁");
        }
        bank.checkBankCode(account.mobilePhone, "P02", call.str("MessageTaskId"), call.str("MessageCode"));
        if (!account.tradePassword.equals(bank.decryptPassword(call.str("RandJnlNo"), call.str("PwdResult")))) {
            throw new Bank.Declined("DS03I08", "交易密码错误");
        }
        bank.useBankCode(account.mobilePhone, "P02");
        account.tradePasswordLocked = false;
        account.tradePasswordErrors = 0;
        return new JsonObject();
    }

    /**
     * A dormant account opens again with the bank phone's code (template C05, good for one try), the full bound
     * card number ("DS02067" asks for it) and the trade password.
     */
    private JsonObject unlockAccount(Backend.Call call) {
        Users.User user = call.user();
        Bank.Account account = notLocked(bank.requireOpen(user));
        if (!dormant.contains(user.userId)) {
            throw new Bank.Declined("DS02066", "账户状态正常，无需解锁");
        }
        bank.checkBankCode(account.mobilePhone, "C05", call.str("MessageTaskId"), call.str("MessageCode"));
        bank.useBankCode(account.mobilePhone, "C05");
        String cardNo = call.str("AccountNo");
        if (cardNo.isEmpty()) {
            throw new Bank.Declined("DS02067", "请输入本人名下完整的绑定银行卡号");
        }
        if (!cardNo.equals(account.cardNo)) {
            throw new Bank.Declined("DS02068", "银行卡号与绑定卡不一致");
        }
        bank.checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        dormant.remove(user.userId);
        return new JsonObject();
    }

    /** With the old bank phone: its code (P05), the new phone's code (P07) and the trade password. */
    private JsonObject modifyBankPhone(Backend.Call call) {
        Bank.Account account = notLocked(bank.requireOpen(call.user()));
        bank.checkBankCode(account.mobilePhone, "P05", call.str("MessageTaskId"), call.str("MessageCode"));
        String phone = call.str("NewMobilePhone");
        if (phone.equals(account.mobilePhone)) {
            throw new Bank.Declined("DS05005", "新手机号不能与原手机号相同");
        }
        bank.checkBankCode(phone, "P07", call.str("NewMessageTaskId"), call.str("NewMessageCode"));
        bank.checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        bank.useBankCode(account.mobilePhone, "P05");
        bank.useBankCode(phone, "P07");
        account.mobilePhone = phone;
        return new JsonObject();
    }

    private static boolean isPicture(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return bytes.length > 4 && ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)
                || (bytes[0] == (byte) 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G'));
    }

    private Application apply(Users.User user, String type, Backend.Call call) {
        if (!isPicture(call.str("PhotoFront")) || !isPicture(call.str("PhotoBack")) || !isPicture(call.str("PhotoHold"))) {
            throw new Bank.Declined("DS01043", "请上传清晰的身份证照片");
        }
        Application last = application(user, type);
        if (last != null && "0".equals(last.status)) {
            throw new Bank.Declined("DS01003", "您的申请正在审核中");
        }
        Application application = new Application(user.userId, type);
        applications.add(application);
        return application;
    }

    /** Without the old bank phone: the new phone's code (P06), the trade password and the ID photos, for review. */
    private JsonObject applyBankPhone(Backend.Call call) {
        Users.User user = call.user();
        Bank.Account account = notLocked(bank.requireOpen(user));
        String phone = call.str("NewMobilePhone");
        if (phone.equals(account.mobilePhone)) {
            throw new Bank.Declined("DS05005", "新手机号不能与原手机号相同");
        }
        bank.checkBankCode(phone, "P06", call.str("NewMessageTaskId"), call.str("NewMessageCode"));
        bank.checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        Application application = apply(user, PHONE_CHANGE, call);
        bank.useBankCode(phone, "P06");
        application.newMobilePhone = phone;
        return new JsonObject();
    }

    /**
     * The state of the latest application of md_type ("1" when none is sent); "DS01110" when there is none. A
     * decision is reported once with AuditStatus "0", then with "1".
     */
    private JsonObject progress(Backend.Call call) {
        Users.User user = call.user();
        bank.requireOpen(user);
        String type = call.str("md_type").isEmpty() ? PHONE_CHANGE : call.str("md_type");
        Application application = application(user, type);
        if (application == null) {
            throw new Bank.Declined("DS01110", "未查询到申请记录");
        }
        JsonObject out = Backend.obj("Status", application.status, "Reason", application.reason,
                "AuditStatus", application.seen ? "1" : "0");
        if (!"0".equals(application.status)) {
            application.seen = true;
        }
        return out;
    }

    /**
     * The bank phone's code (P03) and the ID photos, for review before the trade password may be reset. The code
     * is checked against the bank-reserved phone it was texted to (the app sends its login phone as MobilePhone).
     */
    private JsonObject applyPasswordReset(Backend.Call call) {
        Users.User user = call.user();
        Bank.Account account = bank.requireOpen(user);
        bank.checkBankCode(account.mobilePhone, "P03", call.str("MessageTaskId"), call.str("MessageCode"));
        apply(user, PASSWORD_RESET, call);
        bank.useBankCode(account.mobilePhone, "P03");
        return new JsonObject();
    }

    /**
     * After an approved application: the bank phone's code (P04), the code of the approval SMS and the new trade
     * password twice. The password is unlocked and the application used.
     */
    private JsonObject resetTradePassword(Backend.Call call) {
        Users.User user = call.user();
        Bank.Account account = bank.requireOpen(user);
        Application application = application(user, PASSWORD_RESET);
        if (application == null || !"1".equals(application.status)) {
            throw new Bank.Declined("DS01111", "交易密码重置申请未审核通过");
        }
        bank.checkBankCode(account.mobilePhone, "P04", call.str("MessageTaskId"), call.str("MessageCode"));
        if (!application.auditCode.equals(call.str("RequestMessageCode"))) {
            throw new Bank.Declined("DS01112", "审核验证码错误");
        }
        String pwd = newTradePassword(call.str("RandJnlNo"), call.str("PwdResult"), call.str("PwdResultConfirm"));
        bank.useBankCode(account.mobilePhone, "P04");
        account.tradePassword = pwd;
        account.tradePasswordLocked = false;
        account.tradePasswordErrors = 0;
        application.status = "5";
        application.seen = true;
        return new JsonObject();
    }
}
