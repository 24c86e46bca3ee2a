/*
 * Stand-in backend: bills and messages. The bill list (E_BILL_LIST) is read from the ledger; each
 * ledger record also leaves the user a message, and other groups leave theirs through leave(). The message
 * centre lists them (MSG_LIST) and opening one marks it read (MSG_DETAIL).
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Bills {

    /** Rows a page, for bills and messages. */
    static final int PAGE_SIZE = 10;

    /** Message types as the message centre asks for them (MsgType). */
    public static final int SYSTEM = 2;
    public static final int PAYMENT = 3;
    public static final int FUEL = 4;

    public static class Message {
        public final String msgId;
        public final String userId;
        public final int type;
        public final String title;
        public final String brief;
        public final String text;
        /** yyyy-MM-dd HH:mm:ss */
        public final String time;
        public boolean read;

        Message(String msgId, String userId, int type, String title, String brief, String text, String time) {
            this.msgId = msgId;
            this.userId = userId;
            this.type = type;
            this.title = title;
            this.brief = brief;
            this.text = text;
            this.time = time;
        }
    }

    /** All messages, oldest first. */
    public final List<Message> messages = new ArrayList<>();
    private final Ledger ledger;

    /** OrderListArrBean keys a ledger detail may carry as they are. */
    private static final String[] ROW_KEYS = {"FullName", "OilCardName", "PayTime", "PayType", "OrderAmt", "PayAmt",
            "DiscountAmt", "GiftAmt", "CouponTransAmt", "OrderStatus", "OrderId", "OilSite", "OilNumber", "OilType",
            "Estimate", "PayMent", "OilAccNo", "ConsumePayString", "EntType", "TrdList"};

    Bills(Backend backend) {
        this.ledger = backend.ledger;
        backend.on("0575", this::billList);
        backend.on("0309", this::msgList);
        backend.on("0310", this::msgDetail);
        ledger.listeners.add(this::messageFor);
    }

    /** Leaves a message (unread) for the user; returns it. */
    public Message leave(String userId, int type, String title, String brief, String text) {
        Message message = new Message(String.valueOf(messages.size() + 1), userId, type, title, brief, text, Ledger.now());
        messages.add(message);
        return message;
    }

    // ---- bills

    /** A ledger entry as a bill row (OrderListArrBean: OrderType 1 consume, 2 recharge), or null for other kinds. */
    static JsonObject row(Ledger.Entry entry) {
        JsonObject detail = entry.detail;
        JsonObject row = new JsonObject();
        for (String key : ROW_KEYS) {
            if (detail.has(key)) {
                row.add(key, detail.get(key));
            }
        }
        if ("consume".equals(entry.type)) {
            row.addProperty("OrderType", "1");
            copy(detail, "coupon_trans_amt", row, "CouponTransAmt");
            copy(detail, "oil_number", row, "OilNumber");
            copy(detail, "estimate", row, "Estimate");
            copy(detail, "trdList", row, "TrdList");
        } else if ("recharge".equals(entry.type)) {
            row.addProperty("OrderType", "2");
            copy(detail, "OrderTime", row, "PayTime");
            copy(detail, "RechargePayString", row, "ConsumePayString");
        } else {
            return null;
        }
        if (!row.has("PayTime") || text(row, "PayTime").isEmpty()) {
            row.addProperty("PayTime", entry.time);
        }
        row.addProperty("OrderId", entry.orderId);
        return row;
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key) && !to.has(toKey)) {
            to.add(toKey, from.get(key));
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static long fen(JsonObject o, String key) {
        try {
            return Long.parseLong(text(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether time (yyyy-MM-dd HH:mm:ss) lies in [begin, end]; each bound is compared to as much of time as it gives (yyyy-MM or yyyy-MM-dd). */
    static boolean within(String time, String begin, String end) {
        if (!begin.isEmpty() && time.substring(0, Math.min(begin.length(), time.length())).compareTo(begin) < 0) {
            return false;
        }
        return end.isEmpty() || time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0;
    }

    private JsonObject billList(Backend.Call call) {
        Users.User user = call.user();
        String queryType = call.str("QueryType");
        String oilCrop = call.str("OilCrop");
        String accType = call.str("AccType");
        List<JsonObject> rows = new ArrayList<>();
        long income = 0;
        long pay = 0;
        for (int i = ledger.entries.size() - 1; i >= 0; i--) {
            Ledger.Entry entry = ledger.entries.get(i);
            if (!entry.userId.equals(user.userId)) {
                continue;
            }
            if (("recharge".equals(queryType) || "consume".equals(queryType)) && !queryType.equals(entry.type)) {
                continue;
            }
            // a card's bills: those recorded with that card's company (and account type)
            if (!oilCrop.isEmpty() && !oilCrop.equals(text(entry.detail, "OilCrop"))
                    || !accType.isEmpty() && !accType.equals(text(entry.detail, "AccType"))) {
                continue;
            }
            JsonObject row = row(entry);
            if (row == null || !within(text(row, "PayTime"), call.str("TimeBegin"), call.str("TimeEnd"))) {
                continue;
            }
            rows.add(row);
            if ("2".equals(text(row, "OrderStatus"))) {
                if ("2".equals(text(row, "OrderType"))) {
                    income += fen(row, "OrderAmt");
                } else {
                    pay += fen(row, "PayAmt");
                }
            }
        }
        rows.sort((a, b) -> text(b, "PayTime").compareTo(text(a, "PayTime")));
        JsonArray page = page(rows, call.str("Page"));
        return Backend.obj("TotalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE, "TotalCount", rows.size(),
                "ReturnCount", page.size(), "OrderListArr", page,
                "TotalPayAmt", String.valueOf(pay), "TotalIncomeAmt", String.valueOf(income));
    }

    /** Page (from 1; 0 or none is the first) of the rows. */
    private static JsonArray page(List<JsonObject> rows, String page) {
        int number = page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
        JsonArray out = new JsonArray();
        for (int i = (number - 1) * PAGE_SIZE; i < Math.min(rows.size(), number * PAGE_SIZE); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    // ---- messages

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The message a new bill leaves its user, by kind and status. */
    private void messageFor(Ledger.Entry entry) {
        JsonObject d = entry.detail;
        String status = text(d, "OrderStatus");
        if ("consume".equals(entry.type)) {
            String title = "3".equals(status) ? "支付失败" : "1".equals(status) ? "支付处理中" : "支付成功";
            String amt = yuan(fen(d, "PayAmt") > 0 ? fen(d, "PayAmt") : fen(d, "OrderAmt"));
            leave(entry.userId, PAYMENT, title, "您在" + text(d, "FullName") + "消费" + amt + "元",
                    "您在" + text(d, "FullName") + "消费" + amt + "元，" + title + "。订单号：" + entry.orderId);
        } else if ("recharge".equals(entry.type)) {
            String title = "3".equals(status) ? "充值失败" : "1".equals(status) ? "充值处理中" : "充值成功";
            String amt = yuan(fen(d, "OrderAmt"));
            leave(entry.userId, PAYMENT, title, "加油卡充值" + amt + "元",
                    "您的加油卡充值" + amt + "元，" + title + "。订单号：" + entry.orderId);
        } else if ("refund".equals(entry.type)) {
            String amt = yuan(fen(d, "amount"));
            leave(entry.userId, SYSTEM, "退款通知", "退款" + amt + "元",
                    "您申请的退款" + amt + "元已受理。" + text(d, "exec_desc"));
        }
    }

    private static JsonObject item(Message m) {
        return Backend.obj("MsgId", m.msgId, "Title", m.title, "Time", m.time, "AuthorName", "系统通知",
                "BriefInfo", m.brief, "Status", m.read ? "1" : "2");
    }

    /**
     * MsgType 2/3/4 one kind, 1 or none all kinds; QueryStatus 2 unread only (what every red-dot query sends),
     * else all: 1 is the default, which the full list (sending none) gets, and it shows read and unread rows alike
     * (Status on an item: 1 read, 2 unread, as the list's red dots read it). Newest first.
     */
    private JsonObject msgList(Backend.Call call) {
        Users.User user = call.user();
        String type = call.str("MsgType");
        String status = call.str("QueryStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (!m.userId.equals(user.userId)
                    || !type.isEmpty() && !"1".equals(type) && !type.equals(String.valueOf(m.type))
                    || "2".equals(status) && m.read) {
                continue;
            }
            rows.add(item(m));
        }
        JsonArray page = page(rows, call.str("Page"));
        return Backend.obj("TotalPage", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE, "TotalCount", rows.size(),
                "ReturnCount", page.size(), "ReturnData", page);
    }

    private JsonObject msgDetail(Backend.Call call) {
        Users.User user = call.user();
        for (Message m : messages) {
            if (m.userId.equals(user.userId) && m.msgId.equals(call.str("MsgId"))) {
                m.read = true;
                return Backend.obj("MsgId", m.msgId, "Title", m.title, "Time", m.time, "AuthorName", "系统通知",
                        "Text", m.text);
            }
        }
        throw new Backend.Refusal("1020", "消息不存在");
    }
}
