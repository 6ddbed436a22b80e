// Stand-in for the merchant API server (the app's api/MerchantApi, at either of its base URLs, which
// share the path /v1/merchants/partner/), including its SMS sign-in service. It keeps customers,
// tokens, SMS codes, cards, uploads and orders in memory, and prices orders from data/catalogue.json.
// Data files are read from stubs/standin/data, so run it from the project's root:
//   java -cp target/classes:<dependency classpath> standin.MerchantServer [port]
// The SMS code is told only on this console ("SMS to <phone>: <code>") and to a test by lastCodeFor.
// A card nonce has the form <brand>-<last 4 digits>, e.g. Visa-1111 (what the payment drop-in hands
// back). Console command: "stage <orderId> <stage>" sets an order's stage.
// It is also the stand-in for the menu API (base /v1/): the catalogue's products, the menu that lists
// them by their sortOrder, and a generated PNG photo of each product in the size asked for.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MerchantServer {
    static final String BASE = "/v1/merchants/partner/";
    static final String MENU_BASE = "/v1/";
    static final Path DATA = Path.of("stubs", "standin", "data");
    static final List<String> STAGES = List.of("unconfirmed", "canceled", "waiting_for_activation",
            "failed", "refunded", "collected", "collecting");
    static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    static class Product {
        String id, name, shortDescription, description, photoUrl;
        int price, sortOrder;
        List<String> tags;
    }

    static class Venue {
        String merchantId, currency, id, name;
    }

    static class Card {
        String id, brand, last4;
        boolean isDefault;
    }

    /** Serialised as the app's Profile. */
    static class Customer {
        String id, firstName, lastName, phoneNumber, emailAddress, createdAt, avatarURL;
        List<Card> cards = new ArrayList<>();
        transient int credit;
    }

    static class Item {
        int quantity;
        Product product;
    }

    static class Payment {
        String type, name;
        int amount;
    }

    /** Serialised as the app's OrderList. */
    static class Order {
        String id, referenceId, createdAt, merchantId, currency, customerId, stage;
        int total;
        List<Item> items = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
    }

    /** An SMS code sent to a phone: the server's reference is the map key. */
    record SmsCode(String phone, String userCode) { }

    static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject config;
    private final Map<String, Product> catalogue = new LinkedHashMap<>();
    private final Venue venue;
    private final HttpServer server;

    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> smsTokens = new HashMap<>();
    private final Map<String, Customer> customersByPhone = new HashMap<>();
    private final Map<String, Customer> sessions = new HashMap<>();
    private final Set<String> usedNonces = new HashSet<>();
    private final Map<String, String> uploads = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();

    private MerchantServer(int port) throws IOException {
        config = JsonParser.parseString(Files.readString(DATA.resolve("config.json"))).getAsJsonObject();
        for (Product product : gson.fromJson(Files.readString(DATA.resolve("catalogue.json")), Product[].class)) {
            catalogue.put(product.id, product);
        }
        venue = gson.fromJson(Files.readString(DATA.resolve("venue.json")), Venue.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static MerchantServer start(int port) throws IOException {
        MerchantServer merchantServer = new MerchantServer(port);
        merchantServer.server.start();
        return merchantServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent by SMS to this phone, or null. */
    public synchronized String lastCodeFor(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void setStage(String orderId, String stage) {
        if (!orders.containsKey(orderId) || !STAGES.contains(stage)) {
            throw new IllegalArgumentException("No order " + orderId + " or no stage " + stage);
        }
        orders.get(orderId).stage = stage;
    }

    public static void main(String[] args) throws IOException {
        MerchantServer merchantServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Merchant API stand-in at http://127.0.0.1:" + merchantServer.port() + BASE);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length != 3 || !words[0].equals("stage")) throw new IllegalArgumentException("Use: stage <orderId> <stage>");
                merchantServer.setStage(words[1], words[2]);
                System.out.println("Order " + words[1] + " is " + words[2]);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(MENU_BASE)) throw new HttpError(404, "Not found: " + path);
            Object answer;
            synchronized (this) {
                answer = path.startsWith(BASE)
                        ? answer(exchange, exchange.getRequestMethod() + " " + path.substring(BASE.length()), body)
                        : menuAnswer(exchange, exchange.getRequestMethod() + " " + path.substring(MENU_BASE.length()));
            }
            if (answer instanceof byte[] image) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
            } else if (answer == null) {
                send(exchange, 204, null, null);
            } else {
                send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (HttpError e) {
            sendMessage(exchange, e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException
                | NumberFormatException e) {
            sendMessage(exchange, 400, "Malformed request body");
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendMessage(exchange, 500, "Internal error");
        } finally {
            exchange.close();
        }
    }

    private Object answer(HttpExchange exchange, String route, byte[] body) {
        switch (route) {
            case "GET config": return config;
            case "POST sms/code": return sendSmsCode(json(body));
            case "POST sms/token": return checkSmsCode(json(body));
            case "POST customers": return createCustomer(json(body));
            case "GET customers/me": return customer(exchange, true);
            case "POST customers/me": return updateProfile(customer(exchange, true), json(body));
            case "POST customers/me/cards": return addCard(customer(exchange, true), json(body));
            case "POST uploads":
                customer(exchange, true);
                return newUpload(exchange);
            case "GET braintree/client_token":
                customer(exchange, false);
                return Map.of("clientToken", randomId());
            case "GET orders": return ordersOf(customer(exchange, true));
            case "POST orders/price_check": return price(json(body), customer(exchange, false));
            case "POST orders": return createOrder(json(body), customer(exchange, true));
            case "DELETE auth/session":
                customer(exchange, true);
                sessions.remove(accessToken(exchange));
                return null;
        }
        Matcher m;
        if ((m = match("DELETE customers/me/cards/([^/]+)", route)) != null) {
            return deleteCard(customer(exchange, true), m.group(1));
        } else if ((m = match("POST orders/([^/]+)/submit", route)) != null) {
            return submitOrder(customer(exchange, true), m.group(1), json(body));
        } else if ((m = match("PUT uploads/([^/]+)", route)) != null) {
            return storeUpload(exchange, m.group(1), body);
        } else if ((m = match("GET avatars/([^/]+)\\.jpg", route)) != null && avatars.containsKey(m.group(1))) {
            return avatars.get(m.group(1));
        }
        throw new HttpError(404, "Not found: " + route);
    }

    /** The menu API: products and menu of the venue's merchant at any location, and the photos. */
    private Object menuAnswer(HttpExchange exchange, String route) throws IOException {
        Matcher m;
        if ((m = match("GET merchants/([^/]+)/locations/[^/]+/(products|menu/([^/]+))", route)) != null) {
            if (!m.group(1).equals(venue.merchantId)) throw new HttpError(404, "No merchant " + m.group(1));
            if (m.group(3) == null) {
                List<JsonObject> products = new ArrayList<>();
                for (Product product : catalogue.values()) {
                    JsonObject json = gson.toJsonTree(product).getAsJsonObject();
                    json.remove("sortOrder");
                    json.addProperty("photoUrl", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + MENU_BASE + product.photoUrl);
                    products.add(json);
                }
                return products;
            }
            List<Map<String, Object>> children = new ArrayList<>();
            for (Product product : catalogue.values()) {
                children.add(Map.of("id", product.id, "type", "product", "sortOrder", product.sortOrder));
            }
            return Map.of("id", m.group(3), "children", children);
        } else if ((m = match("GET photos/([^/]+)_(\\d{1,4})x(\\d{1,4})\\.png", route)) != null
                && catalogue.containsKey(m.group(1))) {
            // One solid colour per product, spread around the colour wheel by its place in the catalogue.
            int index = new ArrayList<>(catalogue.keySet()).indexOf(m.group(1));
            BufferedImage image = new BufferedImage(Math.min(2048, Math.max(1, Integer.parseInt(m.group(2)))),
                    Math.min(2048, Math.max(1, Integer.parseInt(m.group(3)))), BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.getHSBColor(index / (float) catalogue.size(), 0.6f, 0.85f));
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        }
        throw new HttpError(404, "Not found: " + route);
    }

    private Object sendSmsCode(JsonObject body) {
        String phone = required(body, "phoneNumber");
        if (!phone.matches("\\+?\\d{6,15}")) throw bad("Invalid phone number");
        String userCode = String.format("%04d", random.nextInt(10000));
        String code = randomId();
        smsCodes.put(code, new SmsCode(phone, userCode));
        lastCodes.put(phone, userCode);
        System.out.println("SMS to " + phone + ": " + userCode);
        return Map.of("code", code, "userCodeLength", String.valueOf(userCode.length()));
    }

    private Object checkSmsCode(JsonObject body) {
        String code = required(body, "code");
        SmsCode sent = smsCodes.get(code);
        if (sent == null) throw bad("Unknown SMS request, ask for a new code");
        if (!sent.userCode().equals(required(body, "userCode"))) throw bad("The SMS code is wrong");
        smsCodes.remove(code);
        Customer customer = customersByPhone.get(sent.phone());
        Map<String, Object> answer = new HashMap<>();
        answer.put("isCustomer", customer != null);
        if (customer != null) {
            answer.put("tokenType", "Bearer");
            answer.put("accessToken", newSession(customer));
        } else {
            String smsToken = randomId();
            smsTokens.put(smsToken, sent.phone());
            answer.put("smsToken", smsToken);
        }
        return answer;
    }

    private Object createCustomer(JsonObject body) {
        String smsToken = required(body, "smsToken");
        String phone = smsTokens.get(smsToken);
        if (phone == null) throw new HttpError(401, "The SMS token is not valid");
        if (customersByPhone.containsKey(phone)) throw bad("A customer with this phone number exists");
        Customer customer = new Customer();
        customer.id = randomId();
        customer.phoneNumber = phone;
        customer.firstName = required(body, "firstName");
        customer.lastName = required(body, "lastName");
        customer.emailAddress = email(required(body, "emailAddress"));
        customer.createdAt = TIME.format(Instant.now());
        customer.credit = config.get("freeCredit").getAsInt();
        smsTokens.remove(smsToken);
        customersByPhone.put(phone, customer);
        return Map.of("tokenType", "Bearer", "accessToken", newSession(customer));
    }

    private Object updateProfile(Customer customer, JsonObject body) {
        String defaultCardId = optional(body, "defaultCardId");
        if (defaultCardId != null) {
            Card chosen = card(customer, defaultCardId);
            customer.cards.forEach(card -> card.isDefault = card == chosen);
        }
        if (optional(body, "firstName") != null) customer.firstName = optional(body, "firstName");
        if (optional(body, "lastName") != null) customer.lastName = optional(body, "lastName");
        if (optional(body, "emailAddress") != null) customer.emailAddress = email(optional(body, "emailAddress"));
        if (optional(body, "phoneNumber") != null) customer.phoneNumber = optional(body, "phoneNumber");
        if (optional(body, "avatarURL") != null) customer.avatarURL = optional(body, "avatarURL");
        return customer;
    }

    private Object addCard(Customer customer, JsonObject body) {
        String nonce = required(body, "nonce");
        Matcher m = Pattern.compile("([A-Za-z ]+)-(\\d{4})").matcher(nonce);
        if (!m.matches()) throw bad("Unknown payment method nonce");
        if (!usedNonces.add(nonce)) throw bad("This payment method nonce was used already");
        Card card = new Card();
        card.id = randomId();
        card.brand = m.group(1);
        card.last4 = m.group(2);
        // The new card becomes the default one.
        customer.cards.forEach(other -> other.isDefault = false);
        card.isDefault = true;
        customer.cards.add(card);
        return card;
    }

    private Object deleteCard(Customer customer, String cardId) {
        Card card = customer.cards.stream().filter(c -> c.id.equals(cardId)).findFirst()
                .orElseThrow(() -> new HttpError(404, "No card " + cardId));
        customer.cards.remove(card);
        if (card.isDefault && !customer.cards.isEmpty()) customer.cards.get(0).isDefault = true;
        return null;
    }

    private Object newUpload(HttpExchange exchange) {
        String secret = randomId();
        String avatarId = randomId();
        uploads.put(secret, avatarId);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE;
        return Map.of("url", base + "avatars/" + avatarId + ".jpg", "upload", base + "uploads/" + secret);
    }

    private Object storeUpload(HttpExchange exchange, String secret, byte[] body) {
        String avatarId = uploads.get(secret);
        if (avatarId == null) throw new HttpError(404, "No upload " + secret);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("image/jpeg") || body.length == 0) throw bad("A JPEG image is expected");
        avatars.put(avatarId, body);
        return null;
    }

    private Object ordersOf(Customer customer) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.customerId.equals(customer.id)) list.add(0, order);
        }
        return list;
    }

    /** Prices the items from the catalogue; the customer's credit, if any, pays first. */
    private Order price(JsonObject body, Customer customer) {
        if (!body.has("items") || body.getAsJsonArray("items").isEmpty()) throw bad("The order has no items");
        Order order = new Order();
        Map<String, Integer> tagCounts = new HashMap<>();
        int count = 0;
        for (JsonElement element : body.getAsJsonArray("items")) {
            JsonObject line = element.getAsJsonObject();
            if (!line.has("quantity") || !line.has("product")) throw bad("Each item needs a quantity and a product");
            Item item = new Item();
            item.quantity = line.get("quantity").getAsInt();
            String productId = required(line.getAsJsonObject("product"), "id");
            item.product = catalogue.get(productId);
            if (item.product == null) throw bad("Unknown product " + productId);
            if (item.quantity < 1) throw bad("Quantity of " + item.product.name + " must be at least 1");
            order.items.add(item);
            order.total += item.quantity * item.product.price;
            count += item.quantity;
            for (String tag : item.product.tags) tagCounts.merge(tag, item.quantity, Integer::sum);
        }
        int maxItems = config.get("maxItems").getAsInt();
        if (count > maxItems) throw bad(text("order_limit_message", maxItems, null));
        for (Map.Entry<String, JsonElement> limit : config.getAsJsonObject("maxTagItems").entrySet()) {
            if (tagCounts.getOrDefault(limit.getKey(), 0) > limit.getValue().getAsInt()) {
                throw bad(text("tag_limit_message", limit.getValue().getAsInt(), limit.getKey()));
            }
        }
        order.merchantId = venue.merchantId;
        order.currency = venue.currency;
        int credit = customer == null ? 0 : Math.min(customer.credit, order.total);
        if (credit > 0) order.payments.add(payment("credit", "Free credit", credit));
        order.payments.add(payment("card", "Card", order.total - credit));
        return order;
    }

    private Object createOrder(JsonObject body, Customer customer) {
        Order order = price(body, customer);
        String cardId = optional(body, "cardId");
        Card card = cardId != null ? card(customer, cardId)
                : customer.cards.stream().filter(c -> c.isDefault).findFirst().orElse(null);
        Payment charge = order.payments.get(order.payments.size() - 1);
        if (charge.amount > 0 && card == null) throw bad("Add a card before ordering");
        if (card != null) charge.name = card.brand + " " + card.last4;
        customer.credit -= order.total - charge.amount;
        order.id = randomId();
        order.referenceId = String.valueOf(1001 + orders.size());
        order.createdAt = TIME.format(Instant.now());
        order.customerId = customer.id;
        order.stage = "waiting_for_activation";
        orders.put(order.id, order);
        System.out.println("Order " + order.id + " (" + order.referenceId + ") is waiting_for_activation");
        return order;
    }

    private Object submitOrder(Customer customer, String orderId, JsonObject body) {
        Order order = orders.get(orderId);
        if (order == null || !order.customerId.equals(customer.id)) throw new HttpError(404, "No order " + orderId);
        if (!venue.id.equals(optional(body, "venueId"))) throw bad("This order can only be collected at " + venue.name);
        if (!order.stage.equals("waiting_for_activation")) throw bad("This order is " + order.stage);
        order.stage = "collecting";
        return order;
    }

    private Customer customer(HttpExchange exchange, boolean required) {
        String token = accessToken(exchange);
        if (token == null && !required) return null;
        Customer customer = sessions.get(token);
        if (customer == null) throw new HttpError(401, "Unauthorized");
        return customer;
    }

    private static String accessToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header == null ? null : header.replaceFirst("^Bearer ", "");
    }

    private String newSession(Customer customer) {
        String token = randomId();
        sessions.put(token, customer);
        return token;
    }

    private static Card card(Customer customer, String cardId) {
        return customer.cards.stream().filter(c -> c.id.equals(cardId)).findFirst()
                .orElseThrow(() -> bad("Unknown card " + cardId));
    }

    private static Payment payment(String type, String name, int amount) {
        Payment payment = new Payment();
        payment.type = type;
        payment.name = name;
        payment.amount = amount;
        return payment;
    }

    private String text(String key, int limit, String tag) {
        String text = config.getAsJsonObject("strings").get(key).getAsString();
        return text.replace("{maximumItemCount}", String.valueOf(limit)).replace("{tag}", String.valueOf(tag));
    }

    private static String email(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Invalid email address");
        return email;
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!element.isJsonObject()) throw bad("A JSON object is expected");
        return element.getAsJsonObject();
    }

    private static String optional(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String required(JsonObject body, String key) {
        String value = optional(body, key);
        if (value == null || value.isBlank()) throw bad(key + " is required");
        return value;
    }

    private static HttpError bad(String message) {
        return new HttpError(400, message);
    }

    private static Matcher match(String regex, String route) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    private String randomId() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    private void sendMessage(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "application/json",
                gson.toJson(Map.of("message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
    }
}
