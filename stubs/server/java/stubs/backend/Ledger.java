/*
 * Stand-in backend: what happened to each user's money (recharges, station payments, refunds), as the command
 * groups record it. The bill commands read it; every record is also told to the listeners (the push stand-in).
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class Ledger {

    public static class Entry {
        public final String userId;
        /** "recharge", "consume" or "refund". */
        public final String type;
        public final String orderId;
        /** yyyy-MM-dd HH:mm:ss */
        public final String time;
        /** The record as the app reads it (RechargeBillBean / ConsumeBillBean / RefundBillBean fields). */
        public final JsonObject detail;

        Entry(String userId, String type, String orderId, String time, JsonObject detail) {
            this.userId = userId;
            this.type = type;
            this.orderId = orderId;
            this.time = time;
            this.detail = detail;
        }
    }

    public final List<Entry> entries = new ArrayList<>();
    public final List<Consumer<Entry>> listeners = new ArrayList<>();
    private int serial = 1;

    /** A new order number: the kind's letter, the date and a serial. */
    public String newOrderId(String letter) {
        return letter + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%06d", serial++);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public Entry record(String userId, String type, String orderId, JsonObject detail) {
        Entry entry = new Entry(userId, type, orderId, now(), detail);
        entries.add(entry);
        for (Consumer<Entry> listener : new ArrayList<>(listeners)) {
            listener.accept(entry);
        }
        return entry;
    }

    public Entry find(String orderId) {
        for (Entry entry : entries) {
            if (entry.orderId.equals(orderId)) {
                return entry;
            }
        }
        return null;
    }
}
