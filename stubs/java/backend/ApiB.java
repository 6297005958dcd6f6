package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Store.Refused;

/**
 * Part of the backend stand-in: shell B's API, the paths outside /api/ (com.wb.rmm calls them
 * through com.wb.rmm.url.URL_Utils). Replies are {code ("1" = done, else "0"), message, data}; the
 * beans read every field as text, so numbers in data are sent as strings. Products come as
 * "productid_quantity," lists, days as yyyyMMdd and times as "yyyy-MM-dd HH:mm". alipay/notifyurl
 * answers "success"/"fail".
 */
public class ApiB {

    /** Rows per page of the paged lists. */
    private static final int LIMIT = 10;

    public static Object handle(Store store, Backend.Request req) {
        synchronized (store) {
            try {
                return route(store, req, req.params, req.path.substring(1));
            } catch (Refused e) {
                return Store.item("code", "0", "message", e.getMessage());
            }
        }
    }

    private static Object route(Store s, Backend.Request req, JSONObject p, String path) throws Refused {
        int userId = Store.num(p.get("user_id"));
        int page = Math.max(1, Store.num(p.get("page")));
        switch (path) {
        // ---------------------------------------------------------------- login, avatar, cities
        case "mobile/captcha":
            s.sendCaptcha(p.getString("mobile"));
            return ok("验证码已发送", "");
        case "user/login": {
            JSONObject u = s.login(p.getString("mobile"), p.getString("captcha"), p.getString("device"), p.getString("push_id"));
            return ok("登录成功", Store.item("user_id", u.get("user_id"), "mobile", u.get("mobile"), "avatar", u.get("avatar")));
        }
        case "user/upload-avatar": {
            Backend.Upload f = req.files.get("avatar");
            int id = Store.num(req.form.containsKey("user_id") ? req.form.get("user_id") : p.get("user_id"));
            return ok("头像上传成功", s.setAvatar(id, f == null ? null : f.contentType, f == null ? null : f.data));
        }
        case "address/get-cities": {
            JSONArray out = new JSONArray();
            for (JSONObject c : s.cities)
                out.add(Store.item("city_id", c.get("city_id"), "name", c.get("name"), "district", c.get("district")));
            return ok("", out);
        }

        // ---------------------------------------------------------------- products, cart
        case "product/base-list": {
            JSONArray out = new JSONArray();
            for (JSONObject x : Store.page(s.listedProducts(Store.num(p.get("type"))), page, LIMIT))
                out.add(Store.item("product_id", x.get("product_id"), "name", x.get("name"), "summary", x.get("summary"),
                        "selling_price", x.get("selling_price"), "cover", x.get("cover")));
            return ok("", out);
        }
        case "product/list": {
            JSONArray out = new JSONArray();
            for (JSONObject x : Store.page(s.listedProducts(0), page, LIMIT))
                out.add(Store.item("product_id", x.get("product_id"), "name", x.get("name"), "combo_name", x.get("combo_name"),
                        "image", x.get("image"), "selling_price", x.get("selling_price"), "quantity", 1));
            return ok("", out);
        }
        case "product/info": {
            JSONObject x = s.product(Store.num(p.get("product_id")));
            if (x == null)
                throw new Refused("项目不存在");
            JSONObject d = new JSONObject(true);
            for (String k : new String[] { "product_id", "product_type_id", "name", "image", "product_price", "selling_price",
                    "service_hours", "intro", "effect", "process" })
                d.put(k, x.get(k));
            d.put("combo", x.get("combos"));
            d.put("step", x.get("steps"));
            return ok("", d);
        }
        case "cart/add": {
            JSONObject c = s.addToCart(userId, Store.num(p.get("product_id")), Math.max(1, Store.num(p.get("quantity"))));
            return ok("已加入购物车", Store.item("cart_id", c.get("cart_id"), "quantity", c.get("quantity")));
        }
        case "cart/list": {
            JSONArray out = new JSONArray();
            for (JSONObject c : s.cartOf(userId)) {
                JSONObject x = s.product(c.getIntValue("product_id"));
                out.add(Store.item("cart_id", c.get("cart_id"), "product_id", x.get("product_id"), "name", x.get("name"),
                        "combo_name", x.get("combo_name"), "image", x.get("image"), "selling_price", x.get("selling_price"),
                        "quantity", c.get("quantity")));
            }
            return ok("", out);
        }
        case "cart/update":
            ownCart(s, userId, Store.num(p.get("cart_id")));
            s.changeCart(Store.num(p.get("cart_id")), Store.num(p.get("quantity")));
            return ok("修改成功", "");
        case "cart/delete":
            ownCart(s, userId, Store.num(p.get("cart_id")));
            s.deleteCart(Store.num(p.get("cart_id")));
            return ok("删除成功", "");

        // ---------------------------------------------------------------- addresses
        case "address/user-address-list": {
            JSONArray out = new JSONArray();
            for (JSONObject a : Store.page(s.addressesOf(userId), page, LIMIT))
                out.add(addressRow(a));
            return ok("", out);
        }
        case "address/user-address-info":
            return ok("", addressRow(address(s, p)));
        case "address/user-used-address": {
            JSONObject a = s.defaultAddress(userId, 0);
            return ok("", a == null ? null : addressRow(a));
        }
        case "address/create":
        case "address/update": {
            JSONObject f = new JSONObject();
            for (String k : new String[] { "consignee", "mobile", "address", "city_id", "district_id", "used" })
                if (p.get(k) != null)
                    f.put(k, p.get(k));
            if (path.equals("address/update")) {
                JSONObject a = address(s, p);
                if (userId > 0 && a.getIntValue("user_id") != userId)
                    throw new Refused("地址不存在");
                f.put("address_id", a.get("address_id"));
            } else {
                f.put("user_id", userId);
            }
            return ok("保存成功", addressRow(s.saveAddress(f)));
        }
        case "address/delete": {
            JSONObject a = address(s, p);
            if (userId > 0 && a.getIntValue("user_id") != userId)
                throw new Refused("地址不存在");
            s.deleteAddress(a.getIntValue("address_id"));
            return ok("删除成功", "");
        }

        // ---------------------------------------------------------------- beauticians, reviews
        case "beautician/detail": {
            JSONObject b = s.beautician(Store.num(p.get("beautician_id")));
            if (b == null)
                throw new Refused("美容师不存在");
            JSONObject d = new JSONObject(true);
            for (String k : new String[] { "beautician_id", "name", "avatar", "mobile", "score", "attitude", "adept", "fulfil", "intro" })
                d.put(k, b.get(k));
            d.put("reviews", reviewRows(s.reviewsOf(b.getIntValue("beautician_id"))));
            return ok("", d);
        }
        case "beautician/reviews-list":
            return ok("", reviewRows(Store.page(s.reviewsOf(Store.num(p.get("beautician_id"))), page, LIMIT)));
        case "beautician/user-beautician-list": {
            // beauticians of the user's orders (not cancelled), last booked first, in the given city
            JSONObject city = s.cityByName(p.getString("city"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : s.ordersOf(userId)) {
                JSONObject b = s.beautician(o.getIntValue("beautician_id"));
                if (o.getIntValue("status") != 10 && !list.contains(b) && (city == null || b.getIntValue("city_id") == city.getIntValue("city_id")))
                    list.add(b);
            }
            JSONArray out = new JSONArray();
            for (JSONObject b : Store.page(list, page, LIMIT))
                out.add(beauticianRow(b));
            return ok("", out);
        }
        case "order/comment": {
            JSONObject o = order(s, p);
            if (Store.num(p.get("beautician_id")) > 0 && Store.num(p.get("beautician_id")) != o.getIntValue("beautician_id"))
                throw new Refused("订单不存在");
            s.saveReview(userId, o.getIntValue("order_id"), 0, p.getString("content"), null, Store.dbl(p.get("attitude")),
                    Store.dbl(p.get("adept")), Store.dbl(p.get("fulfil")));
            return ok("评价成功", "");
        }

        // ---------------------------------------------------------------- schedules
        case "appointment/schedule": {
            JSONObject a = s.address(Store.num(p.get("address_id")));
            LocalDate day = Store.parseDay(p.getString("date"));
            if (a == null || day == null)
                throw new Refused("请选择服务地址和日期");
            return ok("", placeSlots(s, a, day, s.minutes(items(p.getString("products"))), 0, 0));
        }
        case "appointment/get-beautician-schedule": {
            int b = Store.num(p.get("beautician_id"));
            LocalDate day = Store.parseDay(p.getString("date"));
            if (s.beautician(b) == null || day == null)
                throw new Refused("请选择美容师和日期");
            return ok("", beauticianSlots(s, b, day, s.minutes(items(p.getString("products"))), 0));
        }
        case "appointment/get-update-order-schedule": {
            JSONObject o = order(s, p);
            s.checkModifiable(o.getIntValue("order_id"));
            return ok("", beauticianSlots(s, o.getIntValue("beautician_id"), day(p), o.getIntValue("minutes"), o.getIntValue("order_id")));
        }
        case "appointment/get-update-order-appointment-schedule": {
            // another beautician for the order: its own beautician is left out
            JSONObject o = order(s, p);
            s.checkModifiable(o.getIntValue("order_id"));
            return ok("", placeSlots(s, o, day(p), o.getIntValue("minutes"), o.getIntValue("order_id"), o.getIntValue("beautician_id")));
        }
        case "appointment/datetime-beauticians": {
            long start = Store.parseTime(p.getString("date"), p.getString("time"));
            if (start < 0)
                throw new Refused("请选择服务时间");
            // "address" is an address id when booking, the order's address text when changing an order
            String address = Store.str(p.get("address")).trim();
            JSONObject place = address.matches("\\d+") ? s.address(Store.num(address)) : null;
            if (place == null)
                place = orderAt(s, address);
            if (place == null)
                throw new Refused("请选择服务地址");
            // the request names no order: those free there then for the products, as when booking
            JSONArray out = new JSONArray();
            for (JSONObject b : Store.page(s.freeBeauticians(place, start, s.minutes(items(p.getString("products"))), 0, 0), page, LIMIT)) {
                JSONObject r = beauticianRow(b);
                r.put("distance", b.get("distance"));
                out.add(r);
            }
            return ok("", out);
        }

        // ---------------------------------------------------------------- coupons
        case "user/coupon-list": {
            // filter 1 (what the app sends): the unused coupons, expired ones too (enable 0); 2 used, 3 expired
            int filter = Store.num(p.get("filter"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : s.couponsOf(userId, filter == 1 ? 0 : filter))
                if (filter != 1 || c.getIntValue("used") == 0)
                    list.add(c);
            JSONArray out = new JSONArray();
            for (JSONObject c : Store.page(list, page, p.containsKey("page") ? LIMIT : 0))
                out.add(couponRow(s, c));
            return ok("", out);
        }
        case "user/gift-card-to-coupon":
            return ok("兑换成功", couponRow(s, s.redeemGiftCode(userId, p.getString("code"))));

        // ---------------------------------------------------------------- orders
        case "order/create": {
            long time = Store.parseDateTime(p.getString("service_time"));
            if (time < 0)
                throw new Refused("请选择服务时间");
            List<Integer> coupons = new ArrayList<>();
            if (Store.num(p.get("user_coupon_id")) > 0)
                coupons.add(Store.num(p.get("user_coupon_id")));
            JSONObject o = s.createOrder(userId, Store.num(p.get("address_id")), time, Store.num(p.get("beautician_id")),
                    Store.num(p.get("payment")), p.getString("device"), items(p.getString("products")), coupons, 0);
            return ok("下单成功", Store.item("order_id", o.get("order_id"), "number", o.get("number"),
                    "paid_amount", Store.amount(o.getDoubleValue("paid_amount"))));
        }
        case "order/paided-order": {
            // nothing owed: paid; paid in person (payment 0): waiting for the service (status 2)
            JSONObject o = order(s, p);
            if (userId > 0 && o.getIntValue("user_id") != userId)
                throw new Refused("订单不存在");
            if (o.getDoubleValue("paid_amount") <= 0 || o.getIntValue("payment") != 0) {
                s.payWithoutMoney(o.getIntValue("order_id"), userId);
                return ok("支付成功", "");
            }
            if (o.getIntValue("status") != 0)
                throw new Refused("订单已支付或已取消");
            o.put("status", 2);
            return ok("下单成功，请在服务时当面付款", "");
        }
        case "alipay/notifyurl":
            return ApiA.alipayNotify(s, req, p);
        case "order/user-order-list": {
            // status -1: in progress (0-3), -2: done (9), another number: that status, none: all
            String status = Store.str(p.get("status")).trim();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : s.ordersOf(userId)) {
                int st = o.getIntValue("status");
                if (status.equals("-1") && st > 3 || status.equals("-2") && st != 9
                        || status.matches("\\d+") && st != Integer.parseInt(status))
                    continue;
                list.add(o);
            }
            JSONArray out = new JSONArray();
            for (JSONObject o : Store.page(list, page, LIMIT))
                out.add(orderRow(s, o));
            return ok("", out);
        }
        case "order/detail": {
            JSONObject o = order(s, p);
            JSONObject b = s.beautician(o.getIntValue("beautician_id"));
            JSONArray lines = new JSONArray();
            for (Object x : o.getJSONArray("products")) {
                JSONObject l = (JSONObject) x;
                lines.add(Store.item("name", l.get("name"), "combo_name", l.get("combo_name"), "image", l.get("image"),
                        "quantity", l.get("quantity"), "subtotal", Store.amount(l.getDoubleValue("subtotal"))));
            }
            JSONObject coupon = null;
            for (JSONObject c : s.couponsOfOrder(o))
                coupon = coupon == null ? Store.item("name", c.get("name"), "price", c.get("price"))
                        : Store.item("name", coupon.get("name") + "、" + c.get("name"), "price", Store.money(Store.dbl(coupon.get("price")) + c.getDoubleValue("price")));
            return ok("", Store.item("order_id", o.get("order_id"), "number", o.get("number"), "consignee", o.get("consignee"),
                    "mobile", o.get("mobile"), "address", o.get("address"), "service_time", Store.minute(o.getLongValue("service_time")),
                    "order_amount", Store.amount(o.getDoubleValue("order_amount")), "paid_amount", Store.amount(o.getDoubleValue("paid_amount")),
                    "status", o.get("status"), "payment", o.get("payment"), "products", lines, "coupon", coupon,
                    "beautician", Store.item("beautician_id", b.get("beautician_id"), "name", b.get("name"), "avatar", b.get("avatar"),
                            "mobile", b.get("mobile"))));
        }
        case "order/cancel-order": {
            JSONObject o = order(s, p);
            s.cancelOrder(o.getIntValue("order_id"), userId);
            return ok("订单已取消", "");
        }
        case "order/update-order-service-time": {
            JSONObject o = order(s, p);
            if (userId > 0 && o.getIntValue("user_id") != userId)
                throw new Refused("订单不存在");
            long time = Store.parseDateTime(p.getString("service_time"));
            if (time < 0)
                throw new Refused("请选择服务时间");
            s.modifyOrder(o.getIntValue("order_id"), time, Store.num(p.get("beautician_id")));
            return ok("修改成功", "");
        }
        default:
            return null;
        }
    }

    // ---------------------------------------------------------------- replies

    private static JSONObject ok(String message, Object data) {
        return Store.item("code", "1", "message", message, "data", text(data));
    }

    /** A copy of a reply's data with every number as a string (the beans hold strings). */
    private static Object text(Object v) {
        if (v instanceof Map) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
                o.put(String.valueOf(e.getKey()), text(e.getValue()));
            return o;
        }
        if (v instanceof Iterable) {
            JSONArray a = new JSONArray();
            for (Object x : (Iterable<?>) v)
                a.add(text(x));
            return a;
        }
        if (v instanceof java.math.BigDecimal)
            return ((java.math.BigDecimal) v).toPlainString();
        return v instanceof Number || v instanceof Boolean ? v.toString() : v;
    }

