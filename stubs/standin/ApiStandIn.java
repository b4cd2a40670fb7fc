/*
 * A stand-in for the app's backend API, which can't be had. It serves only the calls the app makes
 * (com.lorsara.api.data.api.ApiInterface2), with the JSON field names of the app's models, for
 * local runs and tests. Users, outlets, coupons, tips and gift cards come from a JSON data file
 * (api-data.json) loaded fresh on every start; tokens, orders and gift card balances live in memory.
 *
 * Run from the project root: java -cp <classes>:<gson jar> standin.ApiStandIn [port] [data file]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiStandIn {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String clientId;
    private final JsonArray users;
    private final JsonArray outlets;
    private final JsonArray coupons;
    private final JsonArray giftCards; // balances change; guarded by synchronized (giftCards)
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<String, JsonObject>();
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<String, JsonObject>();
    private int nextOrderNumber = 1001; // guarded by synchronized (giftCards)

    /** One answer: HTTP status and JSON body. */
    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private ApiStandIn(int port, JsonObject data) throws IOException {
        clientId = str(data, "clientId");
        users = arr(data, "users");
        outlets = arr(data, "outlets");
        coupons = arr(data, "coupons");
        giftCards = arr(data, "giftCards");
        for (JsonElement e : coupons) {
            fillCouponDefaults(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ApiStandIn start(int port, String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        JsonObject data = GSON.fromJson(text, JsonObject.class);
        if (data == null) {
            throw new IOException("Empty data file: " + dataFile);
        }
        return new ApiStandIn(port, data);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port actually bound (useful when started on port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String dataFile = args.length > 1 ? args[1] : "stubs/standin/api-data.json";
        ApiStandIn api = start(port, dataFile);
        System.out.println("API stand-in listening on http://localhost:" + api.port() + "/ (data: " + dataFile + ")");
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) { // bad JSON, wrong value types, bad form encoding
            reply = error(400, "Invalid request: " + e.getMessage());
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Reply route(HttpExchange ex) throws IOException {
        String client = ex.getRequestHeaders().getFirst("clientId");
        String role = ex.getRequestHeaders().getFirst("roleId");
        if (client == null || !client.trim().equals(clientId)) {
            return error(400, "The clientId header is missing or unknown");
        }
        if (role == null || role.trim().isEmpty()) {
            return error(400, "The roleId header is missing");
        }
        String path = ex.getRequestURI().getPath();
        String body = readBody(ex.getRequestBody());
        boolean get = "GET".equals(ex.getRequestMethod());
        boolean post = "POST".equals(ex.getRequestMethod());
        JsonObject user = tokenUser(ex);

        if (post && path.equals("/token")) {
            return login(body);
        }
        if (get && path.equals("/api/Address/GetAddressList")) {
            return user == null ? error(401, "Authorization has been denied for this request.")
                    : new Reply(200, arr(user, "addresses"));
        }
        if (post && path.equals("/api/Order/GetConditionsByDistance")) {
            return new Reply(200, conditions(json(body)));
        }
        if (post && path.equals("/api/Coupon/ApplyCoupon")) {
            return new Reply(200, applyCoupon(json(body)));
        }
        if (post && path.equals("/api/GiftCard/GetBalance")) {
            return new Reply(200, giftCardBalance(json(body)));
        }
        if (post && path.equals("/api/Order/SaveCart")) {
            return new Reply(200, saveCart(json(body), user));
        }
        String tail;
        if (get && (tail = tail(path, "/api/Coupon/GetCouponsByOutlet/")) != null && isInt(tail)) {
            return new Reply(200, couponsOf(Integer.parseInt(tail)));
        }
        if (get && (tail = tail(path, "/api/Tip/GetTipsByOutlet/")) != null && isInt(tail)) {
            JsonObject outlet = outlet(Integer.parseInt(tail));
            return new Reply(200, outlet == null ? new JsonArray() : arr(outlet, "tips"));
        }
        if (get && ((tail = tail(path, "/api/Order/GetOrderDetails/")) != null
                || (tail = tail(path, "/api/Order/GetOrderDetailsFromList/")) != null)) {
            JsonObject order = orders.get(tail);
            return order == null ? error(404, "Order not found") : new Reply(200, order);
        }
        return error(404, "Not found");
    }

    // ---- endpoints ----

    private Reply login(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String userName = form.get("userName");
        String password = form.get("password");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (userName != null && userName.equalsIgnoreCase(str(u, "userName")) && str(u, "password").equals(password)) {
                String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                JsonObject r = new JsonObject();
                r.addProperty("accessToken", token);
                r.addProperty("name", str(u, "name"));
                r.addProperty("email", str(u, "email"));
                r.addProperty("mobile", str(u, "mobile"));
                r.add("error_description", JsonNull.INSTANCE);
                return new Reply(200, r);
            }
        }
        return error(400, "The user name or password is incorrect.");
    }

    private JsonObject conditions(JsonObject req) {
        JsonObject outlet = outlet((int) num(req, "outletId"));
        int type = (int) num(req, "deliveryType");
        String err = null;
        if (outlet == null) {
            err = "Outlet not found";
        } else if (type != 1 && type != 2) {
            err = "Invalid delivery type";
        } else if (type == 1 && km(num(outlet, "latitude"), num(outlet, "longitude"), num(req, "latitude"),
                num(req, "longitude")) > num(outlet, "deliveryRadiusKm")) {
            err = "Delivery is not available at your location";
        } else if (num(req, "orderAmount") < num(outlet, "minOrderAmount")) {
            err = String.format(Locale.US, "Minimum order amount is $%.2f", num(outlet, "minOrderAmount"));
        }
        JsonObject r = new JsonObject();
        r.addProperty("isSuccess", err == null);
        r.add("errors", errors(err));
        if (err == null) {
            JsonObject info = new JsonObject();
            info.addProperty("deliveryCharges", num(outlet, "deliveryCharges"));
            info.addProperty("isFreeDelivery", bool(outlet, "isFreeDelivery"));
            info.addProperty("minAmountForFreeDelivery", num(outlet, "minAmountForFreeDelivery"));
            r.add("result", info);
        } else {
            r.add("result", JsonNull.INSTANCE);
        }
        return r;
    }

    private JsonArray couponsOf(int outletId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject();
            if (num(c, "outletId") == outletId && validNow(c)) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject applyCoupon(JsonObject req) {
        String code = str(req, "couponCode").trim();
        JsonObject coupon = null;
        for (JsonElement e : coupons) {
            if (str(e.getAsJsonObject(), "couponCode").equalsIgnoreCase(code)) {
                coupon = e.getAsJsonObject();
            }
        }
        String err = coupon == null ? "Invalid coupon code"
                : num(coupon, "outletId") != num(req, "outletId") ? "This coupon is not valid for this outlet"
                : !validNow(coupon) ? "This coupon has expired" : null;
        return answer(err, coupon);
    }

    private JsonObject giftCardBalance(JsonObject req) {
        String code = str(req, "giftCardCode").trim();
        synchronized (giftCards) {
            for (JsonElement e : giftCards) {
                JsonObject card = e.getAsJsonObject();
                if (!code.isEmpty() && str(card, "productCode").equalsIgnoreCase(code)) {
                    JsonObject r = new JsonObject();
                    r.add("id", card.get("id"));
                    r.addProperty("productCode", str(card, "productCode"));
                    r.addProperty("amount", num(card, "amount"));
                    r.addProperty("productAmount", num(card, "productAmount"));
                    return answer(null, r);
                }
            }
        }
        return answer("Invalid gift card", null);
    }

    private JsonObject saveCart(JsonObject req, JsonObject loggedIn) {
        JsonObject outlet = outlet((int) num(req, "outletId"));
        if (outlet == null) {
            return saveAnswer("Outlet not found");
        }
        JsonArray items = arr(req, "cartItems");
        if (items.size() == 0) {
            return saveAnswer("Cart is empty");
        }
        int type = (int) num(req, "deliveryType");
        boolean scheduled = bool(req, "isScheduled");
        String scheduledDate = scheduled ? stamp(str(req, "scheduledDate").trim()) : "";
        if (scheduledDate == null) {
            return saveAnswer("Invalid scheduled date");
        }
        JsonObject voucher = bool(req, "isVoucherApplied") ? obj(req, "voucher") : null;
        double voucherAmount = voucher == null ? 0 : round(num(voucher, "amount"));

        JsonObject user = new JsonObject();
        JsonObject from = loggedIn != null ? loggedIn : obj(req, "guestUser");
        user.addProperty("name", str(from, "name"));
        user.addProperty("email", str(from, "email"));
        user.addProperty("mobile", str(from, "mobile"));
        user.addProperty("address", loggedIn == null ? str(from, "address")
                : type == 1 ? str(obj(req, "address"), "address") : "");

        double cart = round(num(req, "cartAmount"));
        double reward = round(num(req, "rewardPoint"));
        double couponDiscount = bool(req, "isCouponApplied") ? couponDiscount(obj(req, "coupon"), cart - reward) : 0;
        double discounted = round(cart - reward - couponDiscount);
        double tipAmount = round(num(req, "tipAmount"));
        boolean rewardsOn = bool(outlet, "isRewardPoints") && num(outlet, "rewardPointPerDollar") > 0;
        double delivery = type != 1 || (bool(outlet, "isFreeDelivery")
                && discounted >= num(outlet, "minAmountForFreeDelivery")) ? 0 : round(num(outlet, "deliveryCharges"));
        double total = discounted + delivery + tipAmount - voucherAmount;
        JsonArray taxes = new JsonArray();
        for (JsonElement e : arr(outlet, "taxes")) {
            double rate = num(e.getAsJsonObject(), "rate");
            double amount = round(discounted * rate / 100);
            taxes.add(taxRow(str(e.getAsJsonObject(), "name"), amount, rate));
            total += amount;
        }
        JsonArray fees = new JsonArray();
        for (JsonElement e : arr(req, "fees")) {
            double amount = round(num(e.getAsJsonObject(), "amount"));
            fees.add(taxRow(str(e.getAsJsonObject(), "feeName"), amount, -1));
            total += amount;
        }

        JsonObject billing = new JsonObject();
        billing.addProperty("paymentType", (int) num(req, "paymentType"));
        billing.addProperty("deliveryType", type);
        billing.addProperty("scheduleOrder", scheduled);
        billing.addProperty("scheduledOrderDate", scheduledDate);
        billing.addProperty("scheduledOrderTime", str(req, "scheduledTime"));
        billing.addProperty("cartAmount", cart);
        billing.addProperty("discountedAmount", discounted);
        billing.addProperty("couponDiscount", couponDiscount);
        billing.addProperty("rewardsDiscount", reward);
        billing.addProperty("rewardsEarned", loggedIn != null && rewardsOn
                ? round(discounted * num(outlet, "rewardPointPerDollar") / 100) : 0);
        billing.addProperty("deliveryCharges", delivery);
        billing.addProperty("tipAmount", tipAmount);
        billing.addProperty("totalAmount", Math.max(0, round(total)));
        JsonElement tip = get(req, "tip");
        billing.add("tip", tip == null ? JsonNull.INSTANCE : tip);
        JsonObject voucherRow = null;
        if (voucher != null) {
            voucherRow = new JsonObject();
            voucherRow.addProperty("amount", voucherAmount);
        }
        billing.add("voucher", voucherRow == null ? JsonNull.INSTANCE : voucherRow);
        billing.add("taxes", taxes);
        billing.add("fees", fees);

        JsonObject order = new JsonObject();
        order.addProperty("outletName", str(outlet, "name"));
        order.addProperty("orderDate", LocalDateTime.now().format(STAMP));
        order.add("user", user);
        order.add("menuItems", items);
        order.add("billing", billing);

        int number;
        synchronized (giftCards) {
            if (voucher != null) {
                JsonObject card = null;
                for (JsonElement e : giftCards) {
                    if (num(e.getAsJsonObject(), "id") == num(voucher, "id")) {
                        card = e.getAsJsonObject();
                    }
                }
                if (card == null) {
                    return saveAnswer("Gift card not found");
                }
                if (voucherAmount < 0 || round(num(card, "amount")) < voucherAmount) {
                    return saveAnswer("The gift card balance is not enough for this amount");
                }
                card.addProperty("amount", round(num(card, "amount") - voucherAmount));
            }
            number = nextOrderNumber++;
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        billing.addProperty("orderId", String.valueOf(number));
        orders.put(key, order);
        JsonObject r = saveAnswer(null);
        JsonArray responses = r.getAsJsonArray("responses");
        responses.add("B" + number);
        responses.add(String.valueOf(number));
        responses.add(key);
        return r;
    }

    // ---- helpers ----

    /** The applied coupon's discount on the amount after rewards: mode 1 a percentage, 3 a flat amount, else none. */
    private double couponDiscount(JsonObject applied, double amount) {
        for (JsonElement e : coupons) {
            JsonObject c = e.getAsJsonObject();
            if (applied != null && str(c, "couponCode").equalsIgnoreCase(str(applied, "couponCode"))) {
                double mode = num(c, "discountMode");
                return round(mode == 1 ? amount * num(c, "discount") / 100 : mode == 3 ? num(c, "discount") : 0);
            }
        }
        return 0;
    }

    private JsonObject outlet(int id) {
        for (JsonElement e : outlets) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject tokenUser(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return tokens.get(auth.substring(7).trim());
    }

    /** Gives every CouponResponseItem field a value, so the app never reads a null from a coupon. */
    private void fillCouponDefaults(JsonObject c) {
        for (String k : new String[] {"couponTitle", "description", "type", "createdDate", "imageUrl", "couponType"}) {
            if (get(c, k) == null) {
                c.addProperty(k, "");
            }
        }
        for (String k : new String[] {"discount", "minOrderAmount", "usageLimit", "usedCount", "maxDiscount", "perUserLimit", "roleId"}) {
            if (get(c, k) == null) {
                c.addProperty(k, 0);
            }
        }
        if (get(c, "code") == null) {
            c.addProperty("code", str(c, "couponCode"));
        }
        if (get(c, "amount") == null) {
            c.addProperty("amount", 0.0);
        }
        if (get(c, "isActive") == null) {
            c.addProperty("isActive", true);
        }
        if (get(c, "isDeleted") == null) {
            c.addProperty("isDeleted", false);
        }
        if (get(c, "clientId") == null) {
            c.addProperty("clientId", Integer.parseInt(clientId));
        }
    }

    private static boolean validNow(JsonObject coupon) {
        LocalDateTime now = LocalDateTime.now();
        return !now.isBefore(LocalDateTime.parse(str(coupon, "validFrom")))
                && !now.isAfter(LocalDateTime.parse(str(coupon, "validTo")));
    }

    /** "yyyy-MM-dd" or an ISO date-time as "yyyy-MM-dd'T'HH:mm:ss"; null if it is neither. */
    private static String stamp(String date) {
        try {
            return date.length() == 10 ? LocalDate.parse(date).atStartOfDay().format(STAMP)
                    : LocalDateTime.parse(date).format(STAMP);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in km. */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double round(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static JsonObject taxRow(String name, double amount, double rate) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("amount", amount);
        row.addProperty("rate", rate);
        return row;
    }

    private static JsonArray errors(String err) {
        JsonArray list = new JsonArray();
        if (err != null) {
            list.add(err);
        }
        return list;
    }

    /** {hasErrors, errors, result}: result only when there is no error. */
    private static JsonObject answer(String err, JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("hasErrors", err != null);
        r.add("errors", errors(err));
        r.add("result", err != null || result == null ? JsonNull.INSTANCE : result);
        return r;
    }

    private static JsonObject saveAnswer(String err) {
        JsonObject r = new JsonObject();
        r.addProperty("hasErrors", err != null);
        r.add("errors", errors(err));
        r.add("responses", new JsonArray());
        return r;
    }

    private static Reply error(int status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", message);
        return new Reply(status, r);
    }

    private static String tail(String path, String prefix) {
        if (!path.startsWith(prefix)) {
            return null;
        }
        String rest = path.substring(prefix.length());
        return rest.isEmpty() || rest.contains("/") ? null : rest;
    }

    private static boolean isInt(String s) {
        return s.matches("-?\\d{1,9}");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String body) {
        JsonObject o = GSON.fromJson(body, JsonObject.class);
        if (o == null) {
            throw new IllegalArgumentException("a JSON object body is required");
        }
        return o;
    }

    private static JsonElement get(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
