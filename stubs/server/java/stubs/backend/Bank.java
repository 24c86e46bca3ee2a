/*
 * Stand-in backend: the electronic bank account, bank cards, bank SMS codes and the secure keyboard's randoms.
 * Bank answers carry the bank's own code and message in the Body ("DS00000" is success); the screens branch on them.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Bank {

    /** A user's electronic account, from the opening request on. */
    public static class Account {
        public final String userId;
        /** "00" opened, "01" opening refused, "02" under review (OPEN_ACCOUNT_QUERY's QueryStatus). */
        public String status = "";
        /** Why the opening was refused. */
        public String refusal = "";
        public String cifName = "";
        public String idNo = "";
        public String mobilePhone = "";
        /** The bound bank card. */
        public String cardNo = "";
        public String bankName = "";
        public String bankLogo = "";
        /** The account number, given when the account opens. */
        public String eAcNo = "";
        public String openDate = "";
        public String occupation = "";
        public String districtStr = "";
        public String street = "";
        public String company = "";
        /** The trade password (6 digits). */
        public String tradePassword = "";
        public int tradePasswordErrors;
        public boolean tradePasswordLocked;

        Account(String userId) {
            this.userId = userId;
        }

        public boolean isOpen() {
            return "00".equals(status);
        }
    }

    /** A refusal by the bank: its code and message go in the Body (or, through refusal(), as ErrCode/ErrMsg). */
    public static class Declined extends RuntimeException {
        public final String code;

        public Declined(String code, String message) {
            super(message);
            this.code = code;
        }

        public Backend.Refusal refusal() {
            return new Backend.Refusal(code, getMessage());
        }
    }

    /** A bank this stand-in knows: the card BINs it issues (debit and credit) and whether its cards need a photo. */
    static class BankInfo {
        final String code;
        final String name;
        final String shortName;
        final String debitBin;
        final String creditBin;
        final boolean needsPhoto;

        BankInfo(String code, String name, String shortName, String debitBin, String creditBin, boolean needsPhoto) {
            this.code = code;
            this.name = name;
            this.shortName = shortName;
            this.debitBin = debitBin;
            this.creditBin = creditBin;
            this.needsPhoto = needsPhoto;
        }

        String logo() {
            return "/banks/" + shortName.toLowerCase(Locale.ROOT) + ".png";
        }
    }

    public static final String OK = "DS00000";
    /** Wrong trade passwords in a row that lock it. */
    public static final int TRADE_PASSWORD_TRIES = 5;

    static final BankInfo[] BANKS = {
            new BankInfo("0102", "中国工商银行", "ICBC", "622202", "625330", false),
            new BankInfo("0103", "中国农业银行", "ABC", "622848", "", false),
            new BankInfo("0104", "中国银行", "BOC", "621661", "", true),
            new BankInfo("0105", "中国建设银行", "CCB", "621700", "", false),
            new BankInfo("0308", "招商银行", "CMB", "621483", "", false),
    };

    /** Occupations: {OctId, Occupation, ParentOctId}; a top-level one has no parent. */
    static final String[][] JOBS = {
            {"2", "专业技术人员", ""}, {"21", "工程技术人员", "2"}, {"24", "教学人员", "2"},
            {"3", "办事人员和有关人员", ""}, {"31", "行政办公人员", "3"},
            {"4", "商业、服务业人员", ""}, {"41", "购销人员", "4"}, {"43", "餐饮服务人员", "4"},
            {"8", "其他从业人员", ""}, {"82", "不便分类的其他从业人员", "8"},
    };

    /** Regions: {AddrCode, AddrName, AddrLevel (2 province, 3 city, 4 county), ParentAddrCode}. */
    static final String[][] REGIONS = {
            {"110000", "北京市", "2", ""}, {"110100", "市辖区", "3", "110000"},
            {"110101", "东城区", "4", "110100"}, {"110105", "朝阳区", "4", "110100"},
            {"440000", "广东省", "2", ""}, {"440100", "广州市", "3", "440000"}, {"440106", "天河区", "4", "440100"},
            {"440300", "深圳市", "3", "440000"}, {"440305", "南山区", "4", "440300"},
    };

    private final Backend backend;
    private final Users users;
    private final Random random = new Random();
    private int serial = 1;
    /** userId -> account. */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** RandJnlNo -> the Random issued with it. */
    final Map<String, String> randoms = new LinkedHashMap<>();
    /** phone/template -> {MessageTaskId, code} of the last bank SMS. */
    final Map<String, String[]> bankCodes = new LinkedHashMap<>();
    /** ID number -> IdPNo, once the bank holds photos of that ID card. */
    final Map<String, String> idPhotos = new LinkedHashMap<>();
    /** userId -> card number whose photo the user uploaded. */
    final Map<String, String> cardPhotos = new LinkedHashMap<>();

    Bank(Backend backend) {
        this.backend = backend;
        this.users = backend.users;
        backend.on("0524", this::random);
        backend.on("0525", bank(this::sendCode));
        backend.on("0576", call -> supportBanks());
        backend.on("0511", bank(this::cardInfo));
        backend.on("0522", bank(this::cardImage));
        backend.on("0530", this::idCardInfo);
        backend.on("0523", bank(this::idCardImage));
        backend.on("0545", call -> jobs());
        backend.on("0546", call -> regions());
        backend.on("0526", bank(this::openQuery));
        backend.on("0527", bank(this::openCommand));
        backend.on("0547", bank(this::modifyCard));
        backend.on("0555", bank(this::accountDetail));
        backend.on("0548", this::realNameCheck);
        users.info.put("CertStatus", this::certStatus);
        users.info.put("BankName", u -> openAccount(u) == null ? "" : openAccount(u).bankName);
        users.info.put("BankCardno", u -> openAccount(u) == null ? "" : openAccount(u).cardNo);
        users.info.put("BankLogo", u -> openAccount(u) == null ? "" : openAccount(u).bankLogo);
        users.info.put("bank_telphone", u -> openAccount(u) == null ? "" : openAccount(u).mobilePhone);
    }

    // ---- state for other groups and tests ----

    /** The user's account (any status), or null before the first opening request. */
    public Account account(Users.User user) {
        return accounts.get(user.userId);
    }

    /** The user's account if it is open, else null. */
    public Account openAccount(Users.User user) {
        Account account = accounts.get(user.userId);
        return account != null && account.isOpen() ? account : null;
    }

    /** The user's open account; refuses (bank code) when there is none. */
    public Account requireOpen(Users.User user) {
        Account account = openAccount(user);
        if (account == null) {
            throw new Declined("DS01001", "您尚未开通电子账户");
        }
        return account;
    }

    /** Opens an account as if the user had gone through the opening screens. */
    public Account open(Users.User user, String cifName, String idNo, String mobilePhone, String cardNo, String tradePassword) {
        Account account = new Account(user.userId);
        account.cifName = cifName;
        account.idNo = idNo;
        account.mobilePhone = mobilePhone;
        account.tradePassword = tradePassword;
        bindCard(account, cardNo);
        accounts.put(user.userId, account);
        idPhotos.put(idNo, "P" + String.format("%010d", serial++));
        approve(user);
        return account;
    }

    /** A bank officer approves the account under review: it opens. */
    public void approve(Users.User user) {
        Account account = accounts.get(user.userId);
        account.status = "00";
        account.refusal = "";
        account.eAcNo = "6236" + String.format("%015d", Long.parseLong(user.userId) * 1000 + serial++);
        account.openDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        user.userName = account.cifName;
    }

    /** A bank officer refuses the account under review. */
    public void refuse(Users.User user, String reason) {
        Account account = accounts.get(user.userId);
        account.status = "01";
        account.refusal = reason;
    }

    /** USER_INFO's CertStatus: "2" real name known (account open), "1" not yet. */
    public String certStatus(Users.User user) {
        return openAccount(user) != null ? "2" : "1";
    }

    /** A new bank journal number. */
    public String jnlNo() {
        return "CJ" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%06d", serial++);
    }

    /** The code the bank last texted to this phone with this template (what the user reads on the phone). */
    public String lastBankCode(String phone, String template) {
        String[] sent = bankCodes.get(phone + "/" + template);
        return sent == null ? null : sent[1];
    }

    /** Refuses unless the code is the one sent to this phone with this template under this task id. */
    public void checkBankCode(String phone, String template, String taskId, String code) {
        String[] sent = bankCodes.get(phone + "/" + template);
        if (sent == null || !sent[0].equals(taskId)) {
            throw new Declined("DS05002", "请先获取验证码");
        }
        if (!sent[1].equals(code)) {
            throw new Declined("DS05001", "短信验证码错误");
        }
    }

    /** Uses up the code sent to this phone with this template. */
    public void useBankCode(String phone, String template) {
        bankCodes.remove(phone + "/" + template);
    }

    /** What the secure keyboard encrypted with the random of randJnlNo (PassGuardEdit.getOutput1), or null. */
    public String decryptPassword(String randJnlNo, String pwdResult) {
        String key = randoms.get(randJnlNo);
        if (key == null || pwdResult == null || pwdResult.isEmpty()) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(pwdResult)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Refuses a wrong trade password ("DS03I08"; "DS03I09" once locked) and counts the tries. */
    public void checkTradePassword(Account account, String randJnlNo, String pwdResult) {
        if (account.tradePasswordLocked) {
            throw new Declined("DS03I09", "交易密码已锁定，请找回密码");
        }
        if (account.tradePassword.equals(decryptPassword(randJnlNo, pwdResult))) {
            account.tradePasswordErrors = 0;
            return;
        }
        account.tradePasswordErrors++;
        if (account.tradePasswordErrors >= TRADE_PASSWORD_TRIES) {
            account.tradePasswordLocked = true;
            throw new Declined("DS03I09", "交易密码错误次数过多，已锁定");
        }
        throw new Declined("DS03I08", "交易密码错误，还可输入" + (TRADE_PASSWORD_TRIES - account.tradePasswordErrors) + "次");
    }

    /** The bank that issued the card; refuses numbers no bank here issued, with the codes BANK_CARD_INFO gives. */
    BankInfo issuer(String cardNo) {
        if (!cardNo.matches("^\\d{16,19}$") || !luhn(cardNo)) {
            throw new Declined("DS01040", "无此卡信息");
        }
        for (BankInfo bank : BANKS) {
            if (cardNo.startsWith(bank.debitBin) || isCredit(bank, cardNo)) {
                return bank;
            }
        }
        throw new Declined("DS02008", "暂不支持该银行卡");
    }

    private static boolean isCredit(BankInfo bank, String cardNo) {
        return !bank.creditBin.isEmpty() && cardNo.startsWith(bank.creditBin);
    }

    /** The bank of a debit card the account can be bound to. */
    BankInfo bindableCard(String cardNo) {
        BankInfo bank = issuer(cardNo);
        if (isCredit(bank, cardNo)) {
            throw new Declined("DS02010", "该卡不支持开户,请更换银行卡");
        }
        return bank;
    }

    private void bindCard(Account account, String cardNo) {
        BankInfo bank = bindableCard(cardNo);
        account.cardNo = cardNo;
        account.bankName = bank.name;
        account.bankLogo = bank.logo();
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean isIdNo(String id) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return check.charAt(sum % 11) == id.charAt(17);
    }

    /** Whether the Base64 text is a JPEG or PNG picture. */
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

    // ---- commands ----

    /** A handler whose bank refusals are answered as Body {code, message}; success adds code DS00000. */
    private Backend.Handler bank(Backend.Handler handler) {
        return call -> {
            JsonObject out;
            try {
                out = handler.handle(call);
            } catch (Declined declined) {
                return Backend.obj("code", declined.code, "message", declined.getMessage(), "ChannelJnlNo", jnlNo());
            }
            out.addProperty("code", OK);
            out.addProperty("message", "交易成功");
            out.addProperty("ChannelJnlNo", jnlNo());
            return out;
        };
    }

    private JsonObject random(Backend.Call call) {
        String randJnlNo = "R" + String.format("%012d", serial++);
        String value = String.format("%016x", random.nextLong());
        randoms.put(randJnlNo, value);
        return Backend.obj("code", OK, "message", "交易成功", "ChannelJnlNo", jnlNo(), "RandJnlNo", randJnlNo, "Random", value);
    }

    private JsonObject sendCode(Backend.Call call) {
        call.user();
        String phone = call.str("MobilePhone");
        if (!phone.matches("^1\\d{10}$")) {
            throw new Declined("DS05003", "手机号格式不正确");
        }
        String taskId = "M" + String.format("%012d", serial++);
        bankCodes.put(phone + "/" + call.str("TemplateId"), new String[]{taskId, String.format("%06d", random.nextInt(1000000))});
        return Backend.obj("MessageTaskId", taskId, "ExpiredTime", "300");
    }

    private JsonObject supportBanks() {
        JsonArray list = new JsonArray();
        for (BankInfo bank : BANKS) {
            list.add(Backend.obj("bankcode", bank.code, "bankname", bank.name, "short_name", bank.shortName, "pic_url", bank.logo().substring(1)));
        }
        return Backend.obj("banklist", list);
    }

    private JsonObject cardInfo(Backend.Call call) {
        String cardNo = call.str("TAcNo");
        BankInfo bank = issuer(cardNo);
        boolean credit = isCredit(bank, cardNo);
        return Backend.obj("CardBin", cardNo.substring(0, 6), "BankName", bank.name, "CardType", credit ? "2" : "1",
                "IsSupportOpenAccount", credit ? "1" : "0", "NeedUploadFlag", bank.needsPhoto ? "2" : "1",
                "UploadedFlag", cardNo.equals(cardPhotos.get(call.user().userId)) ? "1" : "0");
    }

    private JsonObject cardImage(Backend.Call call) {
        Users.User user = call.user();
        String cardNo = call.str("TAcNo");
        if (cardNo.isEmpty() || !isPicture(call.str("CardImgData"))) {
            throw new Declined("DS01041", "请拍摄清晰的银行卡照片");
        }
        bindableCard(cardNo);
        cardPhotos.put(user.userId, cardNo);
        return Backend.obj("ImgSeq", "I" + String.format("%012d", serial++));
    }

    /** Not a bank answer: the screen reads only IdPNo / Status / CanUpload, so a wrong number is refused as ErrCode. */
    private JsonObject idCardInfo(Backend.Call call) {
        call.user();
        String idNo = call.str("IdNo");
        if (!isIdNo(idNo)) {
            throw new Backend.Refusal("1030", "身份证号码不正确");
        }
        String idPNo = idPhotos.get(idNo);
        if (idPNo != null) {
            return Backend.obj("code", OK, "message", "交易成功", "Status", "00", "IdPNo", idPNo, "CanUpload", "1");
        }
        // The bank holds no photo of this ID card yet: the user uploads both sides.
        return Backend.obj("code", OK, "message", "交易成功", "Status", "99", "IdPNo", "", "CanUpload", "0");
    }

    private JsonObject idCardImage(Backend.Call call) {
        call.user();
        String idNo = call.str("IdNo").toUpperCase(Locale.ROOT);
        if (!isIdNo(idNo) || call.str("CifName").trim().isEmpty()) {
            throw new Declined("DS01042", "身份信息不完整");
        }
        if (!isPicture(call.str("IdPASide"))) {
            return Backend.obj("Status", "02", "Reason", "01", "IdPNo", "");
        }
        if (!isPicture(call.str("IdPBSide"))) {
            return Backend.obj("Status", "02", "Reason", "03", "IdPNo", "");
        }
        String idPNo = "P" + String.format("%010d", serial++);
        idPhotos.put(idNo, idPNo);
        return Backend.obj("Status", "00", "Reason", "", "IdPNo", idPNo);
    }

    private JsonObject jobs() {
        JsonArray list = new JsonArray();
        for (String[] job : JOBS) {
            list.add(Backend.obj("OctId", job[0], "Occupation", job[1], "Type", job[2].isEmpty() ? "0" : "1", "ParentOctId", job[2]));
        }
        return Backend.obj("occList", list);
    }

    private JsonObject regions() {
        JsonArray list = new JsonArray();
        for (String[] region : REGIONS) {
            list.add(Backend.obj("AddrCode", region[0], "AddrName", region[1], "AddrLevel", region[2], "ParentAddrCode", region[3]));
        }
        return Backend.obj("addrList", list);
    }

    private JsonObject openQuery(Backend.Call call) {
        Account account = account(call.user());
        if (account == null) {
            throw new Declined("DS01001", "未查询到开户信息");
        }
        return Backend.obj("QueryStatus", account.status, "QueryErrNumber", "01".equals(account.status) ? "0" : "",
                "OpenMessage", account.refusal, "EAcNo", account.eAcNo, "OpenDate", account.openDate);
    }

    private JsonObject openCommand(Backend.Call call) {
        Users.User user = call.user();
        Account old = account(user);
        if (old != null && old.isOpen()) {
            throw new Declined("DS01002", "您已开通电子账户");
        }
        if (old != null && "02".equals(old.status)) {
            throw new Declined("DS01003", "您的开户申请正在审核中");
        }
        String phone = call.str("MobilePhone");
        checkBankCode(phone, "C01", call.str("MessageTaskId"), call.str("MessageCode"));
        String cardNo = call.str("TAcNo");
        BankInfo bank = bindableCard(cardNo);
        if (bank.needsPhoto && !cardNo.equals(cardPhotos.get(user.userId))) {
            throw new Declined("DS01041", "请先上传银行卡照片");
        }
        String idNo = call.str("IdNo").trim().toUpperCase(Locale.ROOT);
        if (call.str("CifName").trim().isEmpty() || idPhotos.get(idNo) == null || !idPhotos.get(idNo).equals(call.str("IdPNo"))) {
            throw new Declined("DS01042", "身份信息不完整");
        }
        String pwd = decryptPassword(call.str("RandJnlNo"), call.str("PwdResult"));
        if (pwd == null || !pwd.matches("^\\d{6}$")) {
            throw new Declined("DS03I01", "交易密码须为6位数字");
        }
        if (!pwd.equals(decryptPassword(call.str("RandJnlNo"), call.str("PwdResultConfirm")))) {
            throw new Declined("DS03I02", "两次交易密码输入不一致");
        }
        useBankCode(phone, "C01");
        Account account = new Account(user.userId);
        account.cifName = call.str("CifName").trim();
        account.idNo = idNo;
        account.mobilePhone = phone;
        account.tradePassword = pwd;
        account.occupation = call.str("Occupation");
        account.districtStr = call.str("DistrictStr");
        account.street = call.str("Street");
        account.company = call.str("Company");
        bindCard(account, cardNo);
        accounts.put(user.userId, account);
        if (bank.needsPhoto) {
            // A bank officer checks the card photo first (approve / refuse).
            account.status = "02";
        } else {
            approve(user);
        }
        return Backend.obj("EAcNoStatus", account.status, "EAcNo", account.eAcNo, "OpenDate", account.openDate);
    }

    private JsonObject modifyCard(Backend.Call call) {
        Account account = requireOpen(call.user());
        if (account.tradePasswordLocked) {
            throw new Declined("DS03I09", "交易密码已锁定，请找回密码");
        }
        checkBankCode(account.mobilePhone, "P11", call.str("MessageTaskId"), call.str("MessageCode"));
        String cardNo = call.str("TAcNo");
        bindableCard(cardNo);
        checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        useBankCode(account.mobilePhone, "P11");
        bindCard(account, cardNo);
        return new JsonObject();
    }

    private JsonObject accountDetail(Backend.Call call) {
        Account account = requireOpen(call.user());
        return Backend.obj("CifName", account.cifName, "TAcNo", account.cardNo, "IdNo", account.idNo,
                "MobilePhone", account.mobilePhone, "OpenDate", account.openDate, "AcState", "0", "EAcNo", account.eAcNo,
                "AvailableBalance", "0", "CoreAcType", "2", "AcctExceptionStatus", "");
    }

    /** The real-name check before a new pay password: holder name and ID of the open account, and the SMS code (src "2"). */
    private JsonObject realNameCheck(Backend.Call call) {
        Users.User user = call.user();
        Account account = openAccount(user);
        if (account == null) {
            throw new Backend.Refusal("1031", "您还未完成实名认证");
        }
        if (!user.phone.equals(call.str("Mobile"))) {
            throw new Backend.Refusal("1032", "手机号与登录手机号不一致");
        }
        if (!account.cifName.equals(call.str("UserName").trim()) || !account.idNo.equalsIgnoreCase(call.str("IdCard").trim())) {
            throw new Backend.Refusal("1033", "姓名或身份证号与实名信息不一致");
        }
        users.checkCode(user.phone, "2", call.str("Code"));
        return Backend.obj("code", OK, "message", "验证成功");
    }
}