    // ---------------------------------------------------------------- request values

    /** [{product_id, quantity}] from "12_1,7_2,". */
    private static JSONArray items(String products) {
        JSONArray out = new JSONArray();
        for (String part : Store.str(products).split(",")) {
            String[] f = part.trim().split("_");
            if (f.length > 0 && Store.num(f[0]) > 0)
                out.add(Store.item("product_id", Store.num(f[0]), "quantity", f.length > 1 ? Math.max(1, Store.num(f[1])) : 1));
        }
        return out;
    }

    private static LocalDate day(JSONObject p) throws Refused {
        LocalDate day = Store.parseDay(p.getString("date"));
        if (day == null)
            throw new Refused("请选择日期");
        return day;
    }

    private static JSONObject order(Store s, JSONObject p) throws Refused {
        JSONObject o = s.order(Store.num(p.get("order_id")));
        if (o == null)
            throw new Refused("订单不存在");
        return o;
    }

    private static JSONObject address(Store s, JSONObject p) throws Refused {
        JSONObject a = s.address(Store.num(p.get("address_id")));
        if (a == null)
            throw new Refused("地址不存在");
        return a;
    }

    private static void ownCart(Store s, int userId, int cartId) throws Refused {
        JSONObject c = s.cartItem(cartId);
        if (c == null || userId > 0 && c.getIntValue("user_id") != userId)
            throw new Refused("购物车中没有该项目");
    }

