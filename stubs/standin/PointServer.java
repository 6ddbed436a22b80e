// Stand-in for the Location SDK's server (the one URL that the SDK's BDUrl setting names). One POST
// endpoint takes the SDK's wire format (TelegraphJsonCodec: {"c": class, "d": {"k": keys, "v": values}})
// and dispatches on the request's "c": it authenticates the device's credentials against
// data/zones.json, answers a rules request with the zones of that file that lie within its radius of
// the device, and records the check-ins and check-outs the device dispatches. Unknown credentials get
// a failure. Data files are read from stubs/standin/data, so run it from the project's root:
//   java -cp target/classes:<dependency classpath> standin.PointServer [port]
// and set the SDK's BDUrl preference to the URL it prints.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PointServer {
    static final Path DATA = Path.of("stubs", "standin", "data");
    static final String MODEL = "au.com.melmeren.application.model.";
    static final String API = "au.com.melmeren.web.api.model.";

    /** A check-in the device dispatched, and its check-out once that came. */
    public static class Visit {
        public String checkInId, zoneId, zoneName, ruleId, fenceId;
        public double latitude, longitude;
        public long checkedIn;
        public Long checkedOut;
        /** The device's azimuth, pitch and roll at the check-in, when it sent them. */
        public Map<String, JsonElement> attitude;
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Visit> visits = new LinkedHashMap<>();

    private PointServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(DATA.resolve("zones.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static PointServer start(int port) throws IOException {
        PointServer pointServer = new PointServer(port);
        pointServer.server.start();
        return pointServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The visits recorded so far, in the order their check-ins came. */
    public synchronized List<Visit> visits() {
        return new ArrayList<>(visits.values());
    }

    public static void main(String[] args) throws IOException {
        PointServer pointServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Location SDK server stand-in at " + pointServer.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String kind = request.get("c").getAsString();
            Map<String, JsonElement> fields = fields(request);
            if (!authentic(fields(fields.get("credentials").getAsJsonObject()))) {
                reply = kind.endsWith(".AuthenticationRequest")
                        ? object(API + "authentication.AuthenticationErrorResponse", "name", "InvalidCredentials",
                                "description", "Unknown API key, package or user name", "version", version())
                        : failure("InvalidCredentials", "Unknown API key, package or user name");
            } else if (kind.endsWith(".AuthenticationRequest")) {
                reply = object(API + "authentication.AuthenticationSuccessResponse", "message", "Authenticated",
                        "version", version());
            } else if (kind.endsWith(".RulesRequest")) {
                reply = rules(fields(fields.get("currentDevicePosition").getAsJsonObject()));
            } else if (kind.endsWith(".DispatchNotificationRequest")) {
                for (JsonElement notification : fields.get("notifications").getAsJsonObject().getAsJsonArray("d")) {
                    record(notification.getAsJsonObject());
                }
                reply = object(API + "notification.DispatchNotificationResponse", "success", true,
                        "responseMessage", "Recorded", "version", version());
            } else {
                reply = failure("UnknownRequest", "Unknown request " + kind);
            }
        } catch (RuntimeException e) {
            reply = failure("BadRequest", String.valueOf(e));
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private boolean authentic(Map<String, JsonElement> credentials) {
        JsonObject known = data.getAsJsonObject("credentials");
        return known.get("key").equals(credentials.get("apiKey"))
                && known.get("package").equals(credentials.get("packageName"))
                && known.get("username").equals(credentials.get("userName"));
    }

    /** The zones within the data's radius of the device, one rule each, valid for an area that size. */
    private JsonObject rules(Map<String, JsonElement> position) {
        double latitude = position.get("latitude").getAsDouble();
        double longitude = position.get("longitude").getAsDouble();
        double radius = data.get("radius").getAsDouble();
        JsonArray rules = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("zones")) {
            JsonObject zone = element.getAsJsonObject();
            double[] centre = centre(zone.getAsJsonArray("fences").get(0).getAsJsonObject());
            if (metres(latitude, longitude, centre[0], centre[1]) <= radius) {
                rules.add(rule(zone));
            }
        }
        JsonObject ruleSet = object(MODEL + "rules.RuleSet", "ID", "rules-" + latitude + "," + longitude,
                "validDateRange", object(MODEL + "time.DateRange", "start", System.currentTimeMillis(),
                        "interval", data.get("refreshSeconds").getAsDouble()),
                "validArea", circle(latitude, longitude, radius),
                "rules", set(rules));
        return object(API + "rules.RulesResponse", "rulesSet", ruleSet, "version", version());
    }

    /** A zone's rule: (any of its fences or its beacon) and its dates and its hours; its actions, then its check-in. */
    private JsonObject rule(JsonObject zone) {
        String id = zone.get("id").getAsString();
        JsonArray places = new JsonArray();
        for (JsonElement fence : zone.getAsJsonArray("fences")) {
            places.add(fenceFilter(fence.getAsJsonObject()));
        }
        if (zone.has("beacon")) {
            places.add(beaconFilter(zone.getAsJsonObject("beacon")));
        }
        JsonArray conditions = new JsonArray();
        conditions.add(object(MODEL + "filter.CompositeFilter", "id", id + "-places", "operator", 1, "filters", set(places)));
        JsonObject dates = zone.getAsJsonObject("dates");
        LocalDate start = LocalDate.parse(dates.get("start").getAsString());
        conditions.add(object(MODEL + "filter.CalendarDateRangeFilter", "id", id + "-dates", "calendarDateRange",
                object(MODEL + "time.CalendarDateRange", "start", object(MODEL + "time.CalendarDate",
                        "year", start.getYear(), "month", start.getMonthValue(), "day", start.getDayOfMonth()),
                        "interval", dates.get("days").getAsInt())));
        JsonObject hours = zone.getAsJsonObject("hours");
        LocalTime from = LocalTime.parse(hours.get("start").getAsString());
        conditions.add(object(MODEL + "filter.TimeOfDayRangeFilter", "id", id + "-hours", "timeOfDayRange",
                object(MODEL + "time.TimeOfDayRange", "start", object(MODEL + "time.TimeOfDay",
                        "hour", from.getHour(), "minute", from.getMinute(), "seconds", from.getSecond()),
                        "interval", hours.get("seconds").getAsDouble())));
        JsonArray actions = new JsonArray();
        for (JsonElement element : zone.getAsJsonArray("actions")) {
            actions.add(action(id, element.getAsJsonObject()));
        }
        actions.add(object(MODEL + "action.ZoneCheckInOutAction", "zoneId", id, "zoneName", zone.get("name"),
                "zoneDescription", zone.get("description"), "checkOut", zone.get("checkOut"),
                "notifyApplication", true, "suppressionSeconds", zone.get("suppressionSeconds")));
        JsonObject list = new JsonObject();
        list.addProperty("c", "java.util.ArrayList");
        list.add("d", actions);
        return object(MODEL + "rules.Rule", "name", id, "description", zone.get("name"),
                "filter", object(MODEL + "filter.CompositeFilter", "id", id, "operator", 0, "filters", set(conditions)),
                "actions", list);
    }

    private JsonObject action(String zoneId, JsonObject action) {
        String kind = action.get("kind").getAsString();
        List<Object> fields = new ArrayList<>(List.of("ID", zoneId + "-" + kind, "actionName", kind));
        switch (kind) {
            case "message":
                fields.addAll(List.of("title", action.get("title"), "message", action.get("message")));
                return object(MODEL + "action.MessageAction", fields.toArray());
            case "url":
                fields.addAll(List.of("url", action.get("url")));
                return object(MODEL + "action.URLAction", fields.toArray());
            case "speech":
                fields.addAll(List.of("text", action.get("text")));
                return object(MODEL + "action.SpeechAction", fields.toArray());
            case "sound":
                return object(MODEL + "action.SoundAction", fields.toArray());
            case "vibration":
                return object(MODEL + "action.VibrationAction", fields.toArray());
            default:
                throw new IllegalArgumentException("Unknown action kind " + kind);
        }
    }

    private JsonObject fenceFilter(JsonObject fence) {
        JsonObject geometry;
        if (fence.has("circle")) {
            JsonObject circle = fence.getAsJsonObject("circle");
            geometry = circle(circle.get("latitude").getAsDouble(), circle.get("longitude").getAsDouble(),
                    circle.get("radius").getAsDouble());
        } else {
            JsonArray vertices = new JsonArray();
            for (JsonElement vertex : fence.getAsJsonArray("polygon")) {
                vertices.add(point(vertex.getAsJsonArray().get(0).getAsDouble(), vertex.getAsJsonArray().get(1).getAsDouble()));
            }
            geometry = object(MODEL + "geo.Polygon", "vertices", set(vertices));
        }
        return object(MODEL + "filter.FenceFilter", "id", fence.get("id"), "name", fence.get("name"),
                "fence", object(MODEL + "geo.Fence", "ID", fence.get("id"), "name", fence.get("name"),
                        "accuracy", 1, "geometry", geometry));
    }

    /** The SDK watches a beacon once a fix's circle, widened by 30 m, lies within the beacon's range: 100 m here. */
    private JsonObject beaconFilter(JsonObject beacon) {
        JsonObject location = object(MODEL + "geo.Location", "point",
                point(beacon.get("latitude").getAsDouble(), beacon.get("longitude").getAsDouble()),
                "altitude", 0, "accuracy", 5, "altitudeAccuracy", 5);
        return object(MODEL + "filter.BeaconFilter", "id", beacon.get("id"), "name", beacon.get("name"),
                "proximity", beacon.get("proximity"),
                "beacon", object(MODEL + "beacon.Beacon", "ID", beacon.get("id"), "name", beacon.get("name"),
                        "macAddress", beacon.get("macAddress"), "txPower", -59, "range", 100, "type", 2,
                        "location", location));
    }

    private synchronized void record(JsonObject notification) {
        Map<String, JsonElement> fields = fields(notification);
        String id = fields.get("checkInNotificationId").getAsString();
        if (notification.get("c").getAsString().endsWith(".CheckInNotification")) {
            Visit visit = new Visit();
            visit.checkInId = id;
            visit.zoneId = text(fields.get("zoneId"));
            visit.zoneName = text(fields.get("zoneName"));
            visit.ruleId = text(fields.get("ruleId"));
            visit.fenceId = text(fields.get("fenceId"));
            visit.checkedIn = fields.get("creationDate").getAsLong();
            Map<String, JsonElement> sample = fields(fields.get("positionSample").getAsJsonObject());
            Map<String, JsonElement> point = fields(fields(sample.get("location").getAsJsonObject()).get("point").getAsJsonObject());
            visit.latitude = point.get("latitude").getAsDouble();
            visit.longitude = point.get("longitude").getAsDouble();
            JsonElement attitude = fields.get("devicePhysicalOrientation");
            visit.attitude = attitude == null || attitude.isJsonNull() ? null : fields(attitude.getAsJsonObject());
            visits.put(id, visit);
            System.out.println("Check-in " + id + " at " + visit.zoneName + " (" + visit.zoneId + ")");
        } else if (visits.containsKey(id)) {
            visits.get(id).checkedOut = fields.get("checkOutTime").getAsLong();
            System.out.println("Check-out " + id + " from " + visits.get(id).zoneName);
        } else {
            throw new IllegalArgumentException("Check-out of an unknown check-in " + id);
        }
    }

    private static JsonObject failure(String name, String reason) {
        return object(API + "GenericFailureResponse", "name", name, "reason", reason, "description", reason,
                "version", version());
    }

    private static JsonObject version() {
        return object("au.com.melmeren.util.Version", "major", 1, "minor", 6, "revision", 0);
    }

    private static JsonObject circle(double latitude, double longitude, double radius) {
        return object(MODEL + "geo.Circle", "center", point(latitude, longitude), "radius", radius);
    }

    private static JsonObject point(double latitude, double longitude) {
        return object("au.com.melmeren.model.geo.Point", "latitude", latitude, "longitude", longitude);
    }

    private static double[] centre(JsonObject fence) {
        if (fence.has("circle")) {
            JsonObject circle = fence.getAsJsonObject("circle");
            return new double[] {circle.get("latitude").getAsDouble(), circle.get("longitude").getAsDouble()};
        }
        JsonArray vertex = fence.getAsJsonArray("polygon").get(0).getAsJsonArray();
        return new double[] {vertex.get(0).getAsDouble(), vertex.get(1).getAsDouble()};
    }

    /** Great-circle distance in metres. */
    private static double metres(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
                * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** An object on the wire: its class and its keys with their values, in pairs. */
    private static JsonObject object(String type, Object... pairs) {
        JsonArray keys = new JsonArray();
        JsonArray values = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            keys.add((String) pairs[i]);
            Object value = pairs[i + 1];
            values.add(value == null ? JsonNull.INSTANCE
                    : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : new JsonPrimitive(value.toString()));
        }
        JsonObject d = new JsonObject();
        d.add("k", keys);
        d.add("v", values);
        JsonObject result = new JsonObject();
        result.addProperty("c", type);
        result.add("d", d);
        return result;
    }

    private static JsonObject set(JsonArray items) {
        JsonObject result = new JsonObject();
        result.addProperty("c", "java.util.HashSet");
        result.add("d", items);
        return result;
    }

    /** An object's keys with their values. */
    private static Map<String, JsonElement> fields(JsonObject object) {
        JsonObject d = object.getAsJsonObject("d");
        Map<String, JsonElement> result = new HashMap<>();
        for (int i = 0; i < d.getAsJsonArray("k").size(); i++) {
            result.put(d.getAsJsonArray("k").get(i).getAsString(), d.getAsJsonArray("v").get(i));
        }
        return result;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
