/*
 * Stand-in backend: the My tab: profile, settings, cars and no-sense pay, gift cards and coupons, pay ways.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Personal {

    /** A car the user added. */
    public static class Car {
        public final String id;
        public final String plate;
        public final String defineOil;
        /** No-sense pay for this car: "1" on, "2" off. */
        public String feeFlag;

        Car(String id, String plate, String defineOil, String feeFlag) {
            this.id = id;
            this.plate = plate;
            this.defineOil = defineOil;
            this.feeFlag = feeFlag;
        }
    }

    /** A gift card (type "1", its price goes to the gift balance when used) or a card coupon (type "3"). */
    public static class GiftCard {
        public final String id;
        public final String code;
        public final String type;
        public final String name;
        public final long priceFen;
        public final long leastCostFen;
        /** The station that issued it ("" for all stations), and "1" usable anywhere / "2" at that station only. */
        public final String oilCust;
        public final String usedRange;
        public final LocalDate begin;
        public final LocalDate end;
        public String notice = "";
        public String description = "";
        /** The user holding it, null while nobody has redeemed it. */
        public String owner;
        /** "1" not yet claimed, "2" claimed and unused, "3" used, "4" deleted, "5" invalidated ("6" expired is computed). */
        public String status = "1";

        GiftCard(String id, String code, String type, String name, long priceFen, long leastCostFen, String oilCust,
                 String usedRange, LocalDate begin, LocalDate end) {
            this.id = id;
            this.code = code;
            this.type = type;
            this.name = name;
            this.priceFen = priceFen;
            this.leastCostFen = leastCostFen;
            this.oilCust = oilCust;
            this.usedRange = usedRange;
            this.begin = begin;
            this.end = end;
        }

        String shownStatus() {
            return ("1".equals(status) || "2".equals(status)) && LocalDate.now().isAfter(end) ? "6" : status;
        }

        boolean valid() {
            String shown = shownStatus();
            return "1".equals(shown) || "2".equals(shown);
        }
    }

    /** A discount coupon the user holds. */
    public static class Coupon {
        public final String id;
        public final String name;
        public final long reduceFen;
        public final long leastFen;
        /** "1" any oil, "2" petrol only, "3" diesel only. */
        public final String oilType;
        /** "1" paying at a station, "2" topping up. */
        public final String useType;
        /** The stations it is good at (their ids, comma separated), "" for all. */
        public final String range;
        public final LocalDate start;
        public final LocalDate end;
        /** "1" unused, "3" used, "5" invalidated ("4" expired is computed). */
        public String status = "1";

        Coupon(String id, String name, long reduceFen, long leastFen, String oilType, String useType, String range,
               LocalDate start, LocalDate end) {
            this.id = id;
            this.name = name;
            this.reduceFen = reduceFen;
            this.leastFen = leastFen;
            this.oilType = oilType;
            this.useType = useType;
            this.range = range;
            this.start = start;
            this.end = end;
        }

        String shownStatus() {
            return "1".equals(status) && LocalDate.now().isAfter(end) ? "4" : status;
        }
    }

    /** What a user sent through FEEDBACK. */
    public static class Feedback {
        public final String userId;
        public final String type;
        public final String text;

        Feedback(String userId, String type, String text) {
            this.userId = userId;
            this.type = type;
            this.text = text;
        }
    }

    static final int MAX_CARS = 3;
    static final int SOON_DAYS = 7;

    private final Backend backend;
    public final Map<String, List<Car>> cars = new LinkedHashMap<>();
    /** Users who signed the no-sense pay agreement. */
    public final Set<String> noSenseSigned = new LinkedHashSet<>();
    /** Each user's saved deduction order (PayTypes, first charged first). */
    public final Map<String, List<String>> payOrder = new LinkedHashMap<>();
    public final Map<String, GiftCard> giftCards = new LinkedHashMap<>();
    public final Map<String, List<Coupon>> coupons = new LinkedHashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** FINGERPRINT_LOCK reports, by device serial: "2" fingerprint pay on, "1" off. */
    public final Map<String, String> fingerprintLocks = new LinkedHashMap<>();
    /** The latest published app release: version code, "1" optional / "2" forced, its notes. */
    public int latestVersion = 1;
    public String latestMust = "1";
    public String latestNotes = "";
    /** ABOUT texts: "1" version introduction, "2" contact us. */
    public final Map<String, String> about = new LinkedHashMap<>();
    private int serial = 1;

    Personal(Backend backend) {
        this.backend = backend;
        about.put("1", "当前版本提供加油支付、油卡充值、账单查询等功能。");
        about.put("2", "客服电话：4000000000");
        backend.on("0411", this::uploadHeaderImg);
        backend.on("0534", this::nickName);
        backend.on("0404", call -> Backend.obj("Text", about.getOrDefault(call.str("Type"), "")));
        backend.on("0518", this::appUpdate);
        backend.on("0519", this::feedback);
        backend.on("0507", this::carList);
        backend.on("0508", this::addCar);
        backend.on("0509", this::removeCar);
        backend.on("0577", call -> Backend.obj("FeelFlag", noSenseSigned.contains(call.user().userId) ? "1" : "2"));
        backend.on("0578", this::carNoSensePay);
        backend.on("0579", this::payOrderList);
        backend.on("0580", this::savePayOrder);
        backend.on("0516", this::openNoPayPwd);
        backend.on("0517", call -> {
            call.user().noPayPwd = false;
            return new JsonObject();
        });
        backend.on("0568", this::fingerprintLock);
        backend.on("0532", this::giftList);
        backend.on("0512", this::giftCard);
        backend.on("0513", this::useGiftCard);
        backend.on("0581", this::couponList);
        backend.users.info.put("CarNum", u -> String.valueOf(carsOf(u.userId).size()));
        backend.users.info.put("GiftCardNum", u -> String.valueOf(giftCards.values().stream()
                .filter(c -> u.userId.equals(c.owner) && "1".equals(c.type) && c.valid()).count()));
        backend.users.info.put("GiftTicketNum", u -> String.valueOf(couponsOf(u.userId).stream()
                .filter(c -> "1".equals(c.shownStatus())).count()));
        backend.users.info.put("OilCardNum", u -> String.valueOf(backend.recharge.cards.stream().filter(c -> c.user == u).count()));
    }

    public List<Car> carsOf(String userId) {
        return cars.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public List<Coupon> couponsOf(String userId) {
        return coupons.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** A gift card printed with this code, not yet redeemed by anyone. */
    public GiftCard issueGiftCard(String code, String name, long priceFen, String oilCust, String usedRange, LocalDate end) {
        GiftCard card = new GiftCard("G" + serial++, code, "1", name, priceFen, 0, oilCust, usedRange, LocalDate.now(), end);
        giftCards.put(card.id, card);
        return card;
    }

    /** A car the user added earlier, with no-sense pay "1" on or "2" off. */
    public Car addCar(String userId, String plate, String feeFlag) {
        Car car = new Car("C" + serial++, plate, "", feeFlag);
        carsOf(userId).add(car);
        return car;
    }

    /** Gives the user a coupon. */
    public Coupon addCoupon(String userId, String name, long reduceFen, long leastFen, String oilType, String useType,
                            String range, LocalDate start, LocalDate end) {
        Coupon coupon = new Coupon("Q" + serial++, name, reduceFen, leastFen, oilType, useType, range, start, end);
        couponsOf(userId).add(coupon);
        return coupon;
    }

    private JsonObject uploadHeaderImg(Backend.Call call) {
        Users.User user = call.user();
        if (call.str("Img").isEmpty()) {
            throw new Backend.Refusal("1201", "头像不能为空");
        }
        user.headImg = call.str("Img");
        return Backend.obj("SeqId", String.valueOf(serial++));
    }

    private JsonObject nickName(Backend.Call call) {
        Users.User user = call.user();
        String name = call.str("nickname");
        if (!name.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{1,16}$")) {
            throw new Backend.Refusal("1202", "昵称格式不正确");
        }
        user.nickName = name;
        return new JsonObject();
    }

    private JsonObject appUpdate(Backend.Call call) {
        return Backend.obj("ServerVersion", String.valueOf(latestVersion), "AppName", "oil",
                "Url", backend.root() + "apk/oil-" + latestVersion + ".apk", "IfMust", latestMust,
                "Txt", latestNotes, "UpdateTime", LocalDate.now().toString(), "AppSize", "");
    }

    private JsonObject feedback(Backend.Call call) {
        Users.User user = call.user();
        if (call.str("FeedBackMsg").trim().isEmpty()) {
            throw new Backend.Refusal("1203", "请输入意见再提交");
        }
        feedbacks.add(new Feedback(user.userId, call.str("FeedBackType"), call.str("FeedBackMsg")));
        return new JsonObject();
    }

    private static JsonObject carJson(Car car) {
        return Backend.obj("Plate_Number", car.plate, "Car_Id", car.id, "Fee_Flag", car.feeFlag, "Define_Oil", car.defineOil);
    }

    private Car car(Users.User user, String carId) {
        for (Car car : carsOf(user.userId)) {
            if (car.id.equals(carId)) {
                return car;
            }
        }
        throw new Backend.Refusal("1303", "车辆不存在");
    }

    private JsonObject carList(Backend.Call call) {
        List<Car> list = carsOf(call.user().userId);
        JsonArray array = new JsonArray();
        list.forEach(car -> array.add(carJson(car)));
        return Backend.obj("TotalCount", String.valueOf(list.size()), "ListArr", array);
    }

    /** FeelFlag "2" adds the first car of the no-sense pay opening: it signs the agreement and turns it on for the car. */
    private JsonObject addCar(Backend.Call call) {
        Users.User user = call.user();
        String plate = call.str("Plate_Number");
        if (!plate.matches("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")) {
            throw new Backend.Refusal("1300", "车牌号不正确");
        }
        List<Car> list = carsOf(user.userId);
        if (list.stream().anyMatch(car -> car.plate.equals(plate))) {
            throw new Backend.Refusal("1302", "该车辆已添加");
        }
        if (list.size() >= MAX_CARS) {
            throw new Backend.Refusal("1301", "最多添加" + MAX_CARS + "辆车");
        }
        boolean opening = "2".equals(call.str("FeelFlag"));
        if (opening) {
            noSenseSigned.add(user.userId);
        }
        Car car = new Car("C" + serial++, plate, call.str("Define_Oil"), opening ? "1" : "2");
        list.add(car);
        return carJson(car);
    }

    private JsonObject removeCar(Backend.Call call) {
        Users.User user = call.user();
        carsOf(user.userId).remove(car(user, call.str("Car_Id")));
        return new JsonObject();
    }

    private JsonObject carNoSensePay(Backend.Call call) {
        Users.User user = call.user();
        Car car = car(user, call.str("CarId"));
        String flag = call.str("FeelFlag");
        if (!"1".equals(flag) && !"2".equals(flag)) {
            throw new Backend.Refusal("1304", "操作标志不正确");
        }
        if ("1".equals(flag) && user.payPwdMd5.isEmpty()) {
            throw new Backend.Refusal("1002", "您还未设置支付密码");
        }
        car.feeFlag = flag;
        return new JsonObject();
    }

    /** What a no-sense payment can be taken from, by PayType: "1" the account balance, "2" the bank account's card. */
    Map<String, String> paySources(Users.User user) {
        Map<String, String> sources = new LinkedHashMap<>();
        sources.put("1", "账户余额");
        Bank.Account account = backend.bank.openAccount(user);
        if (account != null) {
            String no = account.cardNo;
            sources.put("2", account.bankName + "(" + no.substring(Math.max(0, no.length() - 4)) + ")");
        }
        return sources;
    }

    /** The user's deduction order: the saved one, then any source added since. */
    public List<String> orderOf(Users.User user) {
        Map<String, String> sources = paySources(user);
        List<String> order = new ArrayList<>(payOrder.getOrDefault(user.userId, new ArrayList<>()));
        order.retainAll(sources.keySet());
        for (String payType : sources.keySet()) {
            if (!order.contains(payType)) {
                order.add(payType);
            }
        }
        return order;
    }

    /** IsShow "1" shows the drag hint until the user saved an order once. */
    private JsonObject payOrderList(Backend.Call call) {
        Users.User user = call.user();
        Map<String, String> sources = paySources(user);
        JsonArray array = new JsonArray();
        List<String> order = orderOf(user);
        for (int i = 0; i < order.size(); i++) {
            array.add(Backend.obj("PayType", order.get(i), "PayName", sources.get(order.get(i)), "Sort", i + 1));
        }
        return Backend.obj("IsShow", payOrder.containsKey(user.userId) ? "0" : "1", "PaySortList", array);
    }

    private JsonObject savePayOrder(Backend.Call call) {
        Users.User user = call.user();
        List<JsonObject> sent = new ArrayList<>();
        if (call.body.has("PaySortList") && call.body.get("PaySortList").isJsonArray()) {
            for (JsonElement element : call.body.getAsJsonArray("PaySortList")) {
                sent.add(element.getAsJsonObject());
            }
        }
        sent.sort((a, b) -> Integer.compare(a.get("Sort").getAsInt(), b.get("Sort").getAsInt()));
        Map<String, String> sources = paySources(user);
        List<String> order = new ArrayList<>();
        for (JsonObject item : sent) {
            String payType = item.get("PayType").getAsString();
            if (!sources.containsKey(payType) || order.contains(payType)) {
                throw new Backend.Refusal("1305", "扣款方式不正确");
            }
            order.add(payType);
        }
        if (order.size() != sources.size()) {
            throw new Backend.Refusal("1305", "扣款方式不正确");
        }
        payOrder.put(user.userId, order);
        return new JsonObject();
    }

    private JsonObject openNoPayPwd(Backend.Call call) {
        Users.User user = call.user();
        if (user.payPwdMd5.isEmpty()) {
            throw new Backend.Refusal("1002", "您还未设置支付密码");
        }
        user.noPayPwd = true;
        return new JsonObject();
    }

    private JsonObject fingerprintLock(Backend.Call call) {
        call.user();
        String status = call.str("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Backend.Refusal("1306", "指纹状态不正确");
        }
        fingerprintLocks.put(call.str("DataIdentity"), status);
        return new JsonObject();
    }

    /** isValid "1" lists the user's usable cards of that type, "2" the used, deleted, invalid and expired ones. */
    private JsonObject giftList(Backend.Call call) {
        Users.User user = call.user();
        boolean valid = !"2".equals(call.str("isValid"));
        JsonArray array = new JsonArray();
        for (GiftCard card : giftCards.values()) {
            if (user.userId.equals(card.owner) && card.type.equals(call.str("cardType")) && card.valid() == valid) {
                array.add(Backend.obj("Id", card.id, "oil_cust", card.oilCust, "Price", String.valueOf(card.priceFen),
                        "card_type", card.type, "card_status", card.shownStatus(), "card_name", card.name,
                        "card_used_range", card.usedRange, "least_cost", String.valueOf(card.leastCostFen),
                        "reduce_cost", "1".equals(card.type) ? "0" : String.valueOf(card.priceFen),
                        "end_time", card.end.toString(), "color", "", "description", card.description, "logo_url", ""));
            }
        }
        return Backend.obj("cardList", array);
    }

    /** The detail asks by the card's Id (sent as CardCode). */
    private JsonObject giftCard(Backend.Call call) {
        Users.User user = call.user();
        GiftCard card = giftCards.get(call.str("CardCode"));
        if (card == null || !user.userId.equals(card.owner)) {
            throw new Backend.Refusal("1501", "卡券不存在");
        }
        return Backend.obj("Title", card.name, "Notice", card.notice, "Description", card.description,
                "BeginTimestamp", card.begin.toString(), "Price", String.valueOf(card.priceFen), "CardCode", card.code,
                "Status", card.shownStatus(), "CardType", card.type, "card_used_range", card.usedRange,
                "oil_cust", card.oilCust, "EndTimestamp", card.end.toString());
    }

    /**
     * A card nobody holds yet is redeemed: it becomes the user's (status "2"). A card the user holds is used: a gift
     * card's price goes to the gift balance.
     */
    private JsonObject useGiftCard(Backend.Call call) {
        Users.User user = call.user();
        GiftCard card = null;
        for (GiftCard each : giftCards.values()) {
            if (each.code.equals(call.str("CardCode").trim())) {
                card = each;
            }
        }
        if (card == null) {
            throw new Backend.Refusal("1502", "卡号不存在");
        }
        if (card.owner != null && !card.owner.equals(user.userId)) {
            throw new Backend.Refusal("1503", "该卡已被领取");
        }
        if (!card.valid()) {
            throw new Backend.Refusal("1504", "6".equals(card.shownStatus()) ? "该卡已过期" : "该卡已失效");
        }
        if (card.owner == null) {
            card.owner = user.userId;
            card.status = "2";
            return new JsonObject();
        }
        card.status = "3";
        if ("1".equals(card.type)) {
            user.giftBalance += card.priceFen;
            String orderId = backend.ledger.newOrderId("G");
            backend.ledger.record(user.userId, "recharge", orderId, Backend.obj("FullName", user.userName,
                    "OrderType", "2", "OrderAmt", String.valueOf(card.priceFen), "PayAmt", "0", "DiscountAmt", "0",
                    "OrderTime", Ledger.now(), "OrderId", orderId, "OrderStatus", "2", "RechargePayString", "礼品卡充值"));
        }
        return new JsonObject();
    }

    /** ValidType "1" the usable coupons, "2" those of them ending within SOON_DAYS, "3" the used, expired and invalid ones. */
    private JsonObject couponList(Backend.Call call) {
        Users.User user = call.user();
        String validType = call.str("ValidType");
        LocalDate today = LocalDate.now();
        JsonArray array = new JsonArray();
        for (Coupon coupon : couponsOf(user.userId)) {
            boolean usable = "1".equals(coupon.shownStatus());
            long daysLeft = ChronoUnit.DAYS.between(today, coupon.end);
            boolean listed = "3".equals(validType) ? !usable : usable && (!"2".equals(validType) || daysLeft < SOON_DAYS);
            if (!listed) {
                continue;
            }
            JsonArray rules = new JsonArray();
            rules.add(coupon.leastFen > 0 ? "满" + yuan(coupon.leastFen) + "元可用" : "无门槛使用");
            rules.add("1".equals(coupon.useType) ? "加油支付时使用" : "油卡充值时使用");
            rules.add("有效期至" + coupon.end);
            array.add(Backend.obj("CouponName", coupon.name, "CouponType", "1", "ReduceCost", String.valueOf(coupon.reduceFen),
                    "RangeType", coupon.range.isEmpty() ? "1" : "2", "StartTime", coupon.start.toString(),
                    "EndTime", coupon.end.toString(), "ValidTime", "剩余" + Math.max(daysLeft, 0) + "天",
                    "CouponRange", coupon.range, "OilType", coupon.oilType, "UseType", coupon.useType,
                    "RangeTypeString", coupon.range.isEmpty() ? "全部油站" : "指定油站", "CouponStatus", coupon.shownStatus(),
                    "CouponRule", rules));
        }
        return Backend.obj("couponList", array);
    }

    private static String yuan(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%.2f", fen / 100.0);
    }
}