    /** The place (city, location) of an address text, from the latest live order there (the change-time flow sends the order's address). */
    private static JSONObject orderAt(Store s, String address) {
        List<JSONObject> list = new ArrayList<>(s.orders);
        Collections.reverse(list);
        for (JSONObject o : list) {
            JSONObject x = s.order(o.getIntValue("order_id"));
            int st = x.getIntValue("status");
            if (!address.isEmpty() && address.equals(x.getString("address")) && st != 9 && st != 10)
                return x;
        }
        return null;
    }

    // ---------------------------------------------------------------- schedules

    /** The day's slots [{time, enable, artificers (free beautician ids)}] at a place. */
    private static JSONArray placeSlots(Store s, JSONObject place, LocalDate day, int minutes, int ignoreOrderId, int exclude) {
        JSONArray out = new JSONArray();
        for (String t : s.slotTimes()) {
            long start = LocalDateTime.of(day, Store.parseClock(t)).atZone(Store.ZONE).toEpochSecond();
            JSONArray ids = new JSONArray();
            for (JSONObject b : s.freeBeauticians(place, start, minutes, ignoreOrderId, exclude))
                ids.add(b.get("beautician_id"));
            out.add(Store.item("time", t, "enable", ids.isEmpty() ? 0 : 1, "artificers", ids));
        }
        return out;
    }

