package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Store.Refused;

/**
 * Part of the backend stand-in: shell A's API, the paths under /api/ (com.wb.ui, com.wb.frame,
 * com.wb.common call them through com.wb.util.Config.URL). Replies are {status, data, error}; the
 * cancel endpoints answer with "message", /cart/quantity with the bare count and /alipay/notifyurl
 * with "success"/"fail".
 */
public class ApiA {

    public static Object handle(Store store, Backend.Request req) {
        JSONObject p = req.params;
        String path = req.path.substring("/api".length());
        synchronized (store) {
            try {
                return route(store, req, p, path);
            } catch (Refused e) {
                return fail(e.getMessage());
            }
        }
    }

    private static Object route(Store s, Backend.Request req, JSONObject p, String path) throws Refused {
        int userId = Store.num(p.get("userId"));
        switch (path) {
        // ---------------------------------------------------------------- home, city, login
        case "/city/list":
            return ok(s.cities);
        case "/navigate/list":
            return ok(s.navigate);
        case "/user/send-mobile-captcha":
            s.sendCaptcha(p.getString("mobile"));
            return ok(new JSONObject());
        case "/user/login": {
            JSONObject u = s.login(p.getString("mobile"), p.getString("captcha"), p.getString("device"), p.getString("pushId"));
            return ok(Store.item("user_id", u.get("user_id"), "mobile", u.get("mobile"), "avatar", u.get("avatar")));
        }
        case "/user/upload-avatar": {
            Backend.Upload f = req.files.get("avatar");
            int id = Store.num(req.form.containsKey("userId") ? req.form.get("userId") : p.get("userId"));
            String url = s.setAvatar(id, f == null ? null : f.contentType, f == null ? null : f.data);
            return Store.item("status", 1, "url", url, "error", "");
        }
        case "/user/order-refund-rule":
            return Store.item("status", 1, "image", s.seed.getString("refund_rule_image"), "error", "");

        // ---------------------------------------------------------------- products, cart
        case "/product/list": {
            int type = Store.num(first(p, "productTypeId", "product_type_id", "type"));
            JSONArray out = new JSONArray();
            for (JSONObject x : Store.page(s.listedProducts(type), Store.num(p.get("page")), Store.num(p.get("limit"))))
                out.add(productRow(x));
            return ok(out);
        }
        case "/product/list-with-type": {
            JSONArray out = new JSONArray();
            for (JSONObject t : s.productTypes) {
                JSONArray items = new JSONArray();
                for (JSONObject x : s.listedProducts(t.getIntValue("product_type_id")))
                    items.add(productRow(x));
                out.add(Store.item("product_type_id", t.get("product_type_id"), "name", t.get("name"), "products", items));
            }
            return ok(out);
        }
        case "/product/detail": {
            JSONObject x = s.product(Store.num(p.get("productId")));
            if (x == null)
                throw new Refused("项目不存在");
            JSONObject d = productRow(x);
            for (String k : new String[] { "product_price", "market_price", "service_hours", "intro", "effect", "process", "steps", "combo_name", "product_type_id" })
                d.put(k, x.get(k));
            return ok(d);
        }
        case "/cart/quantity":
            return String.valueOf(s.cartCount(userId));
        case "/cart/add": {
            JSONObject c = s.addToCart(userId, Store.num(p.get("productId")), Math.max(1, Store.num(p.get("quantity"))));
            return ok(Store.item("cart_id", c.get("cart_id"), "quantity", c.get("quantity")));
        }
        case "/cart/list": {
            JSONArray out = new JSONArray();
            for (JSONObject c : s.cartOf(userId)) {
                JSONObject x = s.product(c.getIntValue("product_id"));
                out.add(Store.item("cart_id", c.get("cart_id"), "product_id", x.get("product_id"), "name", x.get("name"),
                        "quantity", c.get("quantity"), "selling_price", x.get("selling_price"), "image", x.get("image"),
                        "single_purchased", x.get("single_purchased"), "use_coupon", x.get("use_coupon")));
            }
            return ok(out);
        }
        case "/cart/change":
            s.changeCart(Store.num(p.get("cartId")), Store.num(p.get("quantity")));
            return ok(new JSONObject());
        case "/cart/delete":
            s.deleteCart(Store.num(p.get("cartId")));
            return ok(new JSONObject());

        // ---------------------------------------------------------------- beauticians
        case "/beautician/list": {
            int city = Store.num(p.get("cityId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : s.beauticians)
                if (city <= 0 || s.city(city) == null || b.getIntValue("city_id") == city)
                    list.add(beauticianRow(s, b));
            return ok(new JSONArray(new ArrayList<Object>(Store.page(list, Store.num(p.get("page")), Store.num(p.get("limit"))))));
        }
        case "/beautician/detail": {
            JSONObject b = s.beautician(Store.num(p.get("beauticianId")));
            if (b == null)
                throw new Refused("美容师不存在");
            return ok(beauticianRow(s, b));
        }
        case "/beautician/reviews": {
            JSONArray out = new JSONArray();
            for (JSONObject r : Store.page(s.reviewsOf(Store.num(p.get("beauticianId"))), Store.num(p.get("page")), Store.num(p.get("limit"))))
                out.add(Store.item("mobile", r.get("mobile"), "avatar", r.get("avatar"), "score", r.get("score"),
                        "content", r.get("content"), "created_at", r.get("created_at")));
            return ok(out);
        }

        // ---------------------------------------------------------------- addresses
        case "/address/default": {
            JSONObject a = s.defaultAddress(userId, Store.num(p.get("cityId")));
            return ok(a == null ? new JSONObject() : addressRow(a));
        }
        case "/address/list": {
            int city = Store.num(p.get("cityId"));
            JSONArray out = new JSONArray();
            for (JSONObject a : s.addressesOf(userId))
                if (city <= 0 || s.city(city) == null || a.getIntValue("city_id") == city)
                    out.add(addressRow(a));
            return ok(out);
        }
        case "/address/detail": {
            JSONObject a = s.address(Store.num(p.get("addressId")));
            if (a == null)
                throw new Refused("地址不存在");
            return ok(addressRow(a));
        }
        case "/address/create":
        case "/address/update": {
            JSONObject f = Store.item("consignee", p.get("consignee"), "mobile", p.get("mobile"), "address", p.get("address"),
                    "room", p.get("room"), "lat", p.get("lat"), "lng", p.get("lng"), "used", p.get("used"), "city_id", p.get("cityId"));
            if (path.equals("/address/update")) {
                f.put("address_id", Store.num(p.get("addressId")));
                if (f.getIntValue("address_id") <= 0)
                    throw new Refused("地址不存在");
            } else {
                f.put("user_id", userId);
            }
            return ok(addressRow(s.saveAddress(f)));
        }
        case "/address/delete":
            s.deleteAddress(Store.num(p.get("addressId")));
            return ok(new JSONObject());

        // ---------------------------------------------------------------- booking
        case "/appointment/location-schedule": {
            JSONObject a = s.address(Store.num(p.get("addressId")));
            LocalDate day = Store.parseDay(p.getString("date"));
            if (a == null || day == null)
                throw new Refused("请选择服务地址和日期");
            return ok(s.placeSchedule(a, day, s.minutes(items(p.get("products"))), 0, 0));
        }
        case "/appointment/beautician-schedule": {
            int b = Store.num(p.get("beauticianId"));
            LocalDate day = Store.parseDay(p.getString("date"));
            if (s.beautician(b) == null || day == null)
                throw new Refused("请选择美容师和日期");
            return ok(s.beauticianSchedule(b, day, s.minutes(items(p.get("products"))), 0));
        }
        case "/appointment/location-beauticians": {
            JSONObject a = s.address(Store.num(p.get("addressId")));
            long start = Store.parseTime(p.getString("date"), p.getString("time"));
            if (a == null || start < 0)
                throw new Refused("请选择服务地址和时间");
            return ok(beauticianRows(s, s.freeBeauticians(a, start, s.minutes(items(p.get("products"))), 0, 0)));
        }

        // ---------------------------------------------------------------- coupons
        case "/coupon/list": {
            JSONArray out = new JSONArray();
            for (JSONObject c : s.couponsOf(userId, Store.num(p.get("filter"))))
                out.add(couponRow(c));
            return ok(out);
        }
        case "/coupon/exchange-gift-code":
            return ok(couponRow(s.redeemGiftCode(userId, p.getString("code"))));

        // ---------------------------------------------------------------- orders
        case "/order/create": {
            long time = Store.parseDateTime(p.getString("serviceTime"));
            if (time < 0)
                throw new Refused("请选择服务时间");
            List<Integer> coupons = new ArrayList<>();
            for (Object c : array(p.get("userCoupons")))
                coupons.add(Store.num(c));
            JSONObject o = s.createOrder(userId(s, p, Store.num(p.get("addressId"))), Store.num(p.get("addressId")), time,
                    Store.num(p.get("beauticianId")), Store.num(p.get("payment")), p.getString("device"), items(p.get("products")),
                    coupons, Store.num(p.get("userComboId")));
            return ok(Store.item("order_id", o.get("order_id"), "number", o.get("number"), "paid_amount", Store.amount(o.getDoubleValue("paid_amount"))));
        }
        case "/order/paid":
            s.payWithoutMoney(Store.num(p.get("orderId")), userId);
            return ok(new JSONObject());
        case "/wechat-pay/prepay": {
            String number;
            double amount;
            if ("2".equals(p.getString("type"))) {
                JSONObject c = s.userCombo(Store.num(p.get("id")));
                if (c == null || c.getIntValue("paid") == 1)
                    throw new Refused("套餐订单不存在或已支付");
                number = c.getString("number");
                amount = c.getDoubleValue("amount");
            } else {
                JSONObject o = s.order(Store.num(p.get("id")));
                if (o == null || o.getIntValue("status") != 0)
                    throw new Refused("订单不存在或已支付");
                number = o.getString("number");
                amount = o.getDoubleValue("paid_amount");
            }
            if (amount <= 0)
                throw new Refused("订单无需支付");
            JSONObject d = Store.item("appid", "wx-app", "partnerid", "1000000001", "prepayid", "wx" + number,
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(Store.now()),
                    "package", "Sign=WXPay");
            d.put("sign", sign(d));
            return ok(d);
        }
        case "/alipay/notifyurl":
            return alipayNotify(s, req, p);
        case "/order/list-with-user": {
            int filter = Store.num(p.get("filter"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : s.ordersOf(userId)) {
                int st = o.getIntValue("status");
                if (filter == 2 && st != 0 || filter == 3 && st != 1 && st != 2 && st != 3 || filter == 4 && st != 9)
                    continue;
                list.add(orderRow(s, o));
            }
            return ok(new JSONArray(new ArrayList<Object>(Store.page(list, Store.num(p.get("page")), Store.num(p.get("limit"))))));
        }
        case "/order/detail": {
            JSONObject o = order(s, p);
            JSONObject d = orderRow(s, o);
            JSONObject b = s.beautician(o.getIntValue("beautician_id"));
            JSONArray lines = new JSONArray();
            for (Object x : o.getJSONArray("products")) {
                JSONObject l = (JSONObject) x;
                lines.add(Store.item("product_id", l.get("product_id"), "name", l.get("name"), "image", l.get("image"),
                        "quantity", l.get("quantity"), "selling_price", l.get("selling_price")));
            }
            JSONArray coupons = new JSONArray();
            for (JSONObject c : s.couponsOfOrder(o))
                coupons.add(couponRow(c));
            d.put("consignee", o.get("consignee"));
            d.put("mobile", o.get("mobile"));
            d.put("phone", b.get("mobile"));
            d.put("address", o.get("address"));
            d.put("order_amount", Store.amount(o.getDoubleValue("order_amount")));
            d.put("products", lines);
            d.put("coupons", coupons);
            return ok(d);
        }
        case "/order/can-be-cancel":
            return s.cancelCheck(Store.num(p.get("orderId")));
        case "/order/cancel":
            try {
                s.cancelOrder(Store.num(p.get("orderId")), userId);
                return Store.item("status", 1, "message", "订单已取消");
            } catch (Refused e) {
                return Store.item("status", 0, "message", e.getMessage());
            }
        case "/order/can-be-modify":
            s.checkModifiable(Store.num(p.get("orderId")));
            return ok(new JSONObject());
        case "/order/get-modify-schedule": {
            JSONObject o = order(s, p);
            LocalDate day = Store.parseDay(p.getString("date"));
            if (day == null)
                throw new Refused("请选择日期");
            int minutes = o.getIntValue("minutes"), id = o.getIntValue("order_id");
            return ok(Store.num(p.get("type")) == 1 ? s.placeSchedule(o, day, minutes, id, o.getIntValue("beautician_id"))
                    : s.beauticianSchedule(o.getIntValue("beautician_id"), day, minutes, id));
        }
        case "/order/get-modify-beautician": {
            JSONObject o = order(s, p);
            long start = Store.parseTime(p.getString("date"), p.getString("time"));
            if (start < 0)
                throw new Refused("请选择服务时间");
            return ok(beauticianRows(s, s.freeBeauticians(o, start, o.getIntValue("minutes"), o.getIntValue("order_id"), o.getIntValue("beautician_id"))));
        }
        case "/order/save-modify": {
            long time = Store.parseDateTime(p.getString("serviceTime"));
            if (time < 0)
                throw new Refused("请选择服务时间");
            s.modifyOrder(Store.num(p.get("orderId")), time, Store.num(p.get("beauticianId")));
            return ok(new JSONObject());
        }

        // ---------------------------------------------------------------- reviews, sharing
        case "/reviews/get-tags":
            return ok(s.reviewTags);
        case "/reviews/save": {
            List<Integer> tags = new ArrayList<>();
            for (Object t : array(p.get("tags")))
                tags.add(Store.num(t));
            s.saveReview(userId, Store.num(p.get("orderId")), Store.dbl(p.get("score")), p.getString("content"), tags, 0, 0, 0);
            return ok(new JSONObject());
        }
        case "/share/get-customer-sharelink": {
            if (s.user(userId) == null)
                throw new Refused("请先登录");
            JSONObject d = (JSONObject) s.seed.getJSONObject("share").getJSONObject("customer").clone();
            d.put("link", d.getString("link").replace("{user_id}", String.valueOf(userId)));
            return ok(d);
        }
        case "/share/get-lucky-money-share-link": {
            JSONObject o = order(s, p);
            if (o.getIntValue("user_id") != userId)
                throw new Refused("订单不存在");
            JSONObject d = (JSONObject) s.seed.getJSONObject("share").getJSONObject("lucky").clone();
            int st = o.getIntValue("status");
            d.put("link", d.getString("link").replace("{number}", o.getString("number")));
            if (st == 0 || st == 10)
                d.put("quantity", 0);
            return ok(d);
        }

        // ---------------------------------------------------------------- packages
        case "/product-combo/list": {
            JSONArray out = new JSONArray();
            for (JSONObject c : Store.page(s.combos, Store.num(p.get("page")), Store.num(p.get("limit"))))
                out.add(Store.item("product_combo_id", c.get("product_combo_id"), "cover", c.get("cover"), "image", c.get("image"),
                        "name", c.get("name"), "summary", c.get("summary"), "selling_price", c.get("selling_price"),
                        "market_price", c.get("market_price"), "handsel", c.get("handsel"), "tags", tags(c)));
            return ok(out);
        }
        case "/product-combo/detail": {
            JSONObject c = s.combo(Store.num(p.get("productComboId")));
            if (c == null)
                throw new Refused("套餐不存在");
            JSONObject d = (JSONObject) c.clone();
            d.put("tags", tags(c));
            d.put("products", comboProducts(s, c.getJSONArray("products"), c.get("quantity")));
            return ok(d);
        }
        case "/product-combo/create": {
            JSONObject u = s.buyCombo(userId, Store.num(p.get("productComboId")), Store.num(p.get("payment")), Store.num(p.get("item")),
                    p.getString("consignee"), p.getString("mobile"), p.getString("address"));
            return ok(Store.item("user_combo_id", u.get("user_combo_id"), "number", u.get("number"), "amount", u.get("amount")));
        }
        case "/user-product-combo/list": {
            JSONArray out = new JSONArray();
            for (JSONObject u : Store.page(s.userCombosOf(userId), Store.num(p.get("page")), Store.num(p.get("limit")))) {
                boolean enable = u.getIntValue("quantity") > 0 && u.getLongValue("expires") > Store.now();
                out.add(Store.item("user_combo_id", u.get("user_combo_id"), "product_combo_id", u.get("product_combo_id"),
                        "name", u.get("name"), "image", u.get("image"), "quantity", u.get("quantity"), "expiry_at", u.get("expiry_at"),
                        "enable", enable ? 1 : 0, "products", comboProducts(s, u.getJSONArray("products"), u.get("quantity"))));
            }
            return ok(out);
        }
        default:
            return null;
        }
    }

    // ---------------------------------------------------------------- replies

    private static JSONObject ok(Object data) {
        return Store.item("status", 1, "data", data, "error", "");
    }

    private static JSONObject fail(String error) {
        return Store.item("status", 0, "error", error, "message", error);
    }

    /** Alipay's payment notice, which both APIs take: "success" once the order or package it names is paid. */
    static String alipayNotify(Store s, Backend.Request req, JSONObject p) {
        String status = req.form.getOrDefault("trade_status", p.getString("trade_status"));
        String number = req.form.getOrDefault("out_trade_no", p.getString("out_trade_no"));
        boolean done = ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status)) && number != null && s.paidByNumber(number);
        return done ? "success" : "fail";
    }

    private static Object first(JSONObject p, String... keys) {
        for (String k : keys)
            if (p.containsKey(k))
                return p.get(k);
        return null;
    }

    /** A JSON array sent as an array or as its text; empty when absent. */
    private static JSONArray array(Object v) {
        if (v instanceof JSONArray)
            return (JSONArray) v;
        if (v instanceof String && ((String) v).trim().startsWith("["))
            return JSON.parseArray((String) v);
        return new JSONArray();
    }

    /** [{product_id, quantity}] from the request's products. */
    private static JSONArray items(Object v) {
        JSONArray out = new JSONArray();
        for (Object o : array(v))
            if (o instanceof JSONObject)
                out.add(o);
        return out;
    }

    /** The user an order is for: the userId sent, else the owner of the address (the checkout screens send none). */
    private static int userId(Store s, JSONObject p, int addressId) {
        int id = Store.num(p.get("userId"));
        JSONObject a = s.address(addressId);
        return id > 0 ? id : a == null ? 0 : a.getIntValue("user_id");
    }

    private static JSONObject order(Store s, JSONObject p) throws Refused {
        JSONObject o = s.order(Store.num(p.get("orderId")));
        if (o == null)
            throw new Refused("订单不存在");
        return o;
    }

    private static JSONArray tags(JSONObject x) {
        JSONArray out = new JSONArray();
        for (Object t : x.getJSONArray("tags"))
            out.add(Store.item("name", t));
        return out;
    }

    private static JSONObject productRow(JSONObject x) {
        return Store.item("product_id", x.get("product_id"), "name", x.get("name"), "cover", x.get("cover"), "image", x.get("image"),
                "summary", x.get("summary"), "selling_price", x.get("selling_price"), "single_purchased", x.get("single_purchased"),
                "use_coupon", x.get("use_coupon"), "tags", tags(x));
    }

    /** A package's products; each visit has one of each, so each comes as many times as there are visits. */
    private static JSONArray comboProducts(Store s, JSONArray ids, Object visits) {
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject x = s.product(Store.num(id));
            out.add(Store.item("product_id", x.get("product_id"), "name", x.get("name"), "image", x.get("image"), "quantity", visits));
        }
        return out;
    }

