package backend;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend stand-in: all its data, in memory, shared by ApiA (shell A, paths under /api/)
 * and ApiB (shell B). The catalogue comes from /backend/seed.json on the class path ("{base}" in it
 * becomes the server's base URL); everything users do is kept here until the server stops.
 *
 * Records are fastjson JSONObjects with these keys (ids are ints, times are epoch seconds):
 * <ul>
 * <li>product: product_id, product_type_id, name, combo_name, selling_price, product_price, market_price,
 *     service_hours (minutes per visit), single_purchased, use_coupon, tags [String], cover, image, summary,
 *     intro, effect, process, steps [{name, image}], combos [{product_id, combo_name}] (4 variants: the listed
 *     product "单次" plus 3 generated multi-visit variants with ids id*100+1..3), listed (1 = shown in lists),
 *     base_id</li>
 * <li>beautician: beautician_id, name, avatar, mobile, city_id, lat, lng, score, attitude, adept, fulfil, intro</li>
 * <li>combo (package): product_combo_id, name, products [product ids], quantity (visits), valid_days,
 *     selling_price, market_price, service_hours, handsel (0/1), handsel_gift {id: name}, tags, cover, image,
 *     summary, intro</li>
 * <li>city: city_id, name, lat, lng, district [{district_id, name}]</li>
 * <li>user: user_id, mobile, avatar, device, push_id, created_at</li>
 * <li>cart: cart_id, user_id, product_id, quantity</li>
 * <li>address: address_id, user_id, consignee, mobile, city_id, city, district_id, district, address, room,
 *     lat, lng (0 = unknown), used (1 = default)</li>
 * <li>order: order_id, number, user_id, beautician_id, address_id, consignee, mobile, city_id, address (text),
 *     lat, lng, service_time, minutes, created_at, finish_time (0 until done), payment (0 in person, 1 WeChat,
 *     2 Alipay, 9 package), device, status (0 unpaid, 1 paid, 3 in service, 9 done, 10 cancelled), commented
 *     (0/1), order_amount, paid_amount (money owed, after coupons), products [{product_id, name, image,
 *     combo_name, quantity, selling_price, subtotal}], user_coupon_ids [int], user_combo_id (0 = none)</li>
 * <li>user coupon: user_coupon_id, user_id, coupon_id, name, price, start_at ("yyyy-MM-dd" or "永久"),
 *     expiry_at ("yyyy-MM-dd" or ""), expires (0 = never), used (0/1), order_id</li>
 * <li>user combo (owned package): user_combo_id, number, user_id, product_combo_id, name, image, products
 *     [ids], quantity (visits left), total, expires, expiry_at, payment, paid (0/1), created_at, item (gift id),
 *     consignee, mobile, address</li>
 * <li>review: review_id, beautician_id, user_id, order_id, mobile (masked), avatar, score, content, tags [ids],
 *     attitude, adept, fulfil, created_at ("yyyy-MM-dd HH:mm")</li>
 * </ul>
 * Methods are synchronized on the Store; code that changes a record itself must hold the same lock
 * (synchronized (store) {...}). Refusals come as {@link Refused} with a message to show the user.
 * Orders progress by the clock: a paid order is "in service" (3) from its service time and done (9)
 * after its duration; {@link #finishOrder} ends one at once (what the beautician's side would do).
 */
public class Store {

    /** A refused request; the message is meant for the user. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** A file kept in memory (uploaded avatars). */
    public static class Upload {
        public final String contentType;
        public final byte[] data;

        public Upload(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Base URL of the server, e.g. http://127.0.0.1:8080 (image links are absolute). */
    private final String base;
    /** The whole seed ({base} filled in): also schedule, service_radius_km, cancel_hours, share, default_avatar... */
    public final JSONObject seed;

    // catalogue (from the seed)
    public final List<JSONObject> cities = new ArrayList<>();
    public final List<JSONObject> navigate = new ArrayList<>();
    public final List<JSONObject> productTypes = new ArrayList<>();
    private final List<JSONObject> products = new ArrayList<>();
    public final List<JSONObject> beauticians = new ArrayList<>();
    public final List<JSONObject> combos = new ArrayList<>();
    /** Coupon kinds: coupon_id, name, price, days (0 = never expires). */
    private final List<JSONObject> couponDefs = new ArrayList<>();
    /** Gift codes: code, coupon_id, user_id (set once redeemed). */
    private final List<JSONObject> giftCodes = new ArrayList<>();
    /** Review tags: {high: [{tags_id, name}], bad: [...]}. */
    public final JSONObject reviewTags;

    // state
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final List<JSONObject> carts = new ArrayList<>();
    private final List<JSONObject> addresses = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> userCoupons = new ArrayList<>();
    public final List<JSONObject> userCombos = new ArrayList<>();
    private final List<JSONObject> reviews = new ArrayList<>();
    /** Uploaded files by name, served at base + "/files/" + name. */
    public final Map<String, Upload> files = new HashMap<>();

    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(String base) {
        this.base = base;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /backend/seed.json", e);
        }
        seed = JSON.parseObject(text.replace("{base}", base));
        addAll(cities, seed.getJSONArray("cities"));
        addAll(navigate, seed.getJSONArray("navigate"));
        addAll(productTypes, seed.getJSONArray("product_types"));
        addAll(beauticians, seed.getJSONArray("beauticians"));
        addAll(combos, seed.getJSONArray("combos"));
        addAll(couponDefs, seed.getJSONArray("coupons"));
        addAll(giftCodes, seed.getJSONArray("gift_codes"));
        reviewTags = seed.getJSONObject("review_tags");
        for (Object o : seed.getJSONArray("reviews")) {
            JSONObject r = (JSONObject) o;
            r.put("review_id", nextId("review"));
            reviews.add(r);
        }
        JSONArray variants = seed.getJSONArray("variants");
        for (Object o : seed.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            int id = p.getIntValue("product_id");
            p.put("combo_name", "单次");
            p.put("listed", 1);
            p.put("base_id", id);
            p.put("steps", seed.getJSONArray("steps"));
            JSONArray combo = new JSONArray();
            combo.add(item("product_id", id, "combo_name", "单次"));
            products.add(p);
            for (int i = 0; i < variants.size(); i++) {
                JSONObject v = variants.getJSONObject(i);
                int times = v.getIntValue("times");
                JSONObject q = (JSONObject) p.clone();
                q.put("product_id", id * 100 + i + 1);
                q.put("name", p.getString("name") + " " + v.getString("combo_name"));
                q.put("combo_name", v.getString("combo_name"));
                q.put("selling_price", money(p.getDoubleValue("selling_price") * times * v.getDoubleValue("discount")));
                q.put("product_price", money(p.getDoubleValue("product_price") * times));
                q.put("market_price", money(p.getDoubleValue("market_price") * times));
                q.put("listed", 0);
                products.add(q);
                combo.add(item("product_id", q.get("product_id"), "combo_name", v.getString("combo_name")));
            }
            for (JSONObject q : products)
                if (q.getIntValue("base_id") == id)
                    q.put("combos", combo);
        }
    }

    private static void addAll(List<JSONObject> to, JSONArray from) {
        for (Object o : from)
            to.add((JSONObject) o);
    }

    // ---------------------------------------------------------------- helpers

    /** A JSONObject from key, value pairs. */
    public static JSONObject item(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** An int from a number or text; 0 for anything else ("null", "", null). */
    public static int num(Object v) {
        if (v instanceof Number)
            return ((Number) v).intValue();
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A double from a number or text; 0 for anything else. */
    public static double dbl(Object v) {
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Text, "" for null. */
    public static String str(Object v) {
        return v == null ? "" : v.toString();
    }

    /** A money value as a JSON number: an integer when whole, else 2 decimals. */
    public static Number money(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
        return b.signum() == 0 || b.stripTrailingZeros().scale() <= 0 ? (Number) b.intValue() : b.stripTrailingZeros();
    }

    /** A money value as text with 2 decimals. */
    public static String amount(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).format(DAY);
    }

    public static String minute(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZONE).format(MINUTE);
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D*?(\\d{1,2})\\D*?(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):?(\\d{2})");

    /** A day from "2016-3-9", "2016-03-09", "20160309" or "2016年3月9日"; null when none. */
    public static LocalDate parseDay(String text) {
        if (text == null)
            return null;
        String t = text.trim();
        Matcher m = t.matches("\\d{8}.*") ? Pattern.compile("(\\d{4})(\\d{2})(\\d{2})").matcher(t) : DATE.matcher(t);
        if (!m.lookingAt())
            return null;
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A time of day from "09:30", "9:30" or "0930"; null when none. */
    public static LocalTime parseClock(String text) {
        if (text == null)
            return null;
        Matcher m = TIME.matcher(text.trim());
        if (!m.matches())
            return null;
        try {
            return LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Epoch seconds of a day and a time of day (formats as above); -1 when either cannot be read. */
    public static long parseTime(String day, String clock) {
        LocalDate d = parseDay(day);
        LocalTime t = parseClock(clock);
        return d == null || t == null ? -1 : LocalDateTime.of(d, t).atZone(ZONE).toEpochSecond();
    }

    /** Epoch seconds of "day time" with any spaces between (e.g. "2016-3-9  09:30", "20160309 0930"). */
    public static long parseDateTime(String text) {
        String[] parts = str(text).trim().split("\\s+");
        return parts.length < 2 ? -1 : parseTime(parts[0], parts[parts.length - 1]);
    }

    /** Entries page (1-based) of the given size; all when limit <= 0. */
    public static <T> List<T> page(List<T> list, int page, int limit) {
        if (limit <= 0)
            return list;
        int from = Math.max(0, (Math.max(page, 1) - 1) * limit);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /** Next id of a kind ("user", "cart", "address", "order", "user_coupon", "user_combo", "review"...). */
    private int nextId(String kind) {
        int id = ids.getOrDefault(kind, 0) + 1;
        ids.put(kind, id);
        return id;
    }

    private static JSONObject find(Collection<JSONObject> list, String key, int id) {
        if (id <= 0)
            return null;
        for (JSONObject o : list)
            if (o.getIntValue(key) == id)
                return o;
        return null;
    }

    private String newNumber(String prefix, int id) {
        return prefix + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", id);
    }

    // ---------------------------------------------------------------- catalogue

    public synchronized JSONObject product(int id) {
        return find(products, "product_id", id);
    }

    /** Listed products of a type (0 = all types). */
    public synchronized List<JSONObject> listedProducts(int typeId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : products)
            if (p.getIntValue("listed") == 1 && (typeId == 0 || p.getIntValue("product_type_id") == typeId))
                out.add(p);
        return out;
    }

    public synchronized JSONObject beautician(int id) {
        return find(beauticians, "beautician_id", id);
    }

    public synchronized JSONObject combo(int id) {
        return find(combos, "product_combo_id", id);
    }

    public synchronized JSONObject city(int id) {
        return find(cities, "city_id", id);
    }

    public synchronized JSONObject cityByName(String name) {
        for (JSONObject c : cities)
            if (c.getString("name").equals(name) || c.getString("name").startsWith(str(name)) && !str(name).isEmpty())
                return c;
        return null;
    }

    /** The city holding a district, or null. */
    private JSONObject cityOfDistrict(int districtId) {
        for (JSONObject c : cities)
            if (find(district(c), "district_id", districtId) != null)
                return c;
        return null;
    }

    /** A district {district_id, name} by id, or null. */
    private JSONObject district(int districtId) {
        JSONObject c = cityOfDistrict(districtId);
        return c == null ? null : find(district(c), "district_id", districtId);
    }

    private static List<JSONObject> district(JSONObject city) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : city.getJSONArray("district"))
            out.add((JSONObject) o);
        return out;
    }

    // ---------------------------------------------------------------- users

    /** Makes and remembers a 6-digit code for a mobile number, and logs it. */
    public synchronized String sendCaptcha(String mobile) throws Refused {
        if (mobile == null || !mobile.matches("1\\d{10}"))
            throw new Refused("手机号码格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, code);
        System.out.println("captcha for " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to a mobile number (null if none or used). */
    public synchronized String lastCaptcha(String mobile) {
        return captchas.get(mobile);
    }

    /** Checks the code (it is used up) and returns the user, made on first login. */
    public synchronized JSONObject login(String mobile, String captcha, String device, String pushId) throws Refused {
        String code = captchas.get(mobile);
        if (code == null)
            throw new Refused("请先获取验证码");
        if (!code.equals(str(captcha).trim()))
            throw new Refused("验证码错误");
        captchas.remove(mobile);
        JSONObject user = userByMobile(mobile);
        if (user == null) {
            user = item("user_id", nextId("user"), "mobile", mobile, "avatar", seed.getString("default_avatar"),
                    "created_at", now());
            users.put(user.getIntValue("user_id"), user);
            for (Object c : seed.getJSONArray("new_user_coupons"))
                grantCoupon(user.getIntValue("user_id"), num(c));
        }
        user.put("device", str(device));
        user.put("push_id", str(pushId));
        return user;
    }

    public synchronized JSONObject user(Object id) {
        return users.get(num(id));
    }

    public synchronized JSONObject userByMobile(String mobile) {
        for (JSONObject u : users.values())
            if (u.getString("mobile").equals(mobile))
                return u;
        return null;
    }

    /** Stores a new avatar picture for a user; returns its URL. */
    public synchronized String setAvatar(int userId, String contentType, byte[] data) throws Refused {
        JSONObject user = user(userId);
        if (user == null)
            throw new Refused("请先登录");
        if (data == null || data.length == 0)
            throw new Refused("没有收到图片");
        String name = "avatar-" + userId + "-" + nextId("file") + ".png";
        files.put(name, new Upload(contentType == null ? "image/png" : contentType, data));
        String url = base + "/files/" + name;
        user.put("avatar", url);
        return url;
    }

    // ---------------------------------------------------------------- cart

    public synchronized List<JSONObject> cartOf(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : carts)
            if (c.getIntValue("user_id") == userId)
                out.add(c);
        return out;
    }

    public synchronized JSONObject cartItem(int cartId) {
        return find(carts, "cart_id", cartId);
    }

    /** Adds a product; a product already in the cart gets its quantity raised. */
    public synchronized JSONObject addToCart(int userId, int productId, int quantity) throws Refused {
        if (user(userId) == null)
            throw new Refused("请先登录");
        if (product(productId) == null)
            throw new Refused("项目不存在");
        quantity = Math.max(1, quantity);
        for (JSONObject c : cartOf(userId))
            if (c.getIntValue("product_id") == productId) {
                c.put("quantity", c.getIntValue("quantity") + quantity);
                return c;
            }
        JSONObject c = item("cart_id", nextId("cart"), "user_id", userId, "product_id", productId, "quantity", quantity);
        carts.add(c);
        return c;
    }

    public synchronized JSONObject changeCart(int cartId, int quantity) throws Refused {
        JSONObject c = cartItem(cartId);
        if (c == null)
            throw new Refused("购物车中没有该项目");
        if (quantity < 1)
            throw new Refused("数量至少为1");
        c.put("quantity", quantity);
        return c;
    }

    public synchronized void deleteCart(int cartId) throws Refused {
        JSONObject c = cartItem(cartId);
        if (c == null)
            throw new Refused("购物车中没有该项目");
        carts.remove(c);
    }

    /** Total quantity in a user's cart. */
    public synchronized int cartCount(int userId) {
        int n = 0;
        for (JSONObject c : cartOf(userId))
            n += c.getIntValue("quantity");
        return n;
    }

    // ---------------------------------------------------------------- addresses

    public synchronized List<JSONObject> addressesOf(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : addresses)
            if (a.getIntValue("user_id") == userId)
                out.add(a);
        return out;
    }

    public synchronized JSONObject address(int id) {
        return find(addresses, "address_id", id);
    }

    /** The default address of a user in a city (0 = any city); else the newest one there; or null. */
    public synchronized JSONObject defaultAddress(int userId, int cityId) {
        JSONObject last = null;
        for (JSONObject a : addressesOf(userId))
            if (cityId == 0 || a.getIntValue("city_id") == cityId) {
                if (a.getIntValue("used") == 1)
                    return a;
                last = a;
            }
        return last;
    }

    /**
     * Creates (no address_id) or updates an address from the given fields (keys as in the record). The
     * city name and district name are filled in from their ids; used=1 makes it the only default, and a
     * user's first address is the default.
     */
    public synchronized JSONObject saveAddress(JSONObject fields) throws Refused {
        JSONObject a;
        int id = num(fields.get("address_id"));
        if (id > 0) {
            a = address(id);
            if (a == null)
                throw new Refused("地址不存在");
        } else {
            if (user(fields.get("user_id")) == null)
                throw new Refused("请先登录");
            a = item("address_id", nextId("address"), "user_id", num(fields.get("user_id")), "consignee", "", "mobile", "",
                    "city_id", 0, "city", "", "district_id", 0, "district", "", "address", "", "room", "", "lat", 0,
                    "lng", 0, "used", 0);
        }
        for (String k : new String[] { "consignee", "mobile", "address", "room" })
            if (fields.containsKey(k))
                a.put(k, str(fields.get(k)).trim());
        for (String k : new String[] { "lat", "lng" })
            if (fields.containsKey(k))
                a.put(k, dbl(fields.get(k)));
        if (fields.containsKey("district_id") && num(fields.get("district_id")) > 0) {
            JSONObject d = district(num(fields.get("district_id")));
            JSONObject c = cityOfDistrict(num(fields.get("district_id")));
            if (d == null)
                throw new Refused("区域不存在");
            a.put("district_id", d.getIntValue("district_id"));
            a.put("district", d.getString("name"));
            a.put("city_id", c.getIntValue("city_id"));
            a.put("city", c.getString("name"));
        }
        if (fields.containsKey("city_id") && num(fields.get("city_id")) > 0 && num(fields.get("city_id")) != a.getIntValue("city_id")) {
            JSONObject c = city(num(fields.get("city_id")));
            if (c == null)
                throw new Refused("城市未开通");
            a.put("city_id", c.getIntValue("city_id"));
            a.put("city", c.getString("name"));
            a.put("district_id", 0);
            a.put("district", "");
        }
        if (a.getString("consignee").isEmpty() || a.getString("mobile").isEmpty() || a.getString("address").isEmpty())
            throw new Refused("请填写联系人、电话和地址");
        if (id <= 0)
            addresses.add(a);
        boolean first = addressesOf(a.getIntValue("user_id")).size() == 1;
        if (fields.containsKey("used") || first) {
            int used = first ? 1 : num(fields.get("used")) == 1 ? 1 : 0;
            if (used == 1)
                for (JSONObject o : addressesOf(a.getIntValue("user_id")))
                    o.put("used", 0);
            a.put("used", used);
        }
        return a;
    }

    public synchronized void deleteAddress(int id) throws Refused {
        JSONObject a = address(id);
        if (a == null)
            throw new Refused("地址不存在");
        addresses.remove(a);
    }

    // ---------------------------------------------------------------- schedules

    /** The day's slot times, e.g. 09:00 ... 21:00 every 30 minutes. */
    public synchronized List<String> slotTimes() {
        JSONObject s = seed.getJSONObject("schedule");
        List<String> out = new ArrayList<>();
        LocalTime start = parseClock(s.getString("start"));
        int end = parseClock(s.getString("end")).toSecondOfDay() / 60 - start.toSecondOfDay() / 60;
        for (int m = 0; m <= end; m += s.getIntValue("step"))
            out.add(start.plusMinutes(m).toString());
        return out;
    }

    /** Minutes a visit takes: service_hours × quantity summed over [{product_id, quantity}]. */
    public synchronized int minutes(JSONArray items) {
        int m = 0;
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            JSONObject p = product(num(it.get("product_id")));
            if (p != null)
                m += p.getIntValue("service_hours") * Math.max(1, num(it.get("quantity")));
        }
        return Math.max(m, 30);
    }

    /** Whether a beautician has no live order overlapping [start, start + minutes), leaving one order out. */
    public synchronized boolean isFree(int beauticianId, long start, int minutes, int ignoreOrderId) {
        long end = start + minutes * 60L;
        for (JSONObject o : orders) {
            if (o.getIntValue("beautician_id") != beauticianId || o.getIntValue("order_id") == ignoreOrderId
                    || o.getIntValue("status") == 10)
                continue;
            long s = o.getLongValue("service_time"), e = s + o.getIntValue("minutes") * 60L;
            if (s < end && start < e)
                return false;
        }
        return true;
    }

    /**
     * Beauticians serving a place ({city_id, lat, lng}): same city and, when the place has coordinates,
     * within the service radius. Returned as copies with "distance" (text, e.g. "2.4km").
     */
    private List<JSONObject> nearBeauticians(JSONObject place, int excludeBeautician) {
        double radius = seed.getDoubleValue("service_radius_km");
        double lat = dbl(place.get("lat")), lng = dbl(place.get("lng"));
        boolean located = lat != 0 || lng != 0;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : beauticians) {
            if (b.getIntValue("beautician_id") == excludeBeautician
                    || num(place.get("city_id")) > 0 && b.getIntValue("city_id") != num(place.get("city_id")))
                continue;
            JSONObject c = (JSONObject) b.clone();
            if (located) {
                double km = distanceKm(lat, lng, b.getDoubleValue("lat"), b.getDoubleValue("lng"));
                if (km > radius)
                    continue;
                c.put("distance", String.format("%.1fkm", km));
            } else {
                c.put("distance", "同城");
            }
            out.add(c);
        }
        if (located)
            out.sort((x, y) -> Double.compare(dbl(x.getString("distance").replace("km", "")), dbl(y.getString("distance").replace("km", ""))));
        return out;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lng2 - lng1) * p / 2);
        double h = a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b;
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Beauticians near a place free at [start, start + minutes), nearest first (copies with distance). */
    public synchronized List<JSONObject> freeBeauticians(JSONObject place, long start, int minutes, int ignoreOrderId, int excludeBeautician) {
        List<JSONObject> out = new ArrayList<>();
        if (start <= now())
            return out;
        for (JSONObject b : nearBeauticians(place, excludeBeautician))
            if (isFree(b.getIntValue("beautician_id"), start, minutes, ignoreOrderId))
                out.add(b);
        return out;
    }

    /** A day's slots [{time, enable}] for one beautician (enable 1 = bookable, 0 = taken or past). */
    public synchronized JSONArray beauticianSchedule(int beauticianId, LocalDate day, int minutes, int ignoreOrderId) {
        JSONArray out = new JSONArray();
        for (String t : slotTimes()) {
            long start = LocalDateTime.of(day, parseClock(t)).atZone(ZONE).toEpochSecond();
            boolean ok = start > now() && isFree(beauticianId, start, minutes, ignoreOrderId);
            out.add(item("time", t, "enable", ok ? 1 : 0));
        }
        return out;
    }

    /** A day's slots [{time, enable}] at a place: enable 1 when some nearby beautician is free then. */
    public synchronized JSONArray placeSchedule(JSONObject place, LocalDate day, int minutes, int ignoreOrderId, int excludeBeautician) {
        JSONArray out = new JSONArray();
        for (String t : slotTimes()) {
            long start = LocalDateTime.of(day, parseClock(t)).atZone(ZONE).toEpochSecond();
            out.add(item("time", t, "enable", freeBeauticians(place, start, minutes, ignoreOrderId, excludeBeautician).isEmpty() ? 0 : 1));
        }
        return out;
    }

    // ---------------------------------------------------------------- coupons

    /** Gives a user a coupon of a kind, valid from today for the kind's days (0 = forever). */
    public synchronized JSONObject grantCoupon(int userId, int couponId) {
        JSONObject def = find(couponDefs, "coupon_id", couponId);
        int days = def.getIntValue("days");
        long expires = days == 0 ? 0 : LocalDate.now(ZONE).plusDays(days + 1).atStartOfDay(ZONE).toEpochSecond();
        JSONObject c = item("user_coupon_id", nextId("user_coupon"), "user_id", userId, "coupon_id", couponId,
                "name", def.getString("name"), "price", def.get("price"),
                "start_at", days == 0 ? "永久" : day(now()), "expiry_at", days == 0 ? "" : day(expires - 1),
                "expires", expires, "used", 0, "order_id", 0);
        userCoupons.add(c);
        return c;
    }

    public synchronized boolean expired(JSONObject userCoupon) {
        long e = userCoupon.getLongValue("expires");
        return e != 0 && e <= now();
    }

    /** A user's coupons: filter 1 usable, 2 used, 3 expired (unused), anything else all. */
    public synchronized List<JSONObject> couponsOf(int userId, int filter) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : userCoupons) {
            if (c.getIntValue("user_id") != userId)
                continue;
            boolean used = c.getIntValue("used") == 1, exp = !used && expired(c);
            if (filter == 1 && (used || exp) || filter == 2 && !used || filter == 3 && !exp)
                continue;
            out.add(c);
        }
        return out;
    }

    /** Turns a gift code (once only) into a coupon for the user. */
    public synchronized JSONObject redeemGiftCode(int userId, String code) throws Refused {
        if (user(userId) == null)
            throw new Refused("请先登录");
        for (JSONObject g : giftCodes)
            if (g.getString("code").equalsIgnoreCase(str(code).trim())) {
                if (g.getIntValue("user_id") != 0)
                    throw new Refused("该兑换码已被使用");
                g.put("user_id", userId);
                return grantCoupon(userId, g.getIntValue("coupon_id"));
            }
        throw new Refused("兑换码无效");
    }

    // ---------------------------------------------------------------- orders

    /** An order by id (its status brought up to date), or null. */
    public synchronized JSONObject order(int id) {
        JSONObject o = find(orders, "order_id", id);
        if (o != null)
            refresh(o);
        return o;
    }

    private JSONObject orderByNumber(String number) {
        for (JSONObject o : orders)
            if (o.getString("number").equals(number)) {
                refresh(o);
                return o;
            }
        return null;
    }

    /** A user's orders, newest first. */
    public synchronized List<JSONObject> ordersOf(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders)
            if (o.getIntValue("user_id") == userId) {
                refresh(o);
                out.add(o);
            }
        Collections.reverse(out);
        return out;
    }

    /** Paid orders go in service at their time and are done after their duration. */
    private void refresh(JSONObject o) {
        int s = o.getIntValue("status");
        long start = o.getLongValue("service_time"), end = start + o.getIntValue("minutes") * 60L, now = now();
        if ((s == 1 || s == 2 || s == 3) && now >= end) {
            o.put("status", 9);
            o.put("finish_time", end);
        } else if ((s == 1 || s == 2) && now >= start) {
            o.put("status", 3);
        }
    }

    /**
     * Books a visit: products [{product_id, quantity}] at an address and time with a beautician. The
     * amount is Σ selling_price × quantity less the coupons (never below 0); coupons are used up; with
     * payment 9 the owned package pays (one visit used, amount 0). The new order is unpaid (status 0).
     */
    public synchronized JSONObject createOrder(int userId, int addressId, long serviceTime, int beauticianId, int payment,
            String device, JSONArray items, List<Integer> userCouponIds, int userComboId) throws Refused {
        if (user(userId) == null)
            throw new Refused("请先登录");
        JSONObject addr = address(addressId);
        if (addr == null || addr.getIntValue("user_id") != userId)
            throw new Refused("请选择服务地址");
        JSONObject b = beautician(beauticianId);
        if (b == null)
            throw new Refused("请选择美容师");
        if (serviceTime <= now())
            throw new Refused("请选择服务时间");
        if (items == null || items.isEmpty())
            throw new Refused("请选择服务项目");
        JSONArray lines = new JSONArray();
        double total = 0;
        int couponable = 0, count = 0;
        boolean allSingle = true;
        for (Object x : items) {
            JSONObject it = (JSONObject) x;
            JSONObject p = product(num(it.get("product_id")));
            int q = num(it.get("quantity"));
            if (p == null || q < 1)
                throw new Refused("服务项目不存在");
            double sub = p.getDoubleValue("selling_price") * q;
            total += sub;
            count += q;
            if (p.getIntValue("use_coupon") == 1)
                couponable += q;
            allSingle &= p.getIntValue("single_purchased") == 1;
            lines.add(item("product_id", p.get("product_id"), "name", p.get("name"), "image", p.get("image"),
                    "combo_name", p.get("combo_name"), "quantity", q, "selling_price", p.get("selling_price"),
                    "subtotal", money(sub)));
        }
        if (allSingle && count <= 1)
            throw new Refused("该项目不可单点");
        int cityId = addr.getIntValue("city_id");
        if (cityId > 0 && b.getIntValue("city_id") != cityId)
            throw new Refused("美容师不在服务范围内");
        int minutes = minutes(items);
        if (!isFree(beauticianId, serviceTime, minutes, 0))
            throw new Refused("该时间美容师已被预约，请重新选择");
        List<JSONObject> coupons = new ArrayList<>();
        List<Integer> couponIds = userCouponIds == null ? new ArrayList<>() : userCouponIds;
        for (int id : couponIds) {
            JSONObject c = find(userCoupons, "user_coupon_id", id);
            if (c == null || c.getIntValue("user_id") != userId || c.getIntValue("used") == 1 || expired(c) || coupons.contains(c))
                throw new Refused("优惠券不可用");
            coupons.add(c);
        }
        if (coupons.size() > couponable)
            throw new Refused("优惠券数量超过可用数量");
        JSONObject owned = null;
        if (payment == 9) {
            owned = find(userCombos, "user_combo_id", userComboId);
            if (owned == null || owned.getIntValue("user_id") != userId || owned.getIntValue("paid") != 1)
                throw new Refused("请选择疗程");
            if (owned.getIntValue("quantity") < 1 || owned.getLongValue("expires") <= now())
                throw new Refused("疗程已用完或已过期");
            if (!coupons.isEmpty())
                throw new Refused("疗程预约不能使用优惠券");
            for (Object x : items)
                if (!owned.getJSONArray("products").contains(num(((JSONObject) x).get("product_id"))))
                    throw new Refused("该项目不在疗程内");
        }
        double off = 0;
        for (JSONObject c : coupons)
            off += c.getDoubleValue("price");
        double owed = payment == 9 ? 0 : Math.max(0, total - off);
        int id = nextId("order");
        JSONObject o = item("order_id", id, "number", newNumber("R", id), "user_id", userId, "beautician_id", beauticianId,
                "address_id", addressId, "consignee", addr.get("consignee"), "mobile", addr.get("mobile"), "city_id", cityId,
                "address", addr.getString("city") + addr.getString("district") + addr.getString("address") + addr.getString("room"),
                "lat", addr.get("lat"), "lng", addr.get("lng"), "service_time", serviceTime, "minutes", minutes,
                "created_at", now(), "finish_time", 0, "payment", payment, "device", str(device), "status", 0, "commented", 0,
                "order_amount", money(total), "paid_amount", money(owed), "products", lines,
                "user_coupon_ids", new JSONArray(new ArrayList<Object>(couponIds)), "user_combo_id", owned == null ? 0 : userComboId);
        for (JSONObject c : coupons) {
            c.put("used", 1);
            c.put("order_id", id);
        }
        if (owned != null)
            owned.put("quantity", owned.getIntValue("quantity") - 1);
        orders.add(o);
        return o;
    }

    /** The coupons an order used (user coupon records). */
    public synchronized List<JSONObject> couponsOfOrder(JSONObject order) {
        List<JSONObject> out = new ArrayList<>();
        for (Object id : order.getJSONArray("user_coupon_ids")) {
            JSONObject c = find(userCoupons, "user_coupon_id", num(id));
            if (c != null)
                out.add(c);
        }
        return out;
    }

    /** Marks an order paid when nothing is owed (amount 0, or paid by a package). */
    public synchronized JSONObject payWithoutMoney(int orderId, int userId) throws Refused {
        JSONObject o = order(orderId);
        if (o == null || userId != 0 && o.getIntValue("user_id") != userId)
            throw new Refused("订单不存在");
        if (o.getIntValue("status") != 0)
            throw new Refused("订单已支付或已取消");
        if (o.getDoubleValue("paid_amount") > 0 && o.getIntValue("payment") != 9)
            throw new Refused("订单需要在线支付");
        o.put("status", 1);
        return o;
    }

    /**
     * A payment provider's confirmation for an order or package number: the unpaid order becomes paid,
     * the package becomes owned. False when no unpaid one has that number.
     */
    public synchronized boolean paidByNumber(String number) {
        JSONObject o = orderByNumber(number);
        if (o != null && o.getIntValue("status") == 0) {
            o.put("status", 1);
            refresh(o);
            return true;
        }
        for (JSONObject c : userCombos)
            if (c.getString("number").equals(number) && c.getIntValue("paid") == 0) {
                c.put("paid", 1);
                return true;
            }
        return false;
    }

    /** Whether an order can be cancelled: {status 1 (yes), -1 (yes, confirm message first), 0 (no), message}. */
    public synchronized JSONObject cancelCheck(int orderId) {
        JSONObject o = order(orderId);
        if (o == null)
            return item("status", 0, "message", "订单不存在");
        int s = o.getIntValue("status");
        if (s == 0)
            return item("status", 1, "message", "");
        if (s == 1 || s == 2) {
            if (o.getLongValue("service_time") - now() < seed.getIntValue("cancel_hours") * 3600L)
                return item("status", 0, "message", "服务开始前" + seed.getIntValue("cancel_hours") + "小时内不能取消订单");
            return item("status", -1, "message", "订单已支付，取消后款项将原路退回，确定取消吗？");
        }
        return item("status", 0, "message", "当前订单状态不能取消");
    }

    /** Cancels (status 10): coupons and the package visit are given back. */
    public synchronized JSONObject cancelOrder(int orderId, int userId) throws Refused {
        JSONObject o = order(orderId);
        if (o == null || userId != 0 && o.getIntValue("user_id") != userId)
            throw new Refused("订单不存在");
        if (cancelCheck(orderId).getIntValue("status") == 0)
            throw new Refused(cancelCheck(orderId).getString("message"));
        o.put("status", 10);
        for (JSONObject c : couponsOfOrder(o)) {
            c.put("used", 0);
            c.put("order_id", 0);
        }
        JSONObject owned = find(userCombos, "user_combo_id", o.getIntValue("user_combo_id"));
        if (owned != null)
            owned.put("quantity", owned.getIntValue("quantity") + 1);
        return o;
    }

    /** Refuses when an order's time or beautician can no longer be changed. */
    public synchronized void checkModifiable(int orderId) throws Refused {
        JSONObject o = order(orderId);
        if (o == null)
            throw new Refused("订单不存在");
        int s = o.getIntValue("status");
        if (s != 0 && s != 1 && s != 2)
            throw new Refused("当前订单状态不能修改");
        if (o.getLongValue("service_time") - now() < seed.getIntValue("cancel_hours") * 3600L)
            throw new Refused("服务开始前" + seed.getIntValue("cancel_hours") + "小时内不能修改订单");
    }

    /** Moves an order to a new time and, when beauticianId > 0, to another beautician. */
    public synchronized JSONObject modifyOrder(int orderId, long serviceTime, int beauticianId) throws Refused {
        checkModifiable(orderId);
        JSONObject o = order(orderId);
        int b = beauticianId > 0 ? beauticianId : o.getIntValue("beautician_id");
        JSONObject bt = beautician(b);
        if (bt == null)
            throw new Refused("美容师不存在");
        if (serviceTime <= now())
            throw new Refused("请选择服务时间");
        if (o.getIntValue("city_id") > 0 && bt.getIntValue("city_id") != o.getIntValue("city_id"))
            throw new Refused("美容师不在服务范围内");
        if (!isFree(b, serviceTime, o.getIntValue("minutes"), orderId))
            throw new Refused("该时间美容师已被预约，请重新选择");
        o.put("service_time", serviceTime);
        o.put("beautician_id", b);
        return o;
    }

    /** Ends a paid order's service now (the beautician's side): status 9. */
    public synchronized JSONObject finishOrder(int orderId) throws Refused {
        JSONObject o = order(orderId);
        if (o == null)
            throw new Refused("订单不存在");
        int s = o.getIntValue("status");
        if (s != 1 && s != 2 && s != 3)
            throw new Refused("订单未支付或已结束");
        o.put("status", 9);
        o.put("finish_time", now());
        return o;
    }

    // ---------------------------------------------------------------- reviews

    /** A beautician's reviews, newest first. */
    public synchronized List<JSONObject> reviewsOf(int beauticianId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : reviews)
            if (r.getIntValue("beautician_id") == beauticianId)
                out.add(r);
        Collections.reverse(out);
        return out;
    }

    /**
     * Reviews a done order once: score 1..5, tags (ids), and for shell B attitude/adept/fulfil (0 = not
     * given). The beautician's scores become the averages of the reviews.
     */
    public synchronized JSONObject saveReview(int userId, int orderId, double score, String content, List<Integer> tags,
            double attitude, double adept, double fulfil) throws Refused {
        JSONObject o = order(orderId);
        JSONObject u = user(userId);
        if (o == null || u == null || o.getIntValue("user_id") != userId)
            throw new Refused("订单不存在");
        if (o.getIntValue("status") != 9)
            throw new Refused("服务完成后才能评价");
        if (o.getIntValue("commented") == 1)
            throw new Refused("该订单已评价");
        if (score <= 0)
            score = attitude + adept + fulfil > 0 ? (attitude + adept + fulfil) / ((attitude > 0 ? 1 : 0) + (adept > 0 ? 1 : 0) + (fulfil > 0 ? 1 : 0)) : 5;
        String m = u.getString("mobile");
        JSONObject r = item("review_id", nextId("review"), "beautician_id", o.getIntValue("beautician_id"), "user_id", userId,
                "order_id", orderId, "mobile", m.substring(0, 3) + "****" + m.substring(m.length() - 4), "avatar", u.get("avatar"),
                "score", money(Math.min(5, score)), "content", str(content), "tags", new JSONArray(new ArrayList<Object>(tags == null ? new ArrayList<Integer>() : tags)),
                "attitude", money(attitude), "adept", money(adept), "fulfil", money(fulfil), "created_at", minute(now()));
        reviews.add(r);
        o.put("commented", 1);
        JSONObject b = beautician(o.getIntValue("beautician_id"));
        for (String k : new String[] { "score", "attitude", "adept", "fulfil" }) {
            double sum = 0;
            int n = 0;
            for (JSONObject x : reviewsOf(b.getIntValue("beautician_id")))
                if (x.getDoubleValue(k) > 0) {
                    sum += x.getDoubleValue(k);
                    n++;
                }
            if (n > 0)
                b.put(k, BigDecimal.valueOf(sum / n).setScale(1, RoundingMode.HALF_UP).doubleValue());
        }
        return r;
    }

    // ---------------------------------------------------------------- packages

    /**
     * Orders a package (unpaid until the payment provider confirms it, see paidByNumber). A package
     * with a gift (handsel 1) needs the gift id and where to send it.
     */
    public synchronized JSONObject buyCombo(int userId, int comboId, int payment, int gift, String consignee, String mobile,
            String address) throws Refused {
        if (user(userId) == null)
            throw new Refused("请先登录");
        JSONObject c = combo(comboId);
        if (c == null)
            throw new Refused("套餐不存在");
        if (c.getIntValue("handsel") == 1) {
            if (!c.getJSONObject("handsel_gift").containsKey(String.valueOf(gift)))
                throw new Refused("请选择赠品");
            if (str(consignee).trim().isEmpty() || str(mobile).trim().isEmpty() || str(address).trim().isEmpty())
                throw new Refused("请填写赠品收货人、电话和地址");
        }
        int id = nextId("user_combo");
        long expires = LocalDate.now(ZONE).plusDays(c.getIntValue("valid_days") + 1).atStartOfDay(ZONE).toEpochSecond();
        JSONObject u = item("user_combo_id", id, "number", newNumber("C", id), "user_id", userId, "product_combo_id", comboId,
                "name", c.get("name"), "image", c.get("image"), "products", c.get("products"), "quantity", c.get("quantity"),
                "total", c.get("quantity"), "amount", c.get("selling_price"), "expires", expires, "expiry_at", day(expires - 1),
                "payment", payment, "paid", 0, "created_at", now(), "item", c.getIntValue("handsel") == 1 ? gift : 0,
                "consignee", str(consignee), "mobile", str(mobile), "address", str(address));
        userCombos.add(u);
        return u;
    }

    public synchronized JSONObject userCombo(int id) {
        return find(userCombos, "user_combo_id", id);
    }

    /** A user's paid packages, newest first. */
    public synchronized List<JSONObject> userCombosOf(int userId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : userCombos)
            if (c.getIntValue("user_id") == userId && c.getIntValue("paid") == 1)
                out.add(c);
        Collections.reverse(out);
        return out;
    }
}
