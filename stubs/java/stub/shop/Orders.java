/*
 * Shop stand-in server, orders part: a stand-in for the shop backend's cart, checkout, payment, order and
 * notification endpoints, which can't be had here. Seeded from orders.json (shipping methods, coupon and
 * promotion codes, checkout settings, notifications). Card payments (direct or hosted page) are billing: they
 * answer unpaid unless test code sets Orders.cardPaid = true; PayPal (gateway "3") is paid only with a paypalId
 * that stub.pay.PayPalStandIn handed out.
 */
package stub.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.pay.PayPalStandIn;

public class Orders {

    /** Test switch: card-like payments succeed only while this is true (reset() leaves it as set). */
    public static boolean cardPaid;
    /** Test switches (reset() clears them): CalcTotal's promotional message, when set; the hosted card page
     *  unreachable, so that initPaymentRequest answers an empty paymentURL. */
    public static String promotionalMsg;
    public static boolean gatewayDown;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static JsonObject data;
    private static int nextOrder;
    public static final Map<String, Map<String, JsonObject>> carts = new HashMap<>();
    private static final Map<String, String> shipTo = new HashMap<>();
    public static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, JsonObject> attempts = new HashMap<>();
    private static final Map<String, JsonArray> notes = new HashMap<>();
    private static final Map<String, Set<String>> read = new HashMap<>();
    private static final Set<String> rated = new HashSet<>();

    static void reset() {
        data = ShopServer.load("orders.json");
        nextOrder = 5001;
        carts.clear();
        shipTo.clear();
        orders.clear();
        attempts.clear();
        notes.clear();
        read.clear();
        rated.clear();
        promotionalMsg = null;
        gatewayDown = false;
    }

    /** For test code: the utmTime the notification list answers with (JSON null when null) until reset(). */
    public static void utmTime(String days) {
        data.addProperty("utmTime", days);
    }

