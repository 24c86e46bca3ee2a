/*
 * Stand-in backend: the payment code, station orders and their payment. A station's till makes an order
 * against the 20-digit pay number the app shows (orderByCode) or against the user's phone (orderByPhone, told to
 * the phone as a W001 push); the app finds the first by polling (PRE_ORDER_STATUS), pays either with QR_CONSUME
 * after the password the order asks for, or closes it (CANCEL_PAY_ORDER). Enterprises let their staff pay from a
 * company budget once the staff member activates it with the code the company gave (ACTIVATION_COMPANY_PAY).
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Payments {

    /** The pay ways the code carries (the app's carNo): balance, gift balance, debit card, company budget. */
    public static final String BALANCE = "0";
    public static final String GIFT = "2";
    public static final String BANK_CARD = "3";
    public static final String COMPANY = "5";
    /** Wrong activation codes in a row that lock the company code. */
    public static final int ACTIVATION_TRIES = 3;

    /** A station's order for one user: "1" waiting for the user, "2" paid, "3" failed or closed. */
    public static class Order {
        public final String orderId;
        public final Users.User user;
        /** The pay number it was made against ("" for an order made against the phone). */
        public final String qrCode;
        public final String way;
        public final String stationId;
        public final String stationName;
        public final long orderFen;
        public final long discountFen;
        public final String time;
        /** What the user confirms with: "0" pay password (or fingerprint), "1" that and the bank trade password, "-1" the trade password only. */
        public String inputStatus = "0";
        public String status = "1";
        public String goods = "92#汽油";
        public String oilNumber = "92#";
        public String oilType = "1";
        public String payTime = "";

        Order(String orderId, Users.User user, String qrCode, String way, String stationId, String stationName,
              long orderFen, long discountFen, String time) {
            this.orderId = orderId;
            this.user = user;
            this.qrCode = qrCode;
            this.way = way;
            this.stationId = stationId;
            this.stationName = stationName;
            this.orderFen = orderFen;
            this.discountFen = discountFen;
            this.time = time;
        }

        public long payFen() {
            return Math.max(0, orderFen - discountFen);
        }
    }

    /** A user's place in an enterprise's pay: CustPay "2" until activated with the code, then "1". */
    public static class Staff {
        public final String company;
        public final String code;
        public String custPay = "2";
        /** "2": the activation code is locked. */
        public String custStatus = "1";
        public int wrongCodes;
        /** The budget left, in fen: the fixed one is used first. */
        public long fixQuota;
        public long tempQuota;
        public String tempEnd = "";

        Staff(String company, String code) {
            this.company = company;
            this.code = code;
        }
    }

    private final Backend backend;
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** userId -> the user's enterprise pay. */
    public final Map<String, Staff> staff = new LinkedHashMap<>();
    private final Backend.Handler otherCancel;

    Payments(Backend backend) {
        this.backend = backend;
        backend.on("0563", this::preOrderStatus);
        backend.on("0564", this::consume);
        otherCancel = backend.on("0565", this::cancel);
        backend.on("0569", this::activate);
        Users users = backend.users;
        users.info.put("CustPay", u -> staff.containsKey(u.userId) ? staff.get(u.userId).custPay : "0");
        users.info.put("CustStatus", u -> staff.containsKey(u.userId) ? staff.get(u.userId).custStatus : "");
        users.info.put("FixQuota", u -> staff.containsKey(u.userId) ? String.valueOf(staff.get(u.userId).fixQuota) : "");
        users.info.put("TempQuota", u -> staff.containsKey(u.userId) ? String.valueOf(staff.get(u.userId).tempQuota) : "");
        users.info.put("TempEndTime", u -> staff.containsKey(u.userId) ? staff.get(u.userId).tempEnd : "");
    }

    // ---- the tills and the enterprises

    /**
     * A station's till scans the pay number the app shows and makes an order of orderFen (less discountFen) for
     * its holder, to be paid the way the code says. A password-free user pays from the balance or gift balance at
     * once. Refuses a code this server did not issue the key of, or one that fails its check.
     */
    public Order orderByCode(String stationId, String stationName, String payNum, long orderFen, long discountFen) {
        synchronized (backend) {
            Object[] holder = decode(payNum);
            Users.User user = (Users.User) holder[0];
            String way = (String) holder[1];
            Order order = new Order(backend.ledger.newOrderId("Q"), user, payNum, way, stationId, stationName,
                    orderFen, discountFen, Ledger.now());
            if (BANK_CARD.equals(way)) {
                order.inputStatus = user.noPayPwd ? "-1" : "1";
            }
            orders.put(order.orderId, order);
            if (user.noPayPwd && (BALANCE.equals(way) || GIFT.equals(way))) {
                try {
                    pay(order);
                } catch (Backend.Refusal refused) {
                    // The till sees the failure; the user is told by the push.
                }
            }
            return order;
        }
    }

    /** A station's till makes an order for the user of this phone, paid from the balance; the phone is told (W001). */
    public Order orderByPhone(String stationId, String stationName, String phone, long orderFen, long discountFen) {
        synchronized (backend) {
            Users.User user = backend.users.byPhone(phone);
            if (user == null) {
                throw new IllegalArgumentException("no user " + phone);
            }
            Order order = new Order(backend.ledger.newOrderId("Q"), user, "", BALANCE, stationId, stationName,
                    orderFen, discountFen, Ledger.now());
            orders.put(order.orderId, order);
            backend.push.publish(user.userId, Backend.obj("CODE", "W001", "TITLE", "待支付订单",
                    "CONTENT", "您在" + stationName + "有一笔" + yuan(order.payFen()) + "元的订单待支付",
                    "ORDERID", order.orderId, "ORDER_AMT", String.valueOf(orderFen), "OrderAmt", String.valueOf(orderFen),
                    "PAY_AMT", String.valueOf(order.payFen()), "DISCOUNT_AMT", String.valueOf(discountFen),
                    "CHIT_DEDUCT_AMT", "0", "SELLER", stationName, "OIL_TYPE", order.oilType,
                    "OIL_NUMBER", order.oilNumber, "INFO", bill(order)));
            return order;
        }
    }

    /** The enterprise gives the user a company budget, to be activated with code; returns the user's record. */
    public Staff enterprise(Users.User user, String company, String code, long fixQuotaFen, long tempQuotaFen) {
        Staff member = new Staff(company, code);
        member.fixQuota = fixQuotaFen;
        member.tempQuota = tempQuotaFen;
        staff.put(user.userId, member);
        return member;
    }

    // ---- the pay number

    /**
     * The holder and pay way of a pay number: ten digits of the packed part (offline bit 31, carType bits 28-30,
     * carNo bits 25-27, the session random in the low 25 bits), then ten of the ElGamal pair (arg1 << 16 | arg2)
     * over the CRC16 of the packed part, under the holder's session key (ELGAMAL_RANDOM).
     */
    Object[] decode(String payNum) {
        if (payNum == null || !payNum.matches("^\\d{20}$")) {
            throw new Backend.Refusal("1060", "无效的付款码");
        }
        String plain = payNum.substring(0, 10);
        long packed = Long.parseLong(plain);
        long pair = Long.parseLong(payNum.substring(10));
        long random = packed & ((1L << 25) - 1);
        String way = String.valueOf((packed >> 25) & 7);
        BigInteger p = BigInteger.valueOf(ELG_P);
        for (Map.Entry<String, Stations.SessionKey> entry : backend.stations.keys.entrySet()) {
            Stations.SessionKey key = entry.getValue();
            if (Long.parseLong(key.random) != random) {
                continue;
            }
            BigInteger c1 = BigInteger.valueOf(pair >> 16);
            BigInteger c2 = BigInteger.valueOf(pair & 0xFFFF);
            BigInteger m = c2.multiply(c1.modPow(BigInteger.valueOf(key.secret), p).modInverse(p)).mod(p);
            if (c1.signum() == 0 || m.longValue() != crc16(plain) % ELG_P) {
                break;
            }
            for (Users.User user : backend.users.byPhone.values()) {
                if (user.userId.equals(entry.getKey())) {
                    return new Object[]{user, way};
                }
            }
        }
        throw new Backend.Refusal("1060", "无效的付款码");
    }

    /** The prime of the payment code's ElGamal domain (the app's Bskits). */
    static final long ELG_P = 65521;

    /** CRC-16/CCITT-FALSE of the text's ASCII bytes. */
    static int crc16(String text) {
        int crc = 0xFFFF;
        for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    // ---- commands

    /** PRE_ORDER_STATUS: the latest order made against one of the codes the screen showed, if any. */
    private JsonObject preOrderStatus(Backend.Call call) {
        Users.User user = call.user();
        java.util.List<String> codes = new java.util.ArrayList<>();
        if (call.body.has("qrCodeList") && call.body.get("qrCodeList").isJsonArray()) {
            call.body.getAsJsonArray("qrCodeList").forEach(code -> codes.add(code.getAsString()));
        }
        Order found = null;
        for (Order order : orders.values()) {
            if (order.user == user && !order.qrCode.isEmpty() && codes.contains(order.qrCode)) {
                found = order;
            }
        }
        if (found == null) {
            return new JsonObject();
        }
        return Backend.obj("orderId", found.orderId, "qrCode", found.qrCode, "orderStatus", found.status,
                "order_amt", String.valueOf(found.orderFen), "discount_amt", String.valueOf(found.discountFen),
                "chit_deduct_amt", "0", "coupon_trans_amt", "0", "gift_amt", GIFT.equals(found.way) ? String.valueOf(found.payFen()) : "0",
                "pay_amt", String.valueOf(found.payFen()), "inputStatus", found.inputStatus);
    }

    private Order waiting(Users.User user, String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.user != user) {
            throw new Backend.Refusal("1061", "订单不存在");
        }
        if (!"1".equals(order.status)) {
            throw new Backend.Refusal("1062", "2".equals(order.status) ? "订单已支付" : "订单已关闭");
        }
        return order;
    }

    /**
     * QR_CONSUME: pays a waiting order after what it asks for: the pay password (MD5), or with none typed the
     * fingerprint of a phone whose fingerprint pay is on; for a debit card also the bank trade password (the
     * secure keyboard's output with the random of RandJnlNo).
     */
    private JsonObject consume(Backend.Call call) {
        Users.User user = call.user();
        Order order = waiting(user, call.str("orderId"));
        if (!"-1".equals(order.inputStatus)) {
            backend.users.checkPayPasswordOrFingerprint(call, user, call.str("payPwd"));
        }
        if (BANK_CARD.equals(order.way)) {
            try {
                backend.bank.checkTradePassword(backend.bank.requireOpen(user), call.str("RandJnlNo"), call.str("PwdResult"));
            } catch (Bank.Declined declined) {
                throw new Backend.Refusal("DS03I08".equals(declined.code) ? "1001" : declined.code, declined.getMessage());
            }
        }
        return pay(order);
    }

    /** Takes the money the order's way says; the payment (or its failure) goes into the ledger's push. */
    private JsonObject pay(Order order) {
        Users.User user = order.user;
        long fen = order.payFen();
        String shortOf = null;
        if (BALANCE.equals(order.way) || GIFT.equals(order.way)) {
            boolean gift = GIFT.equals(order.way);
            if ((gift ? user.giftBalance : user.balance) < fen) {
                shortOf = gift ? "礼品卡余额不足" : "账户余额不足";
            } else {
                long left = fen;
                for (Recharge.Card card : backend.recharge.cards) {
                    if (card.user == user && left > 0) {
                        long take = Math.min(left, gift ? card.gift : card.balance);
                        if (gift) {
                            card.gift -= take;
                        } else {
                            card.balance -= take;
                        }
                        left -= take;
                    }
                }
                if (gift) {
                    user.giftBalance -= fen;
                } else {
                    user.balance -= fen;
                }
            }
        } else if (COMPANY.equals(order.way)) {
            Staff member = staff.get(user.userId);
            if (member == null || !"1".equals(member.custPay)) {
                shortOf = "企业付款未开通";
            } else if (member.fixQuota + member.tempQuota < fen) {
                shortOf = "企业额度不足";
            } else {
                long fromFix = Math.min(fen, member.fixQuota);
                member.fixQuota -= fromFix;
                member.tempQuota -= fen - fromFix;
            }
        }
        order.payTime = Ledger.now();
        order.status = shortOf == null ? "2" : "3";
        JsonObject bill = bill(order);
        if (shortOf == null) {
            backend.ledger.record(user.userId, "consume", order.orderId, bill);
        }
        publish(order, bill);
        if (shortOf != null) {
            throw new Backend.Refusal("1063", shortOf);
        }
        return bill;
    }

    /** The order as the bills and the pay-complete page read it (ConsumeBillBean fields). */
    private JsonObject bill(Order order) {
        String fen = String.valueOf(order.payFen());
        String way = BALANCE.equals(order.way) ? "油卡余额" : GIFT.equals(order.way) ? "礼品卡"
                : BANK_CARD.equals(order.way) ? "储蓄卡" : "企业余额";
        return Backend.obj("FullName", order.stationName, "PayTime", order.payTime, "PayType", "1",
                "OrderAmt", String.valueOf(order.orderFen), "PayAmt", fen, "ConsumePayString", "付款码支付",
                "PayMent", way, "DiscountAmt", String.valueOf(order.discountFen),
                "GiftAmt", GIFT.equals(order.way) ? fen : "", "bank_card_amt", BANK_CARD.equals(order.way) ? fen : "",
                "chit_deduct_amt", "0", "coupon_trans_amt", "0", "OrderStatus", order.status,
                "GoodsName", order.goods, "OrderType", "1", "OilSite", order.stationId, "OrderId", order.orderId,
                "oil_number", order.oilNumber, "OilType", order.oilType, "OilNumber", order.oilNumber,
                "AccType", COMPANY.equals(order.way) ? "2" : "1");
    }

    /** The payment's push: CODE 00 paid, 09 failed. */
    private void publish(Order order, JsonObject bill) {
        boolean paid = "2".equals(order.status);
        String fen = String.valueOf(order.payFen());
        backend.push.publish(order.user.userId, Backend.obj("CODE", paid ? "00" : "09", "TITLE", paid ? "支付成功" : "支付失败",
                "CONTENT", "您在" + order.stationName + "加油" + yuan(order.payFen()) + "元" + (paid ? "，支付成功" : "，支付失败"),
                "ORDERID", order.orderId, "ORDER_AMT", String.valueOf(order.orderFen), "OrderAmt", String.valueOf(order.orderFen),
                "PAY_AMT", paid ? fen : "0", "CONSUME_AMT", fen, "DISCOUNT_AMT", String.valueOf(order.discountFen),
                "CHIT_DEDUCT_AMT", "0", "GIFT_AMT", GIFT.equals(order.way) ? fen : "", "PAY_TIME", order.payTime,
                "SELLER", order.stationName, "OIL_TYPE", order.oilType, "OIL_NUMBER", order.oilNumber,
                "PayType", "1", "INFO", bill));
    }

    /** CANCEL_PAY_ORDER: closes a waiting station order; other orders (recharges) go to their own group. */
    private JsonObject cancel(Backend.Call call) {
        if (!orders.containsKey(call.str("orderId")) && otherCancel != null) {
            return otherCancel.handle(call);
        }
        Order order = waiting(call.user(), call.str("orderId"));
        order.status = "3";
        return new JsonObject();
    }

    /** ACTIVATION_COMPANY_PAY: the code the enterprise gave; wrong ones count, and the last try locks it (1051). */
    private JsonObject activate(Backend.Call call) {
        Users.User user = call.user();
        Staff member = staff.get(user.userId);
        if (member == null) {
            throw new Backend.Refusal("1050", "激活码错误");
        }
        if ("2".equals(member.custStatus)) {
            throw new Backend.Refusal("1051", "激活码已被锁定");
        }
        if (!user.phone.equals(call.str("Mobile"))) {
            throw new Backend.Refusal("1052", "手机号与登录手机号不一致");
        }
        if (!member.code.equalsIgnoreCase(call.str("Cdkey"))) {
            member.wrongCodes++;
            if (member.wrongCodes >= ACTIVATION_TRIES) {
                member.custStatus = "2";
                throw new Backend.Refusal("1051", "激活码错误次数过多，已被锁定");
            }
            throw new Backend.Refusal("1050", "激活码错误，还可输入" + (ACTIVATION_TRIES - member.wrongCodes) + "次");
        }
        member.wrongCodes = 0;
        member.custPay = "1";
        return new JsonObject();
    }
}
