// Stand-in for the shop's PHP server, which is not part of the project: the paths that the app
// calls (shop/services/API.php, myvillageshope/services/API.php, myvillageshope/admin_project/
// services/API.php, myvillageapis/login.php, register.php, forgotpassword.php, getuserdetails.php),
// answered from shop.json beside it and what the app sends. It listens on 127.0.0.1 only;
// registrations and password changes are kept while it runs. Image paths answer 404.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer implements HttpHandler {

    static final int PAGE_SIZE = 10;
    private static String url;

    private final JSONArray products;
    private final JSONArray areas;
    private final JSONArray offers;
    private final JSONArray users;

    private ShopServer(JSONObject data) throws JSONException {
        products = data.getJSONArray("products");
        areas = data.getJSONArray("areas");
        offers = data.getJSONArray("offers");
        users = data.getJSONArray("users");
    }

    /** Starts the server once, on a free port of 127.0.0.1, and gives its address. */
    public static synchronized String start() throws IOException, JSONException {
        if (url == null) {
            byte[] data = Files.readAllBytes(new File("stubs/server/shop/shop.json").toPath());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new ShopServer(new JSONObject(new String(data, "UTF-8"))));
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return url;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(read(exchange.getRequestBody()), params);
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/shop/services/API.php":
                if ("productDetails".equals(p.get("x"))) {
                    return productDetails(p.get("id"));
                }
                return listProducts("listOfferProduct".equals(p.get("x")), p.get("category_id"), p.get("keyword"), p.get("page"));
            case "/myvillageshope/services/API.php":
                return listAreas(p.get("search"));
            case "/myvillageshope/admin_project/services/API.php":
                return "listOffers".equals(p.get("x")) ? offers : null;
            case "/myvillageapis/login.php":
                return login(p.get("username"), p.get("password"));
            case "/myvillageapis/register.php":
                return register(p.get("email"), p.get("password"), p.get("mobile"), p.get("address"));
            case "/myvillageapis/forgotpassword.php":
                return forgotPassword(p.get("mobile"), p.get("password"));
            case "/myvillageapis/getuserdetails.php":
                return userDetails(p.get("id"));
            default:
                return null;
        }
    }

    // products of the given categories; offers are the discounted ones, the keyword narrows the rest
    private JSONObject listProducts(boolean offersOnly, String categories, String keyword, String page) throws JSONException {
        List<String> categoryIds = Arrays.asList(String.valueOf(categories).split(","));
        String word = keyword == null ? "" : keyword.toLowerCase();
        JSONArray matches = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            boolean matching = offersOnly ? product.getDouble("price_discount") > 0 : product.getString("name").toLowerCase().contains(word);
            if (categoryIds.contains(product.getString("category_id")) && matching) {
                matches.put(product);
            }
        }
        int pageNo = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        JSONArray served = new JSONArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(matches.length(), pageNo * PAGE_SIZE); i++) {
            served.put(matches.get(i));
        }
        return new JSONObject().put("status", "success").put("count", PAGE_SIZE).put("count_total", matches.length())
                .put("pages", pageNo).put("products", served);
    }

    private JSONObject productDetails(String id) throws JSONException {
        JSONObject product = find(products, "id", id);
        if (product == null) {
            return new JSONObject().put("status", "failed");
        }
        JSONObject details = new JSONObject();
        for (String key : new String[]{"id", "name", "image", "price", "price_discount", "stock", "max"}) {
            details.put(key, product.get(key));
        }
        return new JSONObject().put("status", "success").put("product", details);
    }

    private JSONObject listAreas(String search) throws JSONException {
        String text = search == null ? "" : search.toLowerCase();
        JSONArray found = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            if (area.getString("pincode").contains(text) || area.getString("area").toLowerCase().contains(text)) {
                found.put(area);
            }
        }
        return new JSONObject().put("status", "success").put("areas", found);
    }

    private JSONObject login(String username, String password) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            boolean known = user.getString("mobile").equals(username) || user.getString("email").equalsIgnoreCase(String.valueOf(username));
            if (known && user.getString("password").equals(password)) {
                return new JSONObject().put("status_code", "400").put("message", "Login successful").put("data", user);
            }
        }
        return new JSONObject().put("status_code", "200").put("message", "Invalid username or password");
    }

    private JSONObject register(String email, String password, String mobile, String address) throws JSONException {
        if (find(users, "mobile", mobile) != null || find(users, "email", email) != null) {
            return new JSONObject().put("status", "0").put("error_message", "This mobile number or e-mail is already registered");
        }
        String id = String.valueOf(users.length() + 1);
        JSONObject user = new JSONObject().put("id", id).put("name", email.split("@")[0]).put("email", email).put("mobile", mobile)
                .put("password", password).put("address", address).put("ship_address", address)
                .put("referral_token", "VON" + (1000 + users.length() + 1)).put("wallet", 0).put("referred_status", 0);
        for (String key : new String[]{"fname", "lname", "profile", "state", "city", "pincode", "otp"}) {
            user.put(key, "");
        }
        users.put(user);
        return new JSONObject().put("status", "400").put("message", "Registered successfully, please login");
    }

    private JSONObject forgotPassword(String mobile, String password) throws JSONException {
        JSONObject user = find(users, "mobile", mobile);
        if (user == null) {
            return new JSONObject().put("status", "0").put("message", "This mobile number is not registered");
        }
        user.put("password", password);
        return new JSONObject().put("status", "1").put("message", "Password changed successfully");
    }

    private JSONObject userDetails(String id) throws JSONException {
        JSONObject user = find(users, "id", id);
        if (user == null) {
            return new JSONObject().put("status", "0").put("message", "User not found");
        }
        return new JSONObject().put("status", "1").put("message", "User details").put("user", new JSONArray().put(user));
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
