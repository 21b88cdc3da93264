// Stand-in for the shop's HTTP API: its state and the work of every endpoint.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import shopserver.Model.Address;
import shopserver.Model.AfterSale;
import shopserver.Model.Category;
import shopserver.Model.Customer;
import shopserver.Model.Line;
import shopserver.Model.Message;
import shopserver.Model.Order;
import shopserver.Model.Product;

/**
 * One instance's state and one method per endpoint. Each takes the parsed request and returns the
 * reply as maps and lists for Gson. Callers hold the lock on this object.
 */
class Shop {

    /** Page size of the 1-based lists, which send no limit. */
    static final int PAGE = 20;
    static final String CUR = "HK$";

    /** One parsed request: its fields, the customer it is checked for, an uploaded file. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        String host;
        Customer c;
        byte[] file;
        String fileName;

        /** A missing field reads as "", as the client drops null fields. */
        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    Model.Seed db;
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    String lastCode;
    final Path uploads;
    private int nextId = 100;
    private final Random random = new Random();

    Shop(Path uploads) {
        this.uploads = uploads;
        reset();
    }

    /** Back to the seed, with no sessions or codes. */
    void reset() {
        db = new Gson().fromJson(new InputStreamReader(Shop.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), Model.Seed.class);
        tokens.clear();
        codes.clear();
        lastCode = null;
    }