    static void register() {
        ShopServer.route("CartAdd", r -> {
            String user = r.get("userID"), action = r.get("action"), pack = r.get("packID");
            boolean ok = true;
            if ("1".equals(action)) {
                ok = put(user, pack, Integer.parseInt(r.get("qty")), r.get("frequency", "0"),
                        r.get("couponCode", "").trim(), "LANDING".equals(r.get("requestFrom")));
            } else if ("2".equals(action)) {
                cart(user).remove(pack);
            }
            return cartAnswer(user, ok ? "1" : "0");
        });
        ShopServer.route("CalcTotal", r -> {
            String user = r.get("userID"), shipID = r.get("shipID", "");
            shipTo.put(user, r.get("shipping_Id"));
            JsonObject t = totals(user, shipID, r.get("promoCode"));
            t.remove("items");
            t.remove("shipName");
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("checkout").entrySet()) {
                t.add(e.getKey(), e.getValue());
            }
            if (promotionalMsg != null) {
                t.addProperty("promotionalMsg", promotionalMsg);
            }
            t.addProperty("selectedShipId", shipID);
            t.addProperty("bankTransferLink", ShopServer.base() + "page/bank-transfer");
            JsonArray methods = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("shipping")) {
                JsonObject m = new JsonObject();
                m.addProperty("shipID", str(e, "shipID"));
                m.addProperty("shipType", "$" + str(e, "cost") + " - " + str(e, "shipType"));
                methods.add(m);
            }
            t.add("shipMethod", methods);
            return ShopServer.one(t);
        });
        ShopServer.route("Payments/getPayments", r -> {
            JsonObject o = order(r.get("userID"), r.get("shipID"), r.get("promoCode"));
            if ("2".equals(r.get("paymentGateway"))) {
                o.addProperty("bankTransferText", str(data.get("checkout"), "bankTransferText"));
                return settle(o, true, "Awaiting Payment", "Order placed: awaiting your bank transfer");
            }
            if ("3".equals(r.get("paymentGateway"))) {
                boolean paid = PayPalStandIn.take(r.get("paypalId", ""));
                return settle(o, paid, "Processing", paid ? "Payment Successful" : "PayPal payment was not completed");
            }
            String card = r.get("Card_No", "");
            o.addProperty("cardNumber", "XXXX-XXXX-XXXX-" + card.substring(Math.max(0, card.length() - 4)));
            return settle(o, cardPaid, "Processing", cardPaid ? "Payment Successful" : "Payment declined: your card was not charged");
        });
        ShopServer.route("prepayment/initPaymentRequest", r -> {
            JsonObject o = order(r.get("userID"), r.get("shipID"), r.get("promoCode"));
            o.addProperty("orderStatus", "Awaiting Payment");
            attempts.put(str(o, "orderId"), o);
            JsonObject a = new JsonObject();
            a.addProperty("responseCode", "1");
            a.addProperty("paymentURL", ShopServer.base() + "page/pay?OrderId=" + str(o, "orderId") + "&amount=" + str(o, "paidAmount"));
            if (gatewayDown) {
                a.addProperty("paymentURL", "");
            }
            return a;
        });
        ShopServer.route("postpayment/checkPayment", r -> {
            JsonObject o = orders.get(r.get("orderID"));
            if (o != null) {
                return ShopServer.one(o);
            }
            return settle(attempts.get(r.get("orderID")), cardPaid, "Processing",
                    cardPaid ? "Payment Successful" : "Payment declined: your card was not charged");
        });
        ShopServer.route("TryAgain", r -> code(attempts.remove(r.get("orderID")) == null ? "0" : "1"));
        ShopServer.route("WriteReview/WriteReviewPopup", r -> {
            JsonObject a = data.getAsJsonObject("review").deepCopy();
            a.addProperty("popUp", rated.contains(r.get("userID")) ? "0" : "1");
            return ShopServer.one(a);
        });
        ShopServer.route("WriteReview/WriteReviewSet", r -> {
            rated.add(r.get("userID"));
            return code("1");
        });
        ShopServer.route("YourOrders", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(r.get("userID"))) {
                JsonArray lines = o.getAsJsonArray("orderDetails");
                String image = str(lines.get(0), "packImagePath");
                int cut = image.lastIndexOf('/') + 1;
                JsonObject row = new JsonObject();
                row.addProperty("orderID", str(o, "orderId"));
                row.addProperty("packDesc", str(lines.get(0), "packDesc") + (lines.size() > 1 ? " and " + (lines.size() - 1) + " more" : ""));
                row.addProperty("packImagePath", image.substring(0, cut));
                row.addProperty("packImageName", image.substring(cut));
                row.addProperty("orderDate", str(o, "orderDate"));
                row.addProperty("orderStatus", str(o, "orderStatus"));
                row.addProperty("isCancelled", cancellable(o) ? "1" : "0");
                list.add(row);
            }
            return list;
        });
        ShopServer.route("Payments", r -> ShopServer.one(orders.get(r.get("orderHistory"))));
        ShopServer.route("YourOrders/OrderCancel", r -> {
            String id = r.get("orderID");
            JsonObject o = orders.get(id);
            boolean ok = o != null && str(o, "userID").equals(r.get("userID")) && cancellable(o);
            if (ok) {
                o.addProperty("orderStatus", "Cancelled");
            }
            JsonObject a = new JsonObject();
            a.addProperty("title", ok ? "Order Cancelled" : "Cancel Order");
            a.addProperty("msg", ok ? "Your order #" + id + " has been cancelled." : "Order #" + id + " can no longer be cancelled.");
            return ShopServer.one(a);
        });
        ShopServer.route("ReorderPlaced", r -> {
            for (JsonElement line : orders.get(r.get("reorderID")).getAsJsonArray("orderDetails")) {
                put(r.get("userID"), str(line, "packId"), Integer.parseInt(str(line, "Quantity")), str(line, "frequencyID"), "", true);
            }
            return code("1");
        });
        ShopServer.route("AutoOrder", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject o : mine(r.get("userID"))) {
                for (JsonElement line : o.getAsJsonArray("orderDetails")) {
                    if (str(o, "orderStatus").equals("Cancelled") || str(line, "frequencyID").equals("0")) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("orderID", str(o, "orderId"));
                    row.addProperty("header", "Order #" + str(o, "orderId"));
                    row.addProperty("frequency", str(line, "frequency"));
                    row.addProperty("packDesc", str(line, "packDesc") + " (" + str(line, "pack_qty") + ")");
                    row.addProperty("reOrderDate", LocalDate.parse(str(o, "orderDate"), DATE).plusDays(days(str(line, "frequency"))).format(DATE));
                    list.add(row);
                }
            }
            JsonObject a = new JsonObject();
            a.add("autoText", data.get("autoText"));
            a.add("getPendingHistory", list.size() == 0 ? JsonNull.INSTANCE : list);
            return ShopServer.one(a);
        });
        ShopServer.route("NotificationsGet/BadgeCount", r -> {
            Set<String> seen = read.computeIfAbsent(r.get("deviceToken", ""), k -> new HashSet<>());
            JsonArray list = new JsonArray();
            int unread = 0;
            List<JsonElement> all = new ArrayList<>();
            notes.getOrDefault(r.get("userID"), new JsonArray()).forEach(all::add);
            data.getAsJsonArray("notifications").forEach(all::add);
            for (JsonElement e : all) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                boolean isRead = seen.contains(str(n, "detailsID"));
                unread += isRead ? 0 : 1;
                n.addProperty("notificationImage", ShopServer.base() + "img/" + str(n, "notificationImage") + ".png");
                n.addProperty("readCode", isRead ? "1" : "0");
                n.addProperty("readStatus", isRead ? "Read" : "Unread");
                list.add(n);
            }
            JsonObject a = new JsonObject();
            a.addProperty("unReadCount", String.valueOf(unread));
            a.add("utmTime", data.get("utmTime"));
            a.addProperty("responseMsg", list.size() + " notifications");
            a.add("notificationList", list);
            return ShopServer.one(a);
        });
        ShopServer.route("NotificationBadge", r -> {
            Set<String> seen = read.computeIfAbsent(r.get("deviceToken", ""), k -> new HashSet<>());
            if (!"0".equals(r.get("detailsID"))) {
                seen.add(r.get("detailsID"));
                return code("1");
            }
            data.getAsJsonArray("notifications").forEach(n -> seen.add(str(n, "detailsID")));
            notes.values().forEach(l -> l.forEach(n -> seen.add(str(n, "detailsID"))));
            return code("1");
        });
    }

    /** Moves a guest's cart onto the account it registered or signed in as. */
    static void moveCart(String fromUserId, String toUserId) {
        Map<String, JsonObject> from = carts.remove(fromUserId);
        if (from != null) {
            for (JsonObject line : from.values()) {
                put(toUserId, str(line, "packId"), line.get("qty").getAsInt(), str(line, "frequency"), str(line, "couponCode"), true);
            }
        }
    }

    public static int cartCount(String userId) {
        return cart(userId).size();
    }

    private static Map<String, JsonObject> cart(String user) {
        return carts.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    /** Adds to (add) or sets a cart line, capped at the pack's stock; an empty coupon keeps the line's. False for an unknown or sold-out pack. */
    private static boolean put(String user, String packId, int qty, String frequency, String coupon, boolean add) {
        JsonObject pack = Catalog.pack(packId), line = cart(user).get(packId);
        if (line != null && coupon.isEmpty()) {
            coupon = str(line, "couponCode");
        }
        if (add && line != null) {
            qty += line.get("qty").getAsInt();
        }
        qty = Math.min(qty, pack == null ? 0 : Integer.parseInt(str(pack, "stock")));
        if (qty < 1) {
            return false;
        }
        line = new JsonObject();
        line.addProperty("packId", packId);
        line.addProperty("qty", qty);
        line.addProperty("frequency", frequency);
        line.addProperty("couponCode", coupon);
        cart(user).put(packId, line);
        return true;
    }

    /** The cart as cartLines, priced now (auto-delivery lines at the reorder price), the line coupon taken off finalPrice. */
    private static JsonArray items(String user) {
        JsonArray items = new JsonArray();
        for (JsonObject line : cart(user).values()) {
            JsonObject pack = Catalog.pack(str(line, "packId"));
            String coupon = str(line, "couponCode"), frequency = str(line, "frequency");
            String price = str(pack, frequency.equals("0") ? "price" : "reorderPrice");
            double gross = Double.parseDouble(price) * line.get("qty").getAsInt();
            double percent = percent("coupons", coupon);
            JsonObject i = new JsonObject();
            i.addProperty("prodNarration", str(pack, "productName"));
            i.addProperty("finalPrice", money(gross * (100 - percent) / 100));
            i.addProperty("productId", str(pack, "productId"));
            i.addProperty("packLink", str(pack, "image"));
            i.addProperty("qty", str(line, "qty"));
            i.addProperty("packDIscDesc", coupon.isEmpty() ? "" : percent > 0 ? "Coupon " + coupon + ": " + str(data.getAsJsonObject("coupons"), coupon) + "% off" : "Coupon " + coupon + " is not valid");
            i.addProperty("packId", str(line, "packId"));
            i.addProperty("couponCode", coupon);
            i.addProperty("prodUnit", str(pack, "packDesc"));
            i.addProperty("frequency", frequency);
            i.addProperty("frequencyText", frequency.equals("0") ? "Only Once" : Catalog.frequencyText(frequency));
            i.addProperty("sellingPrice", price);
            i.addProperty("removeItem", "Remove " + str(pack, "productName") + " (" + str(pack, "packDesc") + ") from your cart?");
            items.add(i);
        }
        return items;
    }

    private static JsonArray cartAnswer(String user, String code) {
        JsonObject t = totals(user, "", "");
        JsonObject a = new JsonObject();
        a.addProperty("responseCode", code);
        a.add("subTotal", t.get("subTotal"));
        a.add("orderDiscount", t.get("discountPrice"));
        a.add("itemList", t.getAsJsonArray("items").size() == 0 ? JsonNull.INSTANCE : t.get("items"));
        return ShopServer.one(a);
    }

    /** Totals of the user's cart with a shipping method and an order promotion code. */
    private static JsonObject totals(String user, String shipID, String promo) {
        JsonArray items = items(user);
        double gross = 0, net = 0, ship = 0;
        for (JsonElement i : items) {
            gross += Double.parseDouble(str(i, "sellingPrice")) * Integer.parseInt(str(i, "qty"));
            net += Double.parseDouble(str(i, "finalPrice"));
        }
        String code = promo == null ? "" : promo.trim(), shipName = "";
        double percent = percent("promotions", code);
        for (JsonElement m : data.getAsJsonArray("shipping")) {
            if (str(m, "shipID").equals(shipID)) {
                ship = Double.parseDouble(str(m, "cost"));
                shipName = str(m, "shipType");
            }
        }
        double discount = gross - net + net * percent / 100;
        JsonObject t = new JsonObject();
        t.add("items", items);
        t.addProperty("subTotal", money(gross));
        t.addProperty("discountPrice", money(discount));
        t.addProperty("shipVal", money(ship));
        t.addProperty("grandTotal", money(gross - discount + ship));
        t.addProperty("shipName", shipName);
        t.addProperty("discountMsg", code.isEmpty() ? "" : percent > 0 ? "Promo code <b>" + code + "</b> applied: " + str(data.getAsJsonObject("promotions"), code) + "% off" : "Promo code <b>" + code + "</b> is not valid");
        return t;
    }

    /** A new order from the user's cart, in the order shape; not yet placed. */
    private static JsonObject order(String user, String shipID, String promo) {
        JsonObject t = totals(user, shipID, promo), o = new JsonObject();
        JsonArray lines = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject(), l = new JsonObject();
            l.add("packDesc", i.get("prodNarration"));
            l.add("packAmount", i.get("finalPrice"));
            l.add("pack_qty", i.get("prodUnit"));
            l.add("Quantity", i.get("qty"));
            l.add("packImagePath", i.get("packLink"));
            l.add("frequency", i.get("frequencyText"));
            l.add("sellingPrice", i.get("sellingPrice"));
            l.add("packId", i.get("packId"));
            l.add("frequencyID", i.get("frequency"));
            lines.add(l);
        }
        String id = String.valueOf(nextOrder++);
        o.addProperty("orderId", id);
        o.addProperty("userID", user);
        o.addProperty("orderDate", LocalDate.now().format(DATE));
        o.add("paidAmount", t.get("grandTotal"));
        o.add("subTotal", t.get("subTotal"));
        o.add("discount", t.get("discountPrice"));
        o.add("shipVal", t.get("shipVal"));
        o.add("shippingMethod", t.get("shipName"));
        o.addProperty("shipId", shipID);
        o.addProperty("cardNumber", "");
        o.addProperty("bankTransferText", "");
        o.add("orderDetails", lines);
        JsonObject c = Accounts.customer(user), s = Accounts.shipping(user, shipTo.getOrDefault(user, ""));
        o.add("billAddress", address(c, "Customer_first", "Customer_Last", "billing_addr1", "billing_addr2", "billing_city",
                "Billing_state", "BillingCountryName", "zip_code", "phone"));
        o.add("shipAddress", address(s, "Shipping_First", "Shipping_last", "shipping_addr1", "shipping_addr2", "shipping_city",
                "shipping_state", "shipping_country_name", "shipping_zip_code", "shipping_Phn"));
        return o;
    }

    /** Places the order (empties the cart, lists it, notifies) or keeps it as an unpaid attempt for TryAgain. */
    private static JsonArray settle(JsonObject o, boolean placed, String status, String message) {
        String id = str(o, "orderId"), user = str(o, "userID");
        if (o.getAsJsonArray("orderDetails").size() == 0) {
            placed = false;
            message = "Your cart is empty";
        }
        o.addProperty("orderStatus", placed ? status : "Payment Failed");
        o.addProperty("responseMsg", placed ? "success" : "failed");
        o.addProperty("paymentMsg", message);
        if (placed) {
            attempts.remove(id);
            orders.put(id, o);
            cart(user).clear();
            JsonObject n = new JsonObject();
            n.addProperty("detailsID", "order-" + id);
            n.addProperty("msgTitle", "Order #" + id + " received");
            n.addProperty("msg", "Order #" + id + ": " + status + ".");
            n.addProperty("screenId", "2");
            n.addProperty("notificationImage", "notify-order");
            n.addProperty("createdDate", str(o, "orderDate"));
            n.addProperty("orderID", id);
            n.addProperty("productID", "");
            n.addProperty("utm_source", "Notify");
            n.addProperty("utm_Medium", "");
            n.addProperty("utm_Campaign", "");
            n.addProperty("searchText", "");
            JsonArray mine = new JsonArray();
            mine.add(n);
            mine.addAll(notes.getOrDefault(user, new JsonArray()));
            notes.put(user, mine);
        } else {
            attempts.put(id, o);
        }
        return ShopServer.one(o);
    }

    /** The user's placed orders, newest first. */
    private static List<JsonObject> mine(String user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (str(o, "userID").equals(user)) {
                list.add(o);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** Only orders not yet shipped or cancelled can be cancelled. */
    private static boolean cancellable(JsonObject o) {
        String status = str(o, "orderStatus");
        return status.equals("Processing") || status.equals("Awaiting Payment");
    }

    /** Days between deliveries, read off a frequency text such as "Every 2 weeks". */
    private static int days(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        int n = m.find() ? Integer.parseInt(m.group()) : 1;
        String t = text.toLowerCase(Locale.ROOT);
        return n * (t.contains("month") ? 30 : t.contains("week") ? 7 : 1);
    }

    private static double percent(String table, String code) {
        JsonElement p = data.getAsJsonObject(table).get(code);
        return p == null ? 0 : p.getAsDouble();
    }

    private static JsonObject address(JsonObject from, String... keys) {
        String[] names = {"firstName", "lastName", "addLine1", "addLine2", "city", "state", "country", "zip", "phone"};
        JsonObject a = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            a.addProperty(names[i], from == null ? "" : str(from, keys[i]));
        }
        return a;
    }

    private static JsonArray code(String code) {
        JsonObject a = new JsonObject();
        a.addProperty("responseCode", code);
        return ShopServer.one(a);
    }

    private static String str(JsonElement object, String key) {
        JsonElement e = object.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