    /** One beautician's slots for a day, in the same shape. */
    private static JSONArray beauticianSlots(Store s, int beauticianId, LocalDate day, int minutes, int ignoreOrderId) {
        JSONArray out = new JSONArray();
        for (Object x : s.beauticianSchedule(beauticianId, day, minutes, ignoreOrderId)) {
            JSONObject slot = (JSONObject) x;
            JSONArray ids = new JSONArray();
            if (slot.getIntValue("enable") == 1)
                ids.add(beauticianId);
            slot.put("artificers", ids);
            out.add(slot);
        }
        return out;
    }

    // ---------------------------------------------------------------- rows

    private static JSONObject beauticianRow(JSONObject b) {
        return Store.item("beautician_id", b.get("beautician_id"), "name", b.get("name"), "avatar", b.get("avatar"),
                "score", b.get("score"), "intro", b.get("intro"), "mobile", b.get("mobile"));
    }

    private static JSONArray reviewRows(List<JSONObject> reviews) {
        JSONArray out = new JSONArray();
        for (JSONObject r : reviews)
            out.add(Store.item("mobile", r.get("mobile"), "avatar", r.get("avatar"), "score", r.get("score"),
                    "content", r.get("content"), "created_at", r.get("created_at")));
        return out;
    }

    private static JSONObject addressRow(JSONObject a) {
        return Store.item("address_id", a.get("address_id"), "consignee", a.get("consignee"), "mobile", a.get("mobile"),
                "address", a.get("address"), "city", a.get("city"), "city_id", a.get("city_id"), "district", a.get("district"),
                "district_id", a.get("district_id"), "used", a.get("used"));
    }