    // ---- reply helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> map = m("status", 1, "msg", "");
        map.putAll(m(kv));
        return map;
    }

    static Map<String, Object> fail(String msg) {
        return m("status", 0, "msg", msg);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** Items of a page: from the given offset, at most n. */
    static <T> List<T> page(List<T> list, int from, int n) {
        from = Math.max(0, Math.min(from, list.size()));
        return list.subList(from, Math.min(list.size(), from + n));
    }

    /** Items of a 1-based "page" of PAGE items. */
    static <T> List<T> page1(List<T> list, Req q) {
        return page(list, (q.num("page", 1) - 1) * PAGE, PAGE);
    }

    static <T> List<T> where(List<T> list, Predicate<T> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    static <T> T first(List<T> list, Predicate<T> keep) {
        return list.stream().filter(keep).findFirst().orElse(null);
    }

    /** Absolute image URL on the host the request came to. */
    static String img(Req q, String name) {
        return q.host + "/image/" + name + ".png";
    }

    String nextId() {
        return "" + nextId++;
    }

    Customer customer(String id) {
        return first(db.customers, c -> c.customer_id.equals(id));
    }

    Customer byEmail(String email) {
        return first(db.customers, c -> c.email.equalsIgnoreCase(email.trim()));
    }

    Product product(String id) {
        return first(db.products, p -> p.product_id.equals(id));
    }

    Order order(Req q) {
        return first(db.orders, o -> o.order_id.equals(q.get("order_id")) && o.customer_id.equals(q.c.customer_id));
    }

    AfterSale afterSale(String orderId) {
        return first(db.returns, r -> r.order_id.equals(orderId));
    }

    Set<String> wishes(String customerId) {
        return db.wishes.computeIfAbsent(customerId, k -> new LinkedHashSet<>());
    }

    Map<String, Integer> cart(String customerId) {
        return db.carts.computeIfAbsent(customerId, k -> new LinkedHashMap<>());
    }

    List<Address> addresses(String customerId) {
        return where(db.addresses, a -> a.customer_id.equals(customerId));
    }

    static double price(Product p) {
        return p.special != null ? p.special : p.price;
    }

    /** One product as every list shows it; quantity is the stock. */
    Map<String, Object> row(Product p, Req q) {
        return m("product_id", p.product_id, "name", p.name, "image", img(q, p.image), "model", p.model,
                "price", money(p.price), "special", p.special == null ? "" : money(p.special),
                "currency", CUR, "units", p.units, "quantity", "" + p.stock,
                "wish", wishes(q.c.customer_id).contains(p.product_id) ? "1" : "0", "hot", p.hot ? "1" : "0");
    }

    List<Map<String, Object>> rows(List<Product> ps, Req q) {
        return ps.stream().map(p -> row(p, q)).collect(Collectors.toList());
    }

    // ---- account

    Object login(Req q) {
        Customer c = byEmail(q.get("email"));
        if (c == null || !c.password.equals(q.get("password"))) {
            return fail("電郵或密碼錯誤");
        }
        if (!"approved".equals(c.status)) {
            return fail("賬戶尚在審核中");
        }
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, c.customer_id);
        return ok("msg", "登入成功", "data", m("customer_id", c.customer_id, "customer_group_id", c.customer_group_id,
                "token", token, "name", c.name, "email", c.email, "telephone", c.telephone));
    }

    Object regist(Req q) {
        if (byEmail(q.get("email")) != null) {
            return fail("此電郵已註冊");
        }
        Customer c = new Customer();
        c.customer_id = nextId();
        c.customer_group_id = "1";
        c.name = q.get("name");
        c.telephone = q.get("telephone");
        c.email = q.get("email").trim();
        c.password = q.get("password");
        c.company = q.get("company");
        c.status = "pending";
        db.customers.add(c);
        return ok("msg", "申請已提交");
    }

    Object code(Req q) {
        if (byEmail(q.get("email")) == null) {
            return fail("此電郵未註冊");
        }
        lastCode = String.format("%06d", random.nextInt(1000000));
        codes.put(q.get("email").trim().toLowerCase(), lastCode);
        System.out.println("[shop] verification code for " + q.get("email") + ": " + lastCode);
        return ok("msg", lastCode);
    }

    Object forgetPassword(Req q) {
        String email = q.get("email").trim().toLowerCase();
        Customer c = byEmail(email);
        if (c == null || !q.get("code").equals(codes.get(email))) {
            return fail("驗證碼錯誤");
        }
        if (q.get("password").isEmpty() || !q.get("password").equals(q.get("confirm"))) {
            return fail("兩次輸入的密碼不一致");
        }
        c.password = q.get("password");
        codes.remove(email);
        return ok("msg", "修改成功");
    }

    Object editPassword(Req q) {
        if (!q.c.password.equals(q.get("old_password"))) {
            return fail("舊密碼錯誤");
        }
        if (q.get("password").isEmpty() || !q.get("password").equals(q.get("confirm"))) {
            return fail("兩次輸入的密碼不一致");
        }
        q.c.password = q.get("password");
        return ok("msg", "修改成功");
    }

    Object editAccount(Req q) {
        Customer other = byEmail(q.get("email"));
        if (other != null && other != q.c) {
            return fail("此電郵已被使用");
        }
        q.c.name = q.get("name");
        q.c.email = q.get("email").trim();
        q.c.telephone = q.get("telephone");
        return ok("msg", "編輯資料成功");
    }

    Object getAccount(Req q) {
        Customer c = q.c;
        return ok("data", m("name", c.name, "email", c.email, "telephone", c.telephone));
    }

    // ---- catalogue

    /** A home section: its title and category, with the products of the given kind. */
    Map<String, Object> section(String key, List<Product> ps, Req q) {
        Map<String, String> s = db.home.get(key);
        return m("title", s.get("title"), "category_id", s.get("category_id"), "product", rows(page(ps, 0, 6), q));
    }

    Object home(Req q) {
        List<Product> newest = new ArrayList<>(db.products);
        java.util.Collections.reverse(newest);
        List<Map<String, Object>> cats = where(db.categories, c -> "0".equals(c.parent_id)).stream()
                .map(c -> m("category_id", c.category_id, "name", c.name, "image", img(q, c.image)))
                .collect(Collectors.toList());
        return ok("category", cats, "new", section("new", newest, q),
                "discount", section("discount", where(db.products, p -> p.special != null), q),
                "hot", section("hot", where(db.products, p -> p.hot), q));
    }

    boolean inCategory(Product p, String id) {
        if (id.isEmpty() || p.category_id.equals(id)) {
            return true;
        }
        Category c = first(db.categories, k -> k.category_id.equals(p.category_id));
        return c != null && c.parent_id.equals(id);
    }

    static boolean matches(Product p, String term) {
        String t = term.trim().toLowerCase();
        return p.name.toLowerCase().contains(t) || p.model.toLowerCase().contains(t);
    }

    /** Category.php and getWishlist.php: the category tree, the makers and a 0-based page of products. */
    Object listing(Req q, boolean wishedOnly) {
        Set<String> wished = wishes(q.c.customer_id);
        String man = q.get("manufacturer_id");
        List<Product> ps = where(db.products, p -> (!wishedOnly || wished.contains(p.product_id))
                && inCategory(p, q.get("category_id")) && (man.isEmpty() || p.manufacturer_id.equals(man))
                && matches(p, q.get("search")));
        Comparator<Product> byPrice = Comparator.comparingDouble(Shop::price);
        ps.sort("1".equals(q.get("sort")) ? byPrice.reversed() : byPrice);
        int limit = q.num("limit", PAGE);
        List<Map<String, Object>> tree = new ArrayList<>();
        for (Category top : where(db.categories, c -> "0".equals(c.parent_id))) {
            List<Map<String, Object>> children = where(db.categories, c -> top.category_id.equals(c.parent_id))
                    .stream().map(c -> m("category_id", c.category_id, "name", c.name))
                    .collect(Collectors.toList());
            tree.add(m("category_id", top.category_id, "name", top.name, "image", img(q, top.image),
                    "children", children));
        }
        return ok("data", m("categories", tree, "manufacturers", db.manufacturers,
                "products", rows(page(ps, q.num("page", 0) * limit, limit), q)));
    }

    Object category(Req q) {
        return listing(q, false);
    }

    Object getWishlist(Req q) {
        return listing(q, true);
    }

    Object search(Req q) {
        return ok("data", m("products", rows(page1(where(db.products, p -> matches(p, q.get("search"))), q), q)));
    }

    Object product(Req q) {
        Product p = product(q.get("product_id"));
        if (p == null) {
            return fail("商品不存在");
        }
        int n = q.num("quantity", 1);
        Map<String, Object> data = row(p, q);
        data.putAll(m("price", money(price(p)), "product_quantity", "" + p.stock, "quantity", "" + n,
                "total", money(price(p) * n), "description", p.description == null ? "" : p.description));
        return ok("data", data);
    }

    Object contact(Req q) {
        Map<String, Object> r = ok();
        r.putAll(db.contact);
        return r;
    }

    Object version(Req q) {
        return ok("data", List.of(db.version));
    }

    // ---- wishlist

    Object addWishlist(Req q) {
        if (product(q.get("product_id")) == null) {
            return fail("商品不存在");
        }
        wishes(q.c.customer_id).add(q.get("product_id"));
        return ok("msg", "收藏成功");
    }

    Object deleteWishlist(Req q) {
        wishes(q.c.customer_id).remove(q.get("product_id"));
        return ok("msg", "已取消收藏");
    }

    // ---- cart

    /** "add" adds quantity to the row, "subtract" takes it off; a row at 0 goes. */
    Object editCart(Req q) {
        String id = q.get("product_id");
        int n = q.num("quantity", 1);
        if (product(id) == null) {
            return fail("商品不存在");
        }
        Map<String, Integer> cart = cart(q.c.customer_id);
        switch (q.get("operation")) {
            case "add":
                cart.merge(id, n, Integer::sum);
                break;
            case "subtract":
                if (cart.merge(id, -n, Integer::sum) <= 0) {
                    cart.remove(id);
                }
                break;
            default:
                return fail("不支援的操作");
        }
        return ok("msg", "成功");
    }

    Object removeCart(Req q) {
        cart(q.c.customer_id).remove(q.get("product_id"));
        return ok("msg", "成功移除商品");
    }

    Object clearCart(Req q) {
        cart(q.c.customer_id).clear();
        return ok("msg", "已清空購物車");
    }

    /** The default address, else the first, else null. */
    Address deliveryAddress(Customer c) {
        List<Address> list = addresses(c.customer_id);
        Address def = first(list, a -> a.defaultX == 1);
        return def != null ? def : list.isEmpty() ? null : list.get(0);
    }

    Map<String, Object> address(Address a) {
        Model.Zone z = first(db.zones, k -> k.zone_id.equals(a.zone_id));
        return m("address_id", a.address_id, "name", a.name, "telephone", a.telephone, "zone_id", a.zone_id,
                "zone_name", z == null ? "" : z.name, "address", a.address, "default", a.defaultX);
    }

    Object getCart(Req q) {
        List<Map<String, Object>> lines = new ArrayList<>();
        int count = 0;
        double sum = 0;
        for (Map.Entry<String, Integer> e : cart(q.c.customer_id).entrySet()) {
            Product p = product(e.getKey());
            Map<String, Object> r = row(p, q);
            r.put("quantity", "" + e.getValue());
            lines.add(r);
            count += e.getValue();
            sum += price(p) * e.getValue();
        }
        Address a = deliveryAddress(q.c);
        return ok("address", a == null ? null : address(a), "product", lines,
                "hot", m("category_id", db.home.get("hot").get("category_id"),
                        "products", rows(page(where(db.products, p -> p.hot), 0, 6), q)),
                "total_q", "" + count, "total_p", CUR + money(sum));
    }

    // ---- orders

    static double total(Order o) {
        return o.lines.stream().mapToDouble(l -> l.price * l.quantity).sum();
    }

    /** An order as every list and detail shows it. */
    static Map<String, Object> orderRow(Order o) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Line l : o.lines) {
            lines.add(m("name", l.name, "quantity", "" + l.quantity,
                    "price", money(l.price), "total", money(l.price * l.quantity)));
        }
        String total = CUR + money(total(o));
        return m("order_id", o.order_id, "order_no", o.order_no, "date_added", o.date_added,
                "order_total", total, "total", total, "status_name", o.pay == 2 ? "已支付" : "待支付",
                "delivery_status", o.delivery_status, "delivery_date", o.delivery_date, "products", lines);
    }

    /** The customer's orders, newest first, that pass the filter. */
    List<Order> orders(Req q, Predicate<Order> keep) {
        List<Order> list = where(db.orders, o -> o.customer_id.equals(q.c.customer_id) && keep.test(o));
        list.sort(Comparator.comparing((Order o) -> o.date_added).reversed());
        return list;
    }

    Object orderList(List<Order> list, Req q) {
        return ok("data", page1(list, q).stream().map(Shop::orderRow).collect(Collectors.toList()));
    }

    Object addOrder(Req q) {
        Map<String, Integer> cart = cart(q.c.customer_id);
        if (cart.isEmpty()) {
            return fail("購物車沒有商品");
        }
        Address a = first(addresses(q.c.customer_id), k -> k.address_id.equals(q.get("address_id")));
        if (a == null) {
            return fail("請選擇收貨地址");
        }
        Order o = new Order();
        o.order_id = nextId();
        o.order_no = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + o.order_id;
        o.customer_id = q.c.customer_id;
        o.address_id = a.address_id;
        o.date_added = now();
        o.pay = 1;
        o.delivery_status = "未發貨";
        o.delivery_date = "";
        o.lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            Product p = product(e.getKey());
            Line l = new Line();
            l.product_id = p.product_id;
            l.name = p.name;
            l.quantity = e.getValue();
            l.price = price(p);
            o.lines.add(l);
        }
        db.orders.add(o);
        cart.clear();
        return ok("msg", "已成功提交訂單");
    }

    Object getOrderList(Req q) {
        return orderList(orders(q, o -> o.pay == q.num("status", 1)), q);
    }

    Object getReceivedList(Req q) {
        return orderList(orders(q, o -> o.received == q.num("status", 0)), q);
    }

    Object orderAgain(Req q) {
        Order o = order(q);
        if (o == null) {
            return fail("訂單不存在");
        }
        for (Line l : o.lines) {
            cart(q.c.customer_id).merge(l.product_id, l.quantity, Integer::sum);
        }
        return ok("msg", "已加入購物車");
    }

    /** Paid orders with no after-sale request yet. */
    Object getOrderReturnList(Req q) {
        return orderList(orders(q, o -> o.pay == 2 && afterSale(o.order_id) == null), q);
    }

    // ---- after-sale

    Object returnInfo(Req q) {
        Order o = order(q);
        if (o == null) {
            return fail("訂單不存在");
        }
        return ok("data", orderRow(o), "reasons", db.reasons.stream()
                .map(r -> m("reason_id", r.reason_id, "name", r.name)).collect(Collectors.toList()));
    }

    /** Stores the multipart file part in the upload folder and returns its path. */
    Object image(Req q) throws IOException {
        if (q.file == null) {
            return fail("沒有圖片");
        }
        String name = nextId() + "_" + q.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(uploads.resolve(name), q.file);
        return ok("path", "upload/return/" + name);
    }

    Object addReturn(Req q) {
        Order o = order(q);
        if (o == null) {
            return fail("訂單不存在");
        }
        if (afterSale(o.order_id) != null) {
            return fail("此訂單已申請售後");
        }
        if (first(db.reasons, r -> r.reason_id.equals(q.get("reason"))) == null) {
            return fail("請選擇售後原因");
        }
        AfterSale r = new AfterSale();
        r.order_id = o.order_id;
        r.customer_id = q.c.customer_id;
        r.reason_id = q.get("reason");
        r.comment = q.get("comment");
        r.return_date = now();
        r.status = "申請中";
        r.images = new ArrayList<>();
        if (!q.get("images").isEmpty()) {
            List<Map<String, String>> imgs = new Gson().fromJson(q.get("images"),
                    new TypeToken<List<Map<String, String>>>() { }.getType());
            imgs.forEach(i -> r.images.add(i.get("path")));
        }
        db.returns.add(r);
        return ok("msg", "申請成功");
    }

    /** The order's row with the request's fields; "return" is the status text. */
    Map<String, Object> returnRow(AfterSale r) {
        Map<String, Object> row = orderRow(first(db.orders, o -> o.order_id.equals(r.order_id)));
        row.putAll(m("return", r.status, "return_date", r.return_date));
        return row;
    }

    Object getReturnList(Req q) {
        List<AfterSale> list = where(db.returns, r -> r.customer_id.equals(q.c.customer_id));
        list.sort(Comparator.comparing((AfterSale r) -> r.return_date).reversed());
        return ok("data", page1(list, q).stream().map(this::returnRow).collect(Collectors.toList()));
    }

    Object getReturn(Req q) {
        AfterSale r = afterSale(q.get("order_id"));
        if (r == null || !r.customer_id.equals(q.c.customer_id)) {
            return fail("沒有售後記錄");
        }
        return ok("cus_tel", db.cus_tel, "data", returnRow(r));
    }

    // ---- addresses

    Object getAddressList(Req q) {
        return ok("data", addresses(q.c.customer_id).stream().map(this::address).collect(Collectors.toList()));
    }

    /** Copies the sent fields into the address; a default one clears the others. */
    void fill(Address a, Req q) {
        a.name = q.get("name");
        a.telephone = q.get("telephone");
        a.company = q.get("company");
        a.zone_id = q.get("zone_id");
        a.address = q.get("address");
        if ("1".equals(q.get("default")) || addresses(q.c.customer_id).size() <= 1) {
            addresses(q.c.customer_id).forEach(o -> o.defaultX = 0);
            a.defaultX = 1;
        } else {
            a.defaultX = 0;
        }
    }

    Object addAddress(Req q) {
        Address a = new Address();
        a.address_id = nextId();
        a.customer_id = q.c.customer_id;
        db.addresses.add(a);
        fill(a, q);
        return ok("msg", "新增成功");
    }

    Address ownAddress(Req q) {
        return first(addresses(q.c.customer_id), a -> a.address_id.equals(q.get("address_id")));
    }

    Object editAddress(Req q) {
        Address a = ownAddress(q);
        if (a == null) {
            return fail("地址不存在");
        }
        fill(a, q);
        return ok("msg", "修改成功");
    }

    /** Deleting the default address makes the first remaining one the default. */
    Object deleteAddress(Req q) {
        Address a = ownAddress(q);
        if (a == null) {
            return fail("地址不存在");
        }
        db.addresses.remove(a);
        List<Address> rest = addresses(q.c.customer_id);
        if (a.defaultX == 1 && !rest.isEmpty()) {
            rest.get(0).defaultX = 1;
        }
        return ok("msg", "刪除成功");
    }

    Object getZone(Req q) {
        return ok("zone_data", db.zones.stream().map(z -> m("zone_id", z.zone_id, "name", z.name))
                .collect(Collectors.toList()));
    }

    // ---- messages

    Object getMessageList(Req q) {
        List<Message> list = where(db.messages, k -> q.get("type").isEmpty() || k.type.equals(q.get("type")));
        list.sort(Comparator.comparing((Message k) -> k.date + k.time).reversed());
        return ok("data", page1(list, q).stream().map(k -> m("id", k.id, "title", k.title,
                "content", k.content, "date", k.date, "time", k.time,
                "read_status", k.read.contains(q.c.customer_id) ? "1" : "0")).collect(Collectors.toList()));
    }

    Object readMessage(Req q) {
        Message k = first(db.messages, x -> x.id.equals(q.get("message_id")));
        if (k == null) {
            return fail("消息不存在");
        }
        if (!k.read.contains(q.c.customer_id)) {
            k.read.add(q.c.customer_id);
        }
        return ok();
    }
}
