/*
 * Stand-in for the fleet API (https://api.fleet.example:3006/<index>/...) and the command host
 * (https://web.fleet-commands.example/util/command/comando.php), which can't be had. One small HTTP
 * server on a free loopback port answers both; point the app at it with the system property
 * velrenix.server = url(). Data comes from seed.json beside this file (day offsets become real dates
 * at start); answers are computed from the request and the stored state.
 */
package velrenix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {

    /** An answer other than 200. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final long tokenMillis;
    private final Map<String, JsonObject> tokenUser = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final Map<String, Integer> updateCursor = new HashMap<>();
    private final Map<String, Integer> streetviewCount = new HashMap<>();

    /** Commands posted to comando.php, per vehicle: {comando, model, type, channel, user, date, time}. */
    public final Map<String, JsonArray> sentCommands = new HashMap<>();
    /** Preop uploads per company: operations, filled_items, remembers, signs. */
    public final Map<String, JsonObject> preopUploads = new HashMap<>();

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    private StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        byte[] text = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/velrenix/stub/seed.json"));
        seed = new Gson().fromJson(new String(text, StandardCharsets.UTF_8), JsonObject.class);
        tokenMillis = seed.get("tokenMinutes").getAsLong() * 60000L;
        for (JsonElement e : seed.getAsJsonArray("vehicles")) toDate(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("history")) toDate(e.getAsJsonObject());

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Lets every issued token expire, so the next call answers "jwt expired". */
    public void expireTokens() {
        for (String token : tokenExpiry.keySet()) tokenExpiry.put(token, 0L);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> form = parseForm("GET".equals(ex.getRequestMethod())
                    ? (query == null ? "" : query) : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            body = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), form,
                    ex.getRequestHeaders().getFirst("Authorization")).toString();
        } catch (Fail f) {
            code = f.code;
            JsonObject error = new JsonObject();
            error.addProperty("message", f.getMessage());
            body = error.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 400;
            body = "{\"message\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private JsonElement route(String method, String path, Map<String, String> f, String auth) {
        if (path.equals("/auth/login")) return login(f);
        if (path.equals("/auth/refresh")) return refresh(auth);
        if (path.equals("/util/command/comando.php")) return command(method, f, auth);

        // /<index>/app/...
        String[] parts = path.split("/", 3);
        if (parts.length < 3) throw new Fail(404, "not found");
        JsonObject user = bearer(auth);
        if (!parts[1].equals(str(user, "index"))) throw new Fail(403, "wrong index");
        String company = str(user, "company");
        boolean get = method.equals("GET");

        switch (parts[2]) {
            case "app/content/movil": return movils(company, f.get("date"), f.get("movil"));
            case "app/content/updates": return updates(company, f.get("movil"));
            case "app/content/route": return routing(f);
            case "app/content/streetview": return streetview(user);
            case "app/content/history": return records(company, f, false);
            case "app/content/run/alert_history": return records(company, f, true);
            case "app/content/events": return events(company, f.get("movil"));
            case "app/content/run/command": return commandList(company, f.get("movil"), f.get("model"));
            case "app/content/run/model_avl": return models(company);
            case "app/content/run/command_massive": return movilsOfModel(user, f);
            case "app/content/manager_mc": return get ? mcDevices(company) : setMcDevice(company, f);
            case "app/content/auth_mc": return get ? mcAuth(company) : setMcAuth(company, f);
            case "app/content/group_list": return byCompany("groups", company);
            case "app/content/config_fast_mc": return configFastMc(company, f);
            case "app/preoperational/get_cars": return catalogue(company, "cars");
            case "app/preoperational/get_drivers": return catalogue(company, "drivers");
            case "app/preoperational/get_categories": return catalogue(company, "categories");
            case "app/preoperational/get_items": return catalogue(company, "items");
            case "app/preoperational/set_operation": return setOperation(company, f);
            case "app/preoperational/set_filled_item": return setFilledItem(company, f);
            case "app/preoperational/set_remember": return setRemember(company, f);
            case "app/preoperational/set_sign": return setSign(company, f);
            default: throw new Fail(404, "not found");
        }
    }

    // ---------------------------------------------------------------- auth

    private JsonElement login(Map<String, String> f) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "user").equals(f.get("user")) && str(u, "password").equals(f.get("password"))
                    && str(u, "company").equals(f.get("key_company"))) {
                LocalDate expiry = LocalDate.now().plusDays(u.get("expiryDays").getAsInt());
                if (expiry.isBefore(LocalDate.now())) throw new Fail(403, "account expired");
                JsonObject a = new JsonObject();
                a.addProperty("token", issueToken(u));
                a.addProperty("index", str(u, "index"));
                a.addProperty("user_id", u.get("id").getAsInt());
                a.addProperty("user_api", str(u, "userApi"));
                a.addProperty("pass_api", str(u, "passApi"));
                a.addProperty("name", str(u, "name"));
                a.addProperty("last_name", str(u, "lastName"));
                a.addProperty("email", str(u, "email"));
                a.addProperty("phone", str(u, "phone"));
                a.addProperty("expiration", expiry.toString());
                a.addProperty("app_title", str(u, "appTitle"));
                a.addProperty("cdi", str(u, "cdi"));
                a.add("modules", u.get("modules"));
                return a;
            }
        }
        throw new Fail(401, "invalid credentials");
    }

    /** Any token this server issued, expired or not, buys a new one. */
    private JsonElement refresh(String auth) {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject user = tokenUser.remove(token);
        tokenExpiry.remove(token);
        if (user == null) throw new Fail(401, "invalid token");
        JsonObject a = new JsonObject();
        a.addProperty("token", issueToken(user));
        return a;
    }

    private String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokenUser.put(token, user);
        tokenExpiry.put(token, System.currentTimeMillis() + tokenMillis);
        return token;
    }

    private JsonObject bearer(String auth) {
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        JsonObject user = tokenUser.get(token);
        if (user == null) throw new Fail(401, "invalid token");
        if (tokenExpiry.get(token) < System.currentTimeMillis()) throw new Fail(401, "jwt expired");
        return user;
    }

    // ---------------------------------------------------------------- vehicles and maps

    private JsonArray movils(String company, String date, String movil) {
        JsonArray list = new JsonArray();
        for (JsonObject v : vehicles(company)) {
            if (!empty(date) && !date.equals(str(v, "date"))) continue;
            if (!empty(movil) && !movil.equals(str(v, "movil"))) continue;
            JsonObject o = v.deepCopy();
            o.remove("company");
            JsonObject marker = new JsonObject();
            marker.add("marker", o.remove("marker"));
            JsonArray images = new JsonArray();
            images.add(marker);
            o.add("images", images);
            list.add(o);
        }
        return list;
    }

    /** The next seeded update of the vehicle, stamped now; [] when it has none. */
    private JsonArray updates(String company, String movil) {
        JsonArray list = new JsonArray();
        JsonArray seeded = seed.getAsJsonObject("updates").getAsJsonArray(movil);
        if (vehicle(company, movil) == null || seeded == null || seeded.size() == 0) return list;
        int i = updateCursor.getOrDefault(movil, 0);
        updateCursor.put(movil, i + 1);
        JsonObject u = seeded.get(i % seeded.size()).getAsJsonObject().deepCopy();
        u.addProperty("date", LocalDate.now().toString());
        u.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        list.add(u);
        return list;
    }

    /** Along the start's parallel, then its meridian: "lon lat" pairs; total 0 past maxRouteKm. */
    private JsonObject routing(Map<String, String> f) {
        double lat1 = Double.parseDouble(f.get("lat1")), lon1 = Double.parseDouble(f.get("lon1"));
        double lat2 = Double.parseDouble(f.get("lat2")), lon2 = Double.parseDouble(f.get("lon2"));
        JsonObject a = new JsonObject();
        if (km(lat1, lon1, lat2, lon2) > seed.get("maxRouteKm").getAsDouble()) {
            a.addProperty("total", 0);
            a.addProperty("route", "");
            return a;
        }
        int steps = 10;
        List<String> points = new ArrayList<>();
        for (int i = 0; i <= steps; i++) points.add(pair(lon1 + (lon2 - lon1) * i / steps, lat1));
        for (int i = 1; i <= steps; i++) points.add(pair(lon2, lat1 + (lat2 - lat1) * i / steps));
        a.addProperty("total", points.size());
        a.addProperty("route", String.join(",", points));
        return a;
    }

    private JsonObject streetview(JsonObject user) {
        String key = str(user, "user");
        streetviewCount.put(key, streetviewCount.getOrDefault(key, 0) + 1);
        JsonObject a = new JsonObject();
        a.addProperty("status", "OK");
        a.addProperty("requests", streetviewCount.get(key));
        return a;
    }

    // ---------------------------------------------------------------- history and alarms

    /**
     * {"total", "data"} of the vehicle's records: by date or by timestamps "dT H:mm:ss,dT H:mm:ss",
     * by event / events (comma list), sort "-timestamp" newest first. Alerts keep only alert events.
     */
    private JsonObject records(String company, Map<String, String> f, boolean alerts) {
        String movil = f.get("movil");
        Set<String> events = new LinkedHashSet<>();
        for (String e : (nvl(f.get("events")) + "," + nvl(f.get("event"))).split(",")) {
            if (!e.trim().isEmpty()) events.add(e.trim());
        }
        String from = null, to = null;
        if (!empty(f.get("timestamps"))) {
            String[] range = f.get("timestamps").split(",");
            from = stamp(range[0]);
            to = stamp(range[1]);
        }
        List<JsonObject> found = new ArrayList<>();
        JsonArray alertEvents = seed.getAsJsonArray("alertEvents");
        boolean own = vehicle(company, movil) != null;
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject r = e.getAsJsonObject();
            String when = str(r, "date") + " " + str(r, "time");
            if (!own || !movil.equals(str(r, "movil"))) continue;
            if (from != null && (when.compareTo(from) < 0 || when.compareTo(to) > 0)) continue;
            if (from == null && !empty(f.get("date")) && !f.get("date").equals(str(r, "date"))) continue;
            if (!events.isEmpty() && !events.contains(str(r, "event"))) continue;
            if (alerts && !alertEvents.contains(r.get("event"))) continue;
            found.add(r);
        }
        boolean newestFirst = nvl(f.get("sort")).startsWith("-");
        found.sort((a, b) -> {
            int c = (str(a, "date") + str(a, "time")).compareTo(str(b, "date") + str(b, "time"));
            return newestFirst ? -c : c;
        });
        JsonArray data = new JsonArray();
        for (JsonObject r : found) data.add(r);
        JsonObject a = new JsonObject();
        a.addProperty("total", data.size());
        a.add("data", data);
        return a;
    }

    private JsonObject events(String company, String movil) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement e : seed.getAsJsonArray("history")) {
            JsonObject r = e.getAsJsonObject();
            if (vehicle(company, movil) != null && movil.equals(str(r, "movil"))) names.add(str(r, "event"));
        }
        JsonArray data = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("evento", name);
            data.add(o);
        }
        JsonObject a = new JsonObject();
        a.addProperty("total", data.size());
        a.add("data", data);
        return a;
    }

    // ---------------------------------------------------------------- remote commands

    /** Commands of the model (or of the vehicle's model when model is empty). */
    private JsonArray commandList(String company, String movil, String model) {
        JsonObject v = vehicle(company, movil);
        if (!empty(movil) && v == null) return new JsonArray();
        String m = !empty(model) ? model : v != null ? str(v, "model") : "";
        JsonArray list = seed.getAsJsonObject("commands").getAsJsonArray(m);
        return list != null ? list : new JsonArray();
    }

    private JsonArray models(String company) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject v : vehicles(company)) names.add(str(v, "model"));
        JsonArray list = new JsonArray();
        for (String name : names) {
            JsonObject o = new JsonObject();
            o.addProperty("model", name);
            list.add(o);
        }
        return list;
    }

    /** The model's vehicles, and its commands as "name:command" (the name without its HTML tags). */
    private JsonObject movilsOfModel(JsonObject user, Map<String, String> f) {
        if (!String.valueOf(user.get("id").getAsInt()).equals(f.get("id"))) throw new Fail(403, "wrong user id");
        JsonArray list = new JsonArray();
        for (JsonObject v : vehicles(str(user, "company"))) {
            if (!str(v, "model").equals(f.get("model"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("movil", str(v, "movil"));
            list.add(o);
        }
        JsonArray commands = new JsonArray();
        for (JsonElement e : commandList(str(user, "company"), "", f.get("model"))) {
            commands.add(str(e.getAsJsonObject(), "name").replaceAll("<[^>]*>", "") + ":" + str(e.getAsJsonObject(), "command"));
        }
        JsonObject a = new JsonObject();
        a.add("moviles", list);
        a.add("commands", commands);
        return a;
    }

    /**
     * Command host, Basic userApi:passApi. POST index, movil, comando, model, type (1 single, 2 OTA,
     * 3 SMS) stores the command; GET ?movil= lists what was stored for the vehicle.
     */
    private JsonElement command(String method, Map<String, String> f, String auth) {
        JsonObject user = null;
        if (auth != null && auth.startsWith("Basic ")) {
            String[] pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (pair.length == 2 && str(u, "userApi").equals(pair[0]) && str(u, "passApi").equals(pair[1])) user = u;
            }
        }
        if (user == null) throw new Fail(401, "invalid credentials");
        String company = str(user, "company");
        JsonObject v = vehicle(company, f.get("movil"));
        if (v == null) throw new Fail(404, "unknown movil");
        JsonArray log = sentCommands.computeIfAbsent(str(v, "movil"), k -> new JsonArray());
        if (method.equals("GET")) return log;

        if (!str(user, "index").equals(f.get("index"))) throw new Fail(403, "wrong index");
        boolean known = false;
        for (JsonElement c : commandList(company, str(v, "movil"), "")) {
            known |= str(c.getAsJsonObject(), "command").equals(f.get("comando"));
        }
        if (!known) throw new Fail(400, "command not valid for this model");
        JsonObject sent = new JsonObject();
        sent.addProperty("comando", f.get("comando"));
        sent.addProperty("model", str(v, "model"));
        sent.addProperty("type", nvl(f.get("type")));
        sent.addProperty("channel", "3".equals(f.get("type")) ? "SMS" : "OTA");
        sent.addProperty("user", str(user, "user"));
        sent.addProperty("date", LocalDate.now().toString());
        sent.addProperty("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        log.add(sent);
        JsonObject a = new JsonObject();
        a.addProperty("status", "OK");
        a.addProperty("id", log.size());
        return a;
    }

    // ---------------------------------------------------------------- MC

    private JsonArray mcDevices(String company) {
        JsonArray list = new JsonArray();
        for (JsonElement e : byCompany("mcDevices", company)) {
            JsonObject d = e.getAsJsonObject();
            JsonObject group = find("groups", company, "idGroup", d.get("idGroup").getAsInt());
            d.addProperty("nameGroup", group != null ? str(group, "nameGroup") : "null");
            list.add(d);
        }
        return list;
    }

    private JsonObject setMcDevice(String company, Map<String, String> f) {
        JsonObject d = find("mcDevices", company, "id", Integer.parseInt(f.get("id")));
        if (d != null) d.addProperty("status", Boolean.parseBoolean(f.get("status")));
        return cod(d != null ? "5001" : "5000");
    }

    private JsonArray mcAuth(String company) {
        return byCompany("mcAuth", company);
    }

    /** status 1 accepts (the device takes the new IMEI), 2 declines. */
    private JsonObject setMcAuth(String company, Map<String, String> f) {
        JsonObject r = find("mcAuth", company, "id", Integer.parseInt(f.get("id")));
        String status = f.get("status");
        if (r == null || !(status.equals("1") || status.equals("2"))) return cod("6000");
        r.addProperty("status", status);
        if (status.equals("1")) {
            for (JsonObject d : stored("mcDevices", company)) {
                if (str(d, "nameDevice").equals(str(r, "nameDevice"))) d.addProperty("idDevice", str(r, "deviceNew"));
            }
        }
        return cod("6001");
    }

    /** group (id), movil, device (platform id), imei: reassigns the device. */
    private JsonObject configFastMc(String company, Map<String, String> f) {
        JsonObject d = null;
        for (JsonObject e : stored("mcDevices", company)) {
            if (str(e, "idDeviceSystem").equals(f.get("device"))) d = e;
        }
        int group = Integer.parseInt(f.get("group"));
        JsonObject a = new JsonObject();
        if (d == null || find("groups", company, "idGroup", group) == null || vehicle(company, f.get("movil")) == null
                || empty(f.get("imei"))) {
            a.addProperty("status", "ERROR");
            return a;
        }
        d.addProperty("idGroup", group);
        d.addProperty("movil", f.get("movil"));
        d.addProperty("idDevice", f.get("imei"));
        a.addProperty("status", "OK");
        return a;
    }

    private static JsonObject cod(String cod) {
        JsonObject a = new JsonObject();
        a.addProperty("cod", cod);
        return a;
    }

    // ---------------------------------------------------------------- preop

    private JsonArray catalogue(String company, String name) {
        JsonObject c = seed.getAsJsonObject("preop").getAsJsonObject(company);
        return c != null ? c.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject uploads(String company) {
        return preopUploads.computeIfAbsent(company, k -> {
            JsonObject o = new JsonObject();
            for (String n : new String[]{"operations", "filled_items", "remembers", "signs"}) o.add(n, new JsonArray());
            return o;
        });
    }

    private static boolean hasId(JsonArray list, String key, String id) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(id)) return true;
        return false;
    }

    private JsonArray setOperation(String company, Map<String, String> f) {
        if (!hasId(catalogue(company, "cars"), "car_id", f.get("car_id"))
                || !hasId(catalogue(company, "drivers"), "dri_id", f.get("dri_id"))) throw new Fail(400, "unknown car or driver");
        uploads(company).getAsJsonArray("operations").add(store(f));
        return ack("operations", "id", Integer.parseInt(f.get("ope_id")));
    }

    private JsonArray setFilledItem(String company, Map<String, String> f) {
        if (!hasId(uploads(company).getAsJsonArray("operations"), "ope_id", f.get("ope_id"))) throw new Fail(404, "unknown operation");
        uploads(company).getAsJsonArray("filled_items").add(store(f));
        JsonArray a = ack("filled_items", "ope_id", Integer.parseInt(f.get("ope_id")));
        a.get(0).getAsJsonObject().addProperty("ite_id", Integer.parseInt(f.get("ite_id")));
        return a;
    }

    private JsonArray setRemember(String company, Map<String, String> f) {
        uploads(company).getAsJsonArray("remembers").add(store(f));
        JsonArray a = ack("remembers", "owner", f.get("type"));
        a.get(0).getAsJsonObject().addProperty("object_id", f.get("object_id"));
        a.get(0).getAsJsonObject().addProperty("desc", f.get("desc"));
        return a;
    }

    /** sign: the PNG, Base64; stored as its byte count. */
    private JsonArray setSign(String company, Map<String, String> f) {
        JsonObject s = new JsonObject();
        s.addProperty("ope_id", f.get("ope_id"));
        s.addProperty("date", f.get("date"));
        s.addProperty("bytes", Base64.getDecoder().decode(nvl(f.get("sign"))).length);
        uploads(company).getAsJsonArray("signs").add(s);
        return ack("sign", "ope_id", Integer.parseInt(f.get("ope_id")));
    }

    private static JsonObject store(Map<String, String> f) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    private static JsonArray ack(String process, String key, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("process", process);
        if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, (String) value);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> vehicles(String company) {
        return stored("vehicles", company);
    }

    private JsonObject vehicle(String company, String movil) {
        for (JsonObject v : vehicles(company)) if (str(v, "movil").equals(movil)) return v;
        return null;
    }

    /** The stored entries of the seed list that belong to the company. */
    private List<JsonObject> stored(String list, String company) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), "company").equals(company)) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Copies of the company's entries, without the company field. */
    private JsonArray byCompany(String list, String company) {
        JsonArray out = new JsonArray();
        for (JsonObject e : stored(list, company)) {
            JsonObject o = e.deepCopy();
            o.remove("company");
            out.add(o);
        }
        return out;
    }

    /** The stored (not copied) entry of the company with key == id. */
    private JsonObject find(String list, String company, String key, int id) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "company").equals(company) && o.get(key).getAsInt() == id) return o;
        }
        return null;
    }

    /** "day" offset to a "date" of today's calendar. */
    private static void toDate(JsonObject o) {
        o.addProperty("date", LocalDate.now().plusDays(o.remove("day").getAsInt()).toString());
    }

    /** "yyyy-MM-ddTH:mm[:ss]" to "yyyy-MM-dd HH:mm:ss". */
    private static String stamp(String text) {
        String[] dt = text.trim().split("T");
        String[] t = dt[1].split(":");
        return String.format(Locale.US, "%s %02d:%02d:%02d", dt[0], Integer.parseInt(t[0]), Integer.parseInt(t[1]),
                t.length > 2 ? Integer.parseInt(t[2]) : 0);
    }

    private static String pair(double lon, double lat) {
        return String.format(Locale.US, "%.6f %.6f", lon, lat);
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String field : text.split("&")) {
            if (field.isEmpty()) continue;
            String[] kv = field.split("=", 2);
            try {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        in.close();
        return out.toByteArray();
    }
}