    private static JSONObject beauticianRow(Store s, JSONObject b) {
        JSONObject r = Store.item("beautician_id", b.get("beautician_id"), "name", b.get("name"), "avatar", b.get("avatar"),
                "score", b.get("score"), "intro", b.get("intro"), "mobile", b.get("mobile"),
                "reviews", String.valueOf(s.reviewsOf(b.getIntValue("beautician_id")).size()));
        if (b.containsKey("distance"))
            r.put("distance", b.get("distance"));
        return r;
    }

    private static JSONArray beauticianRows(Store s, List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject b : list)
            out.add(beauticianRow(s, b));
        return out;
    }

    private static JSONObject addressRow(JSONObject a) {
        return Store.item("address_id", a.get("address_id"), "consignee", a.get("consignee"), "mobile", a.get("mobile"),
                "address", a.get("address"), "room", a.get("room"), "lat", a.get("lat"), "lng", a.get("lng"), "used", a.get("used"),
                "city_id", a.get("city_id"), "city", a.get("city"), "district_id", a.get("district_id"), "district", a.get("district"));
    }

    private static JSONObject couponRow(JSONObject c) {
        return Store.item("user_coupon_id", c.get("user_coupon_id"), "name", c.get("name"), "price", c.get("price"),
                "start_at", c.get("start_at"), "expiry_at", c.get("expiry_at"));
    }

    private static JSONObject orderRow(Store s, JSONObject o) {
        JSONObject b = s.beautician(o.getIntValue("beautician_id"));
        JSONArray lines = new JSONArray();
        for (Object x : o.getJSONArray("products"))
            lines.add(Store.item("name", ((JSONObject) x).get("name"), "quantity", ((JSONObject) x).get("quantity")));
        return Store.item("order_id", o.get("order_id"), "number", o.get("number"), "beautician_id", o.get("beautician_id"),
                "name", b.get("name"), "avatar", b.get("avatar"), "created_at", o.getIntValue("created_at"),
                "service_time", o.getIntValue("service_time"), "finish_time", o.getIntValue("finish_time"),
                "paid_amount", Store.amount(o.getDoubleValue("paid_amount")), "payment", o.get("payment"), "status", o.get("status"),
                "commented", o.get("commented"), "products", lines);
    }

    /** MD5 of the fields in key order joined as k=v&..., upper-case hex (the pay request's signature). */
    private static String sign(JSONObject d) {
        StringBuilder b = new StringBuilder();
        d.keySet().stream().sorted().forEach(k -> b.append(k).append('=').append(d.get(k)).append('&'));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(b.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
