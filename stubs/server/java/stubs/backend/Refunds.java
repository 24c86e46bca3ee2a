/*
 * Stand-in backend: closing the e-account and oil-card refunds.
 * A refund takes the balances of the user's personal oil cards (gift balances stay); a customer-service
 * officer reviews it (review), the bank pays it into the e-account (pay), and the user moves it on to the
 * bound bank card with the trade password (CHECK_REFUND_PWD): states "1" under review, "2" being paid,
 * "3" to confirm, "4" done, "5" failed ("0" none). A refused refund puts the money back on the cards.
 * Closing the e-account is checked first (II_ACCOUNT_CLEAR_PRE: bank SMS code "C04" and trade password), then
 * done (II_ACCOUNT_CLEAR); an account still holding refund money is cleared by the bank first (finishClosing).
 * Bank answers carry the bank's own code and message in the Body ("DS00000" is success), as in Bank.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Refunds {

    /** One card's part of a refund: the money and the recharges it goes back for (RefundBillBean rows). */
    public static class Part {
        public final Recharge.Card card;
        public final long fen;
        public final JsonArray rows = new JsonArray();

        Part(Recharge.Card card, long fen) {
            this.card = card;
            this.fen = fen;
        }
    }

    /** A user's refund application. */
    public static class Refund {
        public final Users.User user;
        public final List<Part> parts = new ArrayList<>();
        public long fen;
        /** "1" under review, "2" being paid, "3" to confirm, "4" done, "5" failed, "0" closed (cancelled or reset). */
        public String status = "1";
        /** When it was applied for; when it ended, once done or failed. */
        public String time;
        public String reason = "";
        /** "1": the bound card is at another bank, the payee's clearing bank is needed; "0" it is not. */
        public String path = "";

        Refund(Users.User user, String time) {
            this.user = user;
            this.time = time;
        }

        boolean active() {
            return "1".equals(status) || "2".equals(status) || "3".equals(status);
        }
    }

    /** The bank holding the e-accounts: a bound card of another bank is paid through its clearing bank. */
    public static final String ACCOUNT_BANK = "0102";

    /** Cities with bank branches: {code the app sends as CityCode, area code in branch numbers, branch area}. */
    static final String[][] CITIES = {
            {"110000", "1000", "朝阳"}, {"440100", "5810", "天河"}, {"440300", "5840", "南山"},
    };

    private final Backend backend;
    /** userId -> the user's last refund. */
    final Map<String, Refund> refunds = new LinkedHashMap<>();
    /** Users whose closing passed the pre-check (II_ACCOUNT_CLEAR may follow once). */
    final Set<String> closeChecked = new HashSet<>();
    /** Users whose closing waits for the bank to clear the e-account. */
    final Set<String> closing = new HashSet<>();

    Refunds(Backend backend) {
        this.backend = backend;
        backend.on("0539", this::status);
        backend.on("0536", this::apply);
        backend.on("0538", this::cancel);
        backend.on("0537", this::confirm);
        backend.on("0408", this::reset);
        backend.on("0409", this::list);
        backend.on("0549", call -> provincesAndBanks());
        backend.on("0550", this::cities);
        backend.on("0551", this::branches);
        backend.on("0561", bank(this::closePre));
        backend.on("0560", bank(this::close));
    }

    // ---- state for tests

    /** The user's last refund, or null. */
    public Refund refund(Users.User user) {
        return refunds.get(user.userId);
    }

    /** The customer-service officer approves the refund under review: the bank starts paying it. */
    public void approve(Users.User user) {
        synchronized (backend) {
            Refund refund = inState(user, "1");
            refund.status = "2";
            JsonObject detail = Backend.obj("amount", String.valueOf(refund.fen), "chargeamt", String.valueOf(refund.fen),
                    "cust_id", user.userId, "status", refund.status, "exec_desc", "退款将退至您的电子账户",
                    "fin_exec_type", "退至电子账户", "ori_orderid", "", "ori_pay_type", "");
            backend.ledger.record(user.userId, "refund", backend.ledger.newOrderId("T"), detail);
        }
    }

    /** The officer refuses the refund under review or being paid: the money goes back on the cards. */
    public void refuse(Users.User user, String reason) {
        synchronized (backend) {
            Refund refund = refunds.get(user.userId);
            if (refund == null || !"1".equals(refund.status) && !"2".equals(refund.status)) {
                throw new IllegalStateException("no refund under review or being paid");
            }
            giveBack(refund);
            refund.status = "5";
            refund.reason = reason;
            refund.time = Ledger.now();
            backend.push.publish(user.userId, Backend.obj("CODE", "12", "TITLE", "退款失败",
                    "CONTENT", "您的加油卡退款" + yuan(refund.fen) + "元未成功：" + reason));
        }
    }

    /** The bank has paid the refund into the e-account: the user confirms it on to the bound card. */
    public void pay(Users.User user) {
        synchronized (backend) {
            Refund refund = inState(user, "2");
            refund.status = "3";
            refund.path = path(backend.bank.requireOpen(user));
        }
    }

    /** The bank has cleared the e-account waiting to close: the refund money went to the bound card; it closes. */
    public void finishClosing(Users.User user) {
        synchronized (backend) {
            if (!closing.remove(user.userId)) {
                throw new IllegalStateException("no closing waits");
            }
            Bank.Account account = backend.bank.requireOpen(user);
            Refund refund = refunds.get(user.userId);
            if (refund != null && "3".equals(refund.status)) {
                done(refund, account);
            }
            backend.bank.accounts.remove(user.userId);
        }
    }

    private Refund inState(Users.User user, String status) {
        Refund refund = refunds.get(user.userId);
        if (refund == null || !status.equals(refund.status)) {
            throw new IllegalStateException("no refund in state " + status);
        }
        return refund;
    }

    private String path(Bank.Account account) {
        return ACCOUNT_BANK.equals(backend.bank.issuer(account.cardNo).code) ? "0" : "1";
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String tail(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    private void giveBack(Refund refund) {
        for (Part part : refund.parts) {
            part.card.balance += part.fen;
            refund.user.balance += part.fen;
        }
    }

    private void done(Refund refund, Bank.Account account) {
        refund.status = "4";
        refund.time = Ledger.now();
        backend.push.publish(refund.user.userId, Backend.obj("CODE", "11", "TITLE", "退款成功",
                "CONTENT", "您的加油卡退款" + yuan(refund.fen) + "元已退至尾号" + tail(account.cardNo) + "的银行卡"));
    }

    // ---- refunds

    private JsonObject status(Backend.Call call) {
        Refund refund = refunds.get(call.user().userId);
        if (refund == null || "0".equals(refund.status)) {
            return Backend.obj("refund_status", "0", "refundAmt", "0", "path", "", "refund_desc", "", "time", "");
        }
        return Backend.obj("refund_status", refund.status, "refundAmt", String.valueOf(refund.fen), "path", refund.path,
                "refund_desc", refund.reason, "time", refund.time);
    }

    /** The recharges (newest first) the card's balance goes back for; money no recharge accounts for is one row. */
    private void rows(Part part) {
        long left = part.fen;
        List<Ledger.Entry> entries = backend.ledger.entries;
        for (int i = entries.size() - 1; i >= 0 && left > 0; i--) {
            Ledger.Entry entry = entries.get(i);
            JsonObject d = entry.detail;
            if (!entry.userId.equals(part.card.user.userId) || !"recharge".equals(entry.type)
                    || !d.has("OilCrop") || !part.card.company.custId.equals(d.get("OilCrop").getAsString())
                    || !"2".equals(d.get("OrderStatus").getAsString())) {
                continue;
            }
            long amount = Long.parseLong(d.get("OrderAmt").getAsString());
            long back = Math.min(left, amount);
            part.rows.add(row(part, entry.orderId, amount, back, d.has("RechargePayString") ? d.get("RechargePayString").getAsString() : ""));
            left -= back;
        }
        if (left > 0) {
            part.rows.add(row(part, "", left, left, ""));
        }
    }

    private static JsonObject row(Part part, String orderId, long amount, long back, String payType) {
        return Backend.obj("chargeamt", String.valueOf(back), "ori_orderid", orderId, "exec_desc", "退至电子账户",
                "cust_id", part.card.company.custId, "status", "1", "ori_pay_type", payType,
                "amount", String.valueOf(amount), "fin_exec_type", "退至电子账户");
    }

    /** REFUND_OIL_CARD: applies to refund the balances of the user's personal cards. */
    private JsonObject apply(Backend.Call call) {
        apply(call.user());
        return new JsonObject();
    }

    /** Applies for the user as the refund screen does (refusals as the app gets them). */
    public Refund apply(Users.User user) {
        synchronized (backend) {
            if (backend.bank.openAccount(user) == null) {
                throw new Backend.Refusal("1061", "请先开通电子账户");
            }
            Refund old = refunds.get(user.userId);
            if (old != null && old.active()) {
                throw new Backend.Refusal("1062", "您已有退款申请在处理中");
            }
            Refund refund = new Refund(user, Ledger.now());
            for (Recharge.Card card : backend.recharge.cards) {
                if (card.user == user && "U".equals(card.accType) && card.balance > 0) {
                    Part part = new Part(card, card.balance);
                    rows(part);
                    refund.parts.add(part);
                    refund.fen += part.fen;
                }
            }
            if (refund.fen == 0) {
                throw new Backend.Refusal("1063", "您的加油卡账户没有可退余额");
            }
            for (Part part : refund.parts) {
                part.card.balance -= part.fen;
                user.balance -= part.fen;
            }
            refunds.put(user.userId, refund);
            return refund;
        }
    }

    /** REFUND_CANCEL: only while under review; the money goes back on the cards. */
    private JsonObject cancel(Backend.Call call) {
        Users.User user = call.user();
        Refund refund = refunds.get(user.userId);
        if (refund == null || !"1".equals(refund.status)) {
            throw new Backend.Refusal("1064", "退款已受理，不能取消");
        }
        giveBack(refund);
        refund.status = "0";
        return new JsonObject();
    }

    /**
     * CHECK_REFUND_PWD: moves the refund from the e-account to the bound card; through the clearing bank the
     * payee's bank must be the bound card's and the branch one of it in the city chosen.
     */
    private JsonObject confirm(Backend.Call call) {
        Users.User user = call.user();
        Refund refund = refunds.get(user.userId);
        if (refund == null || !"3".equals(refund.status)) {
            throw new Backend.Refusal("1065", "当前退款状态不能确认");
        }
        Bank.Account account;
        try {
            account = backend.bank.requireOpen(user);
        } catch (Bank.Declined declined) {
            throw declined.refusal();
        }
        if ("1".equals(refund.path)) {
            String bankCode = call.str("BankCode");
            if (!backend.bank.issuer(account.cardNo).code.equals(bankCode)) {
                throw new Backend.Refusal("1066", "收款银行须为绑定银行卡的开户银行");
            }
            String province = call.str("ProvinceCode");
            String city = call.str("CityCode");
            boolean cityOk = city.equals(province) && isProvince(city) && hasBranches(city) || province.equals(parentOf(city));
            String branch = branchName(bankCode, city, call.str("PayeeClearBankId"));
            if (!cityOk || branch.isEmpty() || !branch.equals(call.str("PayeeClearBankName"))) {
                throw new Backend.Refusal("1067", "请选择正确的开户支行");
            }
        }
        try {
            backend.bank.checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        } catch (Bank.Declined declined) {
            throw declined.refusal();
        }
        done(refund, account);
        return new JsonObject();
    }

    /** REFUND_RESET_STATUS: a done or failed refund is closed, so a new one can be applied for. */
    private JsonObject reset(Backend.Call call) {
        Refund refund = refunds.get(call.user().userId);
        if (refund == null || !"4".equals(refund.status) && !"5".equals(refund.status)) {
            throw new Backend.Refusal("1068", "当前退款状态不能重置");
        }
        refund.status = "0";
        return new JsonObject();
    }

    /** REFUND_LIST: the last refund by card (oil company), with the recharges it went back for. */
    private JsonObject list(Backend.Call call) {
        Refund refund = refunds.get(call.user().userId);
        JsonArray data = new JsonArray();
        if (refund == null) {
            return Backend.obj("order_amt", "0", "data", data);
        }
        for (Part part : refund.parts) {
            data.add(Backend.obj("enterprise_name", part.card.company.fullName, "oil_card_name", part.card.company.fullName,
                    "oil_card_name_no", part.card.accNo, "info", part.rows));
        }
        return Backend.obj("order_amt", String.valueOf(refund.fen), "data", data);
    }

    // ---- payee bank: provinces, cities, banks and their branches

    private static boolean isProvince(String code) {
        for (String[] region : Bank.REGIONS) {
            if (region[0].equals(code) && "2".equals(region[2])) {
                return true;
            }
        }
        return false;
    }

    private static String parentOf(String code) {
        for (String[] region : Bank.REGIONS) {
            if (region[0].equals(code) && "3".equals(region[2])) {
                return region[3];
            }
        }
        return null;
    }

    private static boolean hasBranches(String city) {
        for (String[] c : CITIES) {
            if (c[0].equals(city)) {
                return true;
            }
        }
        return false;
    }

    private static String regionName(String code) {
        for (String[] region : Bank.REGIONS) {
            if (region[0].equals(code)) {
                return region[1];
            }
        }
        return "";
    }

    /** The branches of the bank in the city: {DrecCode (bank, area, branch number), DeptName}. */
    private static List<String[]> branchesOf(Bank.BankInfo bank, String city) {
        List<String[]> out = new ArrayList<>();
        for (String[] c : CITIES) {
            if (c[0].equals(city)) {
                String prefix = bank.code.substring(1) + c[1];
                String town = regionName(city).replace("市", "");
                out.add(new String[]{prefix + "00010", bank.name + town + "分行营业部"});
                out.add(new String[]{prefix + "00028", bank.name + town + c[2] + "支行"});
            }
        }
        return out;
    }

    /** The name of the bank's branch in the city, "" if it has no such branch. */
    private static String branchName(String bankCode, String city, String drecCode) {
        for (Bank.BankInfo bank : Bank.BANKS) {
            if (bank.code.equals(bankCode)) {
                for (String[] branch : branchesOf(bank, city)) {
                    if (branch[0].equals(drecCode)) {
                        return branch[1];
                    }
                }
            }
        }
        return "";
    }

    private JsonObject provincesAndBanks() {
        JsonArray provinces = new JsonArray();
        for (String[] region : Bank.REGIONS) {
            if ("2".equals(region[2])) {
                provinces.add(Backend.obj("ProvinceName", region[1], "ProvinceCode", region[0]));
            }
        }
        JsonArray banks = new JsonArray();
        for (Bank.BankInfo bank : Bank.BANKS) {
            banks.add(Backend.obj("BankName", bank.name, "BankCode", bank.code));
        }
        return Backend.obj("ProvinceList", provinces, "BankList", banks);
    }

    private JsonObject cities(Backend.Call call) {
        call.user();
        String province = call.str("ProvinceCode");
        JsonArray list = new JsonArray();
        for (String[] region : Bank.REGIONS) {
            if ("3".equals(region[2]) && region[3].equals(province)) {
                list.add(Backend.obj("CityName", region[1], "ProvinceCode", province, "CityCode", region[0]));
            }
        }
        return Backend.obj("CityList", list);
    }

    private JsonObject branches(Backend.Call call) {
        call.user();
        JsonArray list = new JsonArray();
        for (Bank.BankInfo bank : Bank.BANKS) {
            if (bank.code.equals(call.str("BankCode"))) {
                for (String[] branch : branchesOf(bank, call.str("CityCode"))) {
                    list.add(Backend.obj("DeptName", branch[1], "BankCode", bank.code, "DrecCode", branch[0]));
                }
            }
        }
        return Backend.obj("DeptList", list);
    }

    // ---- closing the e-account

    /** A handler whose bank refusals are answered as Body {code, message}; success adds code DS00000. */
    private Backend.Handler bank(Backend.Handler handler) {
        return call -> {
            JsonObject out;
            try {
                out = handler.handle(call);
            } catch (Bank.Declined declined) {
                return Backend.obj("code", declined.code, "message", declined.getMessage(), "ChannelJnlNo", backend.bank.jnlNo());
            }
            out.addProperty("code", Bank.OK);
            out.addProperty("message", "交易成功");
            out.addProperty("ChannelJnlNo", backend.bank.jnlNo());
            return out;
        };
    }

    /**
     * II_ACCOUNT_CLEAR_PRE: the SMS code (C04, to the bank-reserved phone) and the trade password, then whether
     * the account can close: "91" clearing under way, "92" money left on the oil cards, "93" it can; a refund
     * under review or being paid stops it (YR00003).
     */
    private JsonObject closePre(Backend.Call call) {
        Users.User user = call.user();
        Bank.Account account = backend.bank.requireOpen(user);
        backend.bank.checkBankCode(account.mobilePhone, "C04", call.str("MessageTaskId"), call.str("MessageCode"));
        backend.bank.checkTradePassword(account, call.str("RandJnlNo"), call.str("PwdResult"));
        backend.bank.useBankCode(account.mobilePhone, "C04");
        Refund refund = refunds.get(user.userId);
        String status;
        if (closing.contains(user.userId)) {
            status = "91";
        } else if (refund != null && ("1".equals(refund.status) || "2".equals(refund.status))) {
            throw new Bank.Declined("YR00003", "您有退款申请正在处理中，请待退款完成后再销户");
        } else if (user.balance + user.giftBalance > 0) {
            status = "92";
        } else if (refund != null && "3".equals(refund.status)) {
            // The refund still sits in the e-account: the bank pays it to the bound card before closing.
            closing.add(user.userId);
            status = "91";
        } else {
            closeChecked.add(user.userId);
            status = "93";
        }
        return Backend.obj("Status", status);
    }

    /** II_ACCOUNT_CLEAR: closes the account that passed the pre-check. */
    private JsonObject close(Backend.Call call) {
        Users.User user = call.user();
        backend.bank.requireOpen(user);
        if (!closeChecked.remove(user.userId)) {
            throw new Bank.Declined("DS01121", "请先完成销户校验");
        }
        backend.bank.accounts.remove(user.userId);
        return new JsonObject();
    }
}
