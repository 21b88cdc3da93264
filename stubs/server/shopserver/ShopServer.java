// Stand-in for the shop's HTTP API: a small server on 127.0.0.1 with the app's endpoints and images.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import shopserver.Model.Address;
import shopserver.Model.AfterSale;
import shopserver.Model.Customer;
import shopserver.Model.Order;

/**
 * Serves form POSTs under /api/V1/ (and the multipart image upload) from one in-memory Shop
 * loaded from seed.json, and GET /image/NAME from img/ on the class path. Every call is checked
 * for s = SHA1(k + t + k) with its path's k label, and account calls for customer_id and token.
 */
public class ShopServer {

    /** One endpoint: its k label, whether it needs a login, and its work. */
    private interface Work {
        Object run(Shop.Req q) throws IOException;
    }

    private record Route(String k, boolean auth, Work work) {
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Shop shop;

    private ShopServer(int port) throws IOException {
        shop = new Shop(Files.createTempDirectory("shop-upload"));
        Shop s = shop;
        route("Login_v1.php", "@!Login$#!", false, s::login);
        route("Regist.php", null, false, s::regist);
        route("account/getVerificationCode.php", "@!getVerificateCode$#!", false, s::code);
        route("account/forgetPassword.php", "@!forgePassword$#!", false, s::forgetPassword);
        route("account/editPassword.php", null, true, s::editPassword);
        route("account/editAccount.php", null, true, s::editAccount);
        route("account/getAccount.php", null, true, s::getAccount);
        route("Home.php", null, true, s::home);
        route("Category.php", null, true, s::category);
        route("Search.php", null, true, s::search);
        route("Product.php", null, true, s::product);
        route("Contact.php", null, false, s::contact);
        route("version/versionAndroid.php", null, false, s::version);
        route("wishlist/addWishlist.php", null, true, s::addWishlist);
        route("wishlist/deleteWishlist.php", null, true, s::deleteWishlist);
        route("wishlist/getWishlist.php", null, true, s::getWishlist);
        route("cart/editCart.php", null, true, s::editCart);
        route("cart/removeCart.php", null, true, s::removeCart);
        route("cart/clearCart.php", null, true, s::clearCart);
        route("cart/getCart.php", null, true, s::getCart);
        route("order/addOrder.php", null, true, s::addOrder);
        route("order/getOrderList.php", null, true, s::getOrderList);
        route("order/getReceivedList.php", null, true, s::getReceivedList);
        route("order/orderAgain.php", null, true, s::orderAgain);
        route("order/getOrderReturnList.php", null, true, s::getOrderReturnList);
        route("return/Return.php", null, true, s::returnInfo);
        route("return/Image.php", null, true, s::image);
        route("return/addReturn.php", null, true, s::addReturn);
        route("return/getReturnList.php", null, true, s::getReturnList);
        route("return/getReturn.php", null, true, s::getReturn);
        route("address/getAddressList.php", null, true, s::getAddressList);
        route("address/addAddress.php", null, true, s::addAddress);
        route("address/editAddress.php", null, true, s::editAddress);
        route("address_mine/deleteAddress.php", null, true, s::deleteAddress);
        route("getZone.php", null, false, s::getZone);
        route("message/getMessageList.php", null, true, s::getMessageList);
        route("message/ReadMessage.php", null, true, s::readMessage);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** A path under /api/V1/; the k label defaults to "@!" + its base name + "$#!". */
    private void route(String path, String k, boolean auth, Work work) {
        String base = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
        routes.put("/api/V1/" + path, new Route(k != null ? k : "@!" + base + "$#!", auth, work));
    }

    /** Starts a fresh instance with a fresh seed; port 0 picks a free port. */
    public static ShopServer start(int port) {
        try {
            ShopServer server = new ShopServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops serving and removes the uploaded files. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        for (File f : shop.uploads.toFile().listFiles()) {
            f.delete();
        }
        shop.uploads.toFile().delete();
    }

    /** Back to the seed data, as a new instance starts. */
    public void reset() {
        synchronized (shop) {
            shop.reset();
        }
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in at " + server.baseUrl());
    }

    // ---- read accessors for tests

    /** Changes the live data, as the shop's staff would (tests' input). */
    public void edit(Consumer<Model.Seed> change) {
        synchronized (shop) {
            change.accept(shop.db);
        }
    }

    /** product_id -> quantity in the customer's cart. */
    public Map<String, Integer> cart(String customerId) {
        synchronized (shop) {
            return new LinkedHashMap<>(shop.cart(customerId));
        }
    }

    public Set<String> wishlist(String customerId) {
        synchronized (shop) {
            return new HashSet<>(shop.wishes(customerId));
        }
    }

    public List<Order> orders(String customerId) {
        synchronized (shop) {
            return Shop.where(shop.db.orders, o -> o.customer_id.equals(customerId));
        }
    }

    public List<AfterSale> returns(String customerId) {
        synchronized (shop) {
            return Shop.where(shop.db.returns, r -> r.customer_id.equals(customerId));
        }
    }

    public List<Address> addresses(String customerId) {
        synchronized (shop) {
            return shop.addresses(customerId);
        }
    }

    /** The customer with this e-mail (password, name, ...), or null. */
    public Customer customer(String email) {
        synchronized (shop) {
            return shop.byEmail(email);
        }
    }

    /** Purchaser applications sent through Regist.php. */
    public List<Customer> registrations() {
        synchronized (shop) {
            return Shop.where(shop.db.customers, c -> "pending".equals(c.status));
        }
    }

    public String lastCode() {
        synchronized (shop) {
            return shop.lastCode;
        }
    }

    /** Ids of the messages this customer has read. */
    public Set<String> messagesRead(String customerId) {
        synchronized (shop) {
            return shop.db.messages.stream().filter(k -> k.read.contains(customerId)).map(k -> k.id)
                    .collect(Collectors.toSet());
        }
    }

    /** The folder uploaded images are stored in. */
    public Path uploadDir() {
        return shop.uploads;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/image/")) {
                InputStream in = ShopServer.class.getResourceAsStream("img/" + path.substring(7));
                byte[] png = in == null ? null : in.readAllBytes();
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
                if (png != null) {
                    ex.getResponseBody().write(png);
                }
                return;
            }
            Route r = routes.get(path);
            if (r == null) {
                send(ex, 404, Shop.fail("沒有這個接口"));
                return;
            }
            Shop.Req q = parse(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            q.host = host != null ? "http://" + host : baseUrl();
            Object reply;
            synchronized (shop) {
                reply = call(r, q);
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** Checks the signature and, for account calls, the login; then does the work. */
    private Object call(Route r, Shop.Req q) {
        if (!r.k().equals(q.get("k")) || !sha1(r.k() + q.get("t") + r.k()).equals(q.get("s"))) {
            return Shop.fail("簽名錯誤");
        }
        if (r.auth()) {
            q.c = shop.customer(q.get("customer_id"));
            if (q.c == null || !q.c.customer_id.equals(shop.tokens.get(q.get("token")))) {
                return Shop.fail("登入已失效，請重新登入");
            }
        }
        try {
            return r.work().run(q);
        } catch (Exception e) {
            e.printStackTrace();
            return Shop.fail("伺服器錯誤：" + e);
        }
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Reads a form-encoded or multipart body into the request's fields and file. */
    private static Shop.Req parse(HttpExchange ex) throws IOException {
        Shop.Req q = new Shop.Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return q;
        }
        // Multipart: bytes are read as ISO-8859-1 so that the split keeps them unchanged.
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) {
                continue;
            }
            String headers = part.substring(0, head);
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                q.fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                q.file = value;
            } else {
                q.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