    private static JSONObject couponRow(Store s, JSONObject c) {
        boolean usable = c.getIntValue("used") == 0 && !s.expired(c);
        return Store.item("user_coupon_id", c.get("user_coupon_id"), "name", c.get("name"), "price", c.get("price"),
                "start_at", c.get("start_at"), "expiry_at", c.getString("expiry_at").isEmpty() ? "永久" : c.get("expiry_at"),
                "enable", usable ? 1 : 0);
    }

    private static JSONObject orderRow(Store s, JSONObject o) {
        JSONObject b = s.beautician(o.getIntValue("beautician_id"));
        JSONArray lines = new JSONArray();
        for (Object x : o.getJSONArray("products")) {
            JSONObject l = (JSONObject) x;
            lines.add(Store.item("product_id", l.get("product_id"), "name", l.get("name"), "quantity", l.get("quantity")));
        }
        JSONObject row = beauticianRow(b);
        row.remove("mobile");
        return Store.item("order_id", o.get("order_id"), "number", o.get("number"),
                "paid_amount", Store.amount(o.getDoubleValue("paid_amount")), "created_at", Store.minute(o.getLongValue("created_at")),
                "service_time", Store.minute(o.getLongValue("service_time")), "status", o.get("status"), "address", o.get("address"),
                "commented", o.get("commented"), "beautician", row, "products", lines);
    }
}
