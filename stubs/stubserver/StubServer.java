/*
 * Stand-in for the servers that the app and its SDK call and that can't be had here: the
 * attendance API (networking/APIServices.kt), the face endpoints (app/face/auth/FaceAuthenticator),
 * the attendance planner (com.vallelia.peoplefirst.AttendancePlannerApi) and the analytics collect
 * endpoint. One HTTP server on 127.0.0.1 that computes every answer from the request and from the
 * employees, offices and regions of stubserver/data.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import common.GeoDefaults;
import utils.CrossPlatformCrypt;

public class StubServer {

    /** How long an access token stays valid; an older one is answered with refreshTokenCode. */
    public volatile long tokenLifetimeMillis = 30 * 60 * 1000L;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stubserver");
        thread.setDaemon(true);
        return thread;
    });
    private final JsonObject data;
    private final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> marks = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> references = new ConcurrentHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();

    /** An issued access token: its employee, when it was issued, and whether a refresh replaced it. */
    private static final class Token {
        final String empId;
        volatile long issuedAt = now();
        volatile boolean replaced;

        Token(String empId) {
            this.empId = empId;
        }
    }

    private interface Answer {
        JsonObject answer(JsonObject caller) throws Exception;
    }

    private StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The recorded attendance marks, oldest first. */
    public List<JsonObject> marks() {
        return marks;
    }

    /** The reference face image uploaded for the employee, or null. */
    public byte[] reference(String empId) {
        return references.get(empId);
    }

    /** What the analytics collect endpoint received: each with its "path" and "body". */
    public List<JsonObject> events() {
        return events;
    }

    /** Makes every token issued so far older than its lifetime. */
    public void expireTokens() {
        for (Token token : tokens.values()) token.issuedAt = 0;
    }

    /** Marks every token issued so far as replaced by a refresh. */
    public void replaceTokens() {
        for (Token token : tokens.values()) token.replaced = true;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        long started = now();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        byte[] body = ex.getRequestBody().readAllBytes();
        JsonObject answer;
        try {
            switch (path) {
                case "/authservice/getToken":
                    answer = getToken(json(body));
                    break;
                case "/getAccessToken.json":
                    answer = refreshToken(ex);
                    break;
                case "/location/getCustomPoi":
                    answer = authorised(ex, caller -> customPoi(query(ex)));
                    break;
                case "/location/getCustomPoiHierarchy":
                    answer = authorised(ex, caller -> childOffices(query(ex).get("poiId")));
                    break;
                case "/location/validateRegion":
                    answer = authorised(ex, caller -> validateRegion(json(body)));
                    break;
                case "/terminalSearch.json":
                    answer = authorised(ex, caller -> terminalSearch(caller, json(body)));
                    break;
                case "/markInMarkOut.json":
                    answer = authorised(ex, caller -> markInMarkOut(caller, json(body)));
                    break;
                case "/uploadreference.json":
                    answer = authorised(ex, caller -> face(caller, multipart(body), true));
                    break;
                case "/verifyfr.json":
                    answer = authorised(ex, caller -> face(caller, multipart(body), false));
                    break;
                case "/attendancePlanner":
                    answer = planner(ex.getRequestHeaders().getFirst("Cookie"));
                    break;
                default:
                    if (path.startsWith("/employeeImage/")) {
                        byte[] image = references.get(path.substring("/employeeImage/".length()));
                        send(ex, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                        return;
                    }
                    if (path.equals("/") || path.equals("/transaction/details")) {
                        send(ex, 200, "text/html; charset=utf-8", checkoutPage(path, new String(body, StandardCharsets.UTF_8)));
                        return;
                    }
                    if (!path.startsWith("/collect/") || !ex.getRequestMethod().equals("POST")) {
                        byte[] answer404 = error("No such endpoint").toString().getBytes(StandardCharsets.UTF_8);
                        send(ex, 404, "application/json", answer404);
                        return;
                    }
                    answer = collect(path, body);
            }
        } catch (Exception e) {
            answer = error("Bad request: " + e);
        }
        answer.addProperty("latency", now() - started);
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The checkout page: shows the posted form (or the transaction details), lets the app ask it about
     * the back key, shows what the app hands back, and ends the checkout through the app's bridge.
     */
    private static byte[] checkoutPage(String path, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String intent = fields.getOrDefault("intentid", "");
        String heading = path.equals("/") ? fields.getOrDefault("headingText", "Checkout") : "Transaction details";
        String html = "<html><body style=\"background:" + fields.getOrDefault("bodyBgColor", "#fff") + "\">"
                + "<h3>" + heading + "</h3><p>Intent " + intent + "</p><p id=\"result\"></p>"
                + "<button onclick=\"end('SUCCESS','Paid " + intent + "')\">Pay</button><script>"
                + "function bridge(){for(var k in window){if(window[k]&&window[k].setResult)return window[k];}}"
                + "function end(s,m){var b=bridge();if(b)b.setResult(s,m);}"
                + "function onBackPress(){return false;}"
                + "function onResult(o){document.getElementById('result').textContent=JSON.stringify(o);}"
                + "</script></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the answer for the employee whose token the request carries, or answers the token's code. */
    private JsonObject authorised(HttpExchange ex, Answer answer) throws Exception {
        String value = ex.getRequestHeaders().getFirst(GeoDefaults.instance.tokenHeader());
        if (value == null) value = ex.getRequestHeaders().getFirst("access_token");
        Token token = value == null ? null : tokens.get(value);
        if (token == null) return failure(GeoDefaults.instance.requestedCode(), "Access token missing or unknown");
        if (token.replaced) {
            return failure(GeoDefaults.instance.tokenExpiredCode(), "Access token replaced by a refresh");
        }
        if (now() - token.issuedAt > tokenLifetimeMillis) {
            return failure(GeoDefaults.instance.refreshTokenCode(), "Access token expired");
        }
        return answer.answer(employee("empId", token.empId));
    }

    private JsonObject getToken(JsonObject request) {
        JsonObject employee = employee("cookie", text(request.getAsJsonObject("GetTokenRequest"), "cookie"));
        if (employee == null) return error("Session not valid, please log in again");
        String token = issue(employee);
        JsonObject loginFlow = data.getAsJsonObject("loginFlow").deepCopy();
        loginFlow.addProperty("frenabled", employee.get("frEnabled").getAsBoolean());
        loginFlow.addProperty("referenceUploaded", referenceUploaded(employee));
        loginFlow.addProperty("terminalAttendanceFlag", employee.get("terminalAccess").getAsBoolean());
        JsonObject response = tokenResponse(employee, token);
        for (String key : new String[] {"emailId", "empType", "mobileNumber", "name", "workLocationId"}) {
            response.add(key, employee.get(key));
        }
        JsonArray poi = new JsonArray();
        JsonObject workLocation = office(employee.get("workLocationId").getAsString());
        if (workLocation != null) poi.add(workLocation);
        response.add("poi", poi);
        response.addProperty("agentCode", "");
        response.addProperty("scope", "attendance");
        response.addProperty("count", String.valueOf(today(employee.get("empId").getAsString()).size()));
        JsonObject answer = success();
        answer.add("buId", employee.get("buId"));
        answer.add("loginFlow", loginFlow);
        answer.addProperty("message", "Welcome " + employee.get("name").getAsString());
        answer.addProperty("managerApprovalCount", 0);
        answer.addProperty("managerApprovalStatus", false);
        answer.add("response", response);
        return answer;
    }

    /** Replaces the token the request carries with a new one for the same employee. */
    private JsonObject refreshToken(HttpExchange ex) {
        Token old = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst(GeoDefaults.instance.tokenHeader())));
        if (old == null) return failure(GeoDefaults.instance.requestedCode(), "Access token missing or unknown");
        old.replaced = true;
        JsonObject employee = employee("empId", old.empId);
        JsonObject answer = success();
        answer.addProperty("managerApprovalCount", 0);
        answer.addProperty("managerApprovalStatus", false);
        answer.add("response", tokenResponse(employee, issue(employee)));
        return answer;
    }

    private String issue(JsonObject employee) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Token(employee.get("empId").getAsString()));
        return token;
    }

    private static JsonObject tokenResponse(JsonObject employee, String token) {
        JsonObject response = new JsonObject();
        response.addProperty("accessToken", token);
        response.addProperty("verifiedAccessToken", token);
        response.add("empId", employee.get("empId"));
        return response;
    }

    /** The top-level offices within the radius of the location, nearest first. */
    private JsonObject customPoi(Map<String, String> query) {
        String[] location = String.valueOf(query.get("location")).split(",");
        double lat;
        double lon;
        double radius;
        try {
            lat = Double.parseDouble(location[0]);
            lon = Double.parseDouble(location[location.length - 1]);
            radius = Double.parseDouble(query.getOrDefault("radius", "5000"));
        } catch (NumberFormatException e) {
            return error("Invalid location " + query.get("location"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("offices")) {
            JsonObject office = element.getAsJsonObject();
            if (!office.has("parent") && distance(office, lat, lon) <= radius) found.add(office);
        }
        found.sort(Comparator.comparingDouble(office -> distance(office, lat, lon)));
        JsonArray poi = new JsonArray();
        for (JsonObject office : found) poi.add(poi(office));
        JsonObject poiList = new JsonObject();
        poiList.addProperty("pageNumber", 1);
        poiList.add("poi", poi);
        poiList.addProperty("referenceId", lat + "," + lon + "," + radius);
        poiList.addProperty("totalPages", 1);
        JsonObject answer = success();
        answer.add("poiList", poiList);
        return answer;
    }

    private JsonObject childOffices(String poiId) {
        if (office(poiId) == null) return error("Unknown office " + poiId);
        JsonArray poi = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("offices")) {
            JsonObject office = element.getAsJsonObject();
            if (poiId.equals(text(office, "parent"))) poi.add(poi(office));
        }
        JsonObject poiDetails = new JsonObject();
        poiDetails.add("poi", poi);
        JsonObject answer = success();
        answer.add("poiDetails", poiDetails);
        return answer;
    }

    /** The address of the region the encrypted position lies in. */
    private JsonObject validateRegion(JsonObject request) {
        double lat = Double.parseDouble(decrypt(text(request, "lat")));
        double lon = Double.parseDouble(decrypt(text(request, "lng")));
        for (JsonElement element : data.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject();
            if (distance(region, lat, lon) <= region.get("radius").getAsDouble()) {
                JsonObject address = region.getAsJsonObject("address").deepCopy();
                address.addProperty("lat", lat);
                address.addProperty("lon", lon);
                JsonObject response = new JsonObject();
                response.add("address", address);
                JsonObject answer = success();
                answer.add("response", response);
                return answer;
            }
        }
        return error("The location lies in no known region");
    }

    /** The employee found by encrypted id or mobile number, with today's punches. */
    private JsonObject terminalSearch(JsonObject caller, JsonObject request) {
        if (!caller.get("terminalAccess").getAsBoolean()) return error("No terminal access");
        JsonObject search = request.getAsJsonObject("TerminalSearchRequest");
        String empId = decrypt(text(search, "empId"));
        String mobile = decrypt(text(search, "mobileNo"));
        JsonObject employee = !empId.isEmpty() ? employee("empId", empId)
                : !mobile.isEmpty() ? employee("mobileNumber", mobile) : null;
        if (employee == null) return error("No employee found");
        JsonObject vo = new JsonObject();
        for (String key : new String[] {"emailId", "empId", "empType", "mobileNumber", "name", "workLocationId"}) {
            vo.add(key, employee.get(key));
        }
        LocalDate date = LocalDate.now();
        vo.addProperty("dayType", date.getDayOfWeek().getValue() >= 6 ? "WO" : "WD");
        vo.addProperty("domainId", employee.get("emailId").getAsString().split("@")[0]);
        vo.addProperty("employeeImageUrl", url() + "employeeImage/" + employee.get("empId").getAsString());
        vo.addProperty("hrPinCode", "");
        String start = data.get("shiftStartTime").getAsString();
        vo.addProperty("shiftStartTime", start);
        vo.addProperty("shiftEndTime", LocalTime.parse(start)
                .plusMinutes((long) (employee.get("shiftTime").getAsDouble() * 60)).toString());
        List<JsonObject> today = today(employee.get("empId").getAsString());
        punch(vo, "punchIn", first(today, "1", true));
        punch(vo, "punchOut", first(today, "2", false));
        JsonArray list = new JsonArray();
        list.add(vo);
        JsonObject response = new JsonObject();
        response.addProperty("referenceUploaded", referenceUploaded(employee));
        response.add("teamViewResponseVO", list);
        response.addProperty("xcallid", "");
        JsonObject answer = success();
        answer.add("response", response);
        return answer;
    }

    private static void punch(JsonObject vo, String prefix, JsonObject mark) {
        vo.addProperty(prefix + "Time", mark == null ? "0"
                : String.valueOf(Integer.parseInt(time(mark).format(DateTimeFormatter.ofPattern("HHmmss")))));
        vo.addProperty(prefix + "Address", mark == null ? "" : mark.get("locationAddress").getAsString());
        vo.addProperty(prefix + "Lat", mark == null ? "" : mark.get("lat").getAsString());
        vo.addProperty(prefix + "Lon", mark == null ? "" : mark.get("lon").getAsString());
    }

    /** Records the mark for the caller, or for the employee the encrypted empId names. */
    private JsonObject markInMarkOut(JsonObject caller, JsonObject request) {
        JsonObject in = request.getAsJsonObject("AttendanceRequest");
        String action = text(in, "action");
        if (!action.equals("1") && !action.equals("2")) return error("Unknown action " + action);
        String empId = decrypt(text(in, "empId"));
        JsonObject employee = empId.isEmpty() ? caller : employee("empId", empId);
        if (employee == null) return error("No employee found");
        if (employee != caller && !caller.get("terminalAccess").getAsBoolean()) {
            return error("No terminal access");
        }
        long timestamp = now();
        JsonObject mark = new JsonObject();
        mark.add("empId", employee.get("empId"));
        mark.add("markedBy", caller.get("empId"));
        mark.addProperty("action", action);
        mark.addProperty("timestamp", timestamp);
        mark.addProperty("lat", decrypt(text(in, "lat")));
        mark.addProperty("lon", decrypt(text(in, "lon")));
        mark.addProperty("locationAddress", decrypt(text(in, "locationAddress")));
        for (String key : new String[] {"city", "state", "country", "workLocationId", "fr_status", "xcallid"}) {
            mark.addProperty(key, text(in, key));
        }
        marks.add(mark);
        JsonObject answer = success();
        answer.addProperty("timestamp", timestamp);
        answer.addProperty("message", (action.equals("1") ? "Marked in " : "Marked out ")
                + employee.get("name").getAsString());
        return answer;
    }

    /** Stores the reference image (registration) or compares the uploaded image with it (verify). */
    private JsonObject face(JsonObject caller, Map<String, byte[]> parts, boolean register) {
        String empId = parts.containsKey("empId")
                ? decrypt(new String(parts.get("empId"), StandardCharsets.UTF_8)) : "";
        JsonObject employee = empId.isEmpty() ? caller : employee("empId", empId);
        byte[] image = parts.get("image");
        if (employee == null || image == null || image.length == 0) {
            return error("No employee or no image");
        }
        empId = employee.get("empId").getAsString();
        byte[] reference = references.get(empId);
        boolean matched = !register && reference != null && sameFace(reference, image);
        if (register) references.put(empId, image);
        JsonObject status = new JsonObject();
        status.addProperty("status", register ? "REGISTERED" : matched ? "MATCHED" : "NOT_MATCHED");
        JsonObject vo = new JsonObject();
        vo.add("fr_mandatory", employee.get("frEnabled"));
        vo.addProperty("fr_status", status.toString());
        vo.addProperty("xcallid", UUID.randomUUID().toString());
        JsonObject answer = register || matched ? success()
                : error(reference == null ? "No reference image registered" : "Face did not match");
        answer.add("buId", employee.get("buId"));
        answer.add("frLoginResponseVO", vo);
        if (register || matched) answer.addProperty("message", register ? "Reference image uploaded" : "Face verified");
        return answer;
    }

    /**
     * Compares two face images: decoded and sampled on a 16 x 16 grid of grey values, they match
     * when the mean difference stays under 10%. Images that don't decode must be equal bytes.
     */
    static boolean sameFace(byte[] a, byte[] b) {
        try {
            BufferedImage x = ImageIO.read(new ByteArrayInputStream(a));
            BufferedImage y = ImageIO.read(new ByteArrayInputStream(b));
            if (x == null || y == null) return Arrays.equals(a, b);
            long difference = 0;
            for (int i = 0; i < 16; i++) {
                for (int j = 0; j < 16; j++) difference += Math.abs(grey(x, i, j) - grey(y, i, j));
            }
            return difference / 256.0 < 25.5;
        } catch (IOException e) {
            return Arrays.equals(a, b);
        }
    }

    private static int grey(BufferedImage image, int i, int j) {
        int rgb = image.getRGB(i * image.getWidth() / 16, j * image.getHeight() / 16);
        return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
    }

    /** The planner of the employee whose cookie the Cookie header carries, from the recorded marks. */
    private JsonObject planner(String cookies) {
        JsonObject employee = null;
        for (String cookie : String.valueOf(cookies).split(";")) {
            if (employee == null) employee = employee("cookie", cookie.substring(cookie.indexOf('=') + 1).trim());
        }
        JsonObject answer = new JsonObject();
        if (employee == null) {
            answer.addProperty("status", GeoDefaults.instance.errorCode());
            return answer;
        }
        String empId = employee.get("empId").getAsString();
        double shift = employee.get("shiftTime").getAsDouble();
        LocalDate today = LocalDate.now();
        double weekly = 0;
        double shortfall = 0;
        int absent = 0;
        for (LocalDate day = today.minusMonths(1).withDayOfMonth(1); !day.isAfter(today); day = day.plusDays(1)) {
            List<JsonObject> marksOfDay = marksOn(empId, day);
            JsonObject in = first(marksOfDay, "1", true);
            JsonObject out = first(marksOfDay, "2", false);
            boolean workday = day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
            if (in == null && workday && day.isBefore(today)) absent++;
            if (in != null && out != null && !day.isBefore(today.with(DayOfWeek.MONDAY))) {
                double hours = (out.get("timestamp").getAsLong() - in.get("timestamp").getAsLong()) / 3600000.0;
                weekly += hours;
                shortfall += Math.max(0, shift - hours);
            }
        }
        List<JsonObject> marksOfToday = today(empId);
        JsonObject in = first(marksOfToday, "1", true);
        JsonObject out = first(marksOfToday, "2", false);
        JsonObject result = new JsonObject();
        result.addProperty("punchIn", in == null ? "" : time(in).format(DateTimeFormatter.ofPattern("HH:mm")));
        result.addProperty("punchOut", out == null ? "" : time(out).format(DateTimeFormatter.ofPattern("HH:mm")));
        result.addProperty("weeeklyHrs", Math.round(weekly * 100) / 100.0);
        result.addProperty("shortfallHrs", Math.round(shortfall * 100) / 100.0);
        result.addProperty("absentDaysforCurrentLastMonth", absent);
        result.addProperty("totalHrsForWeek", Math.round(weekly * 100) / 100.0);
        result.addProperty("date", today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        result.add("shiftTime", employee.get("shiftTime"));
        result.add("userType", employee.get("empType"));
        answer.addProperty("status", GeoDefaults.instance.successCode());
        answer.add("result", result);
        return answer;
    }

    /** Stores what the analytics collect endpoint (POST /collect/<event type>) receives. */
    private JsonObject collect(String path, byte[] body) {
        JsonObject event = new JsonObject();
        event.addProperty("path", path);
        event.addProperty("body", new String(body, StandardCharsets.UTF_8));
        events.add(event);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        return answer;
    }

    /** The time from java.time's clock, which Robolectric leaves real, so marks carry today's date. */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private List<JsonObject> today(String empId) {
        return marksOn(empId, LocalDate.now());
    }

    private List<JsonObject> marksOn(String empId, LocalDate day) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject mark : marks) {
            if (mark.get("empId").getAsString().equals(empId) && time(mark).toLocalDate().equals(day)) found.add(mark);
        }
        return found;
    }

    /** The earliest (or latest) of the marks with the action, or null. */
    private static JsonObject first(List<JsonObject> marks, String action, boolean earliest) {
        JsonObject found = null;
        for (JsonObject mark : marks) {
            if (mark.get("action").getAsString().equals(action) && (found == null || !earliest)) found = mark;
        }
        return found;
    }

    private static LocalDateTime time(JsonObject mark) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(mark.get("timestamp").getAsLong()), ZoneId.systemDefault());
    }

    private boolean referenceUploaded(JsonObject employee) {
        return employee.get("referenceUploaded").getAsBoolean()
                || references.containsKey(employee.get("empId").getAsString());
    }

    private JsonObject employee(String key, String value) {
        for (JsonElement element : data.getAsJsonArray("employees")) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) return element.getAsJsonObject();
        }
        return null;
    }

    private JsonObject office(String poiId) {
        for (JsonElement element : data.getAsJsonArray("offices")) {
            JsonObject office = element.getAsJsonObject();
            if (office.get("poiId").getAsString().equals(poiId)) return poi(office);
        }
        return null;
    }

    private static JsonObject poi(JsonObject office) {
        JsonObject poi = office.deepCopy();
        poi.remove("parent");
        return poi;
    }

    /** Haversine distance in metres, as OfficeLocator.computeDistance works it out. */
    private static double distance(JsonObject place, double lat, double lon) {
        double dLat = Math.toRadians(lat - place.get("lat").getAsDouble());
        double dLon = Math.toRadians(lon - place.get("lon").getAsDouble());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.get("lat").getAsDouble())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String decrypt(String text) {
        return text.isEmpty() ? "" : CrossPlatformCrypt.crossPlatformDecryption(text);
    }

    private static String text(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    private JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", GeoDefaults.instance.successCode());
        answer.addProperty("status", "SUCCESS");
        answer.add("appVersion", data.get("appVersion"));
        return answer;
    }

    private static JsonObject failure(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("status", "FAILURE");
        answer.addProperty("message", message);
        answer.addProperty("description", message);
        return answer;
    }

    private static JsonObject error(String message) {
        return failure(GeoDefaults.instance.errorCode(), message);
    }

    private static JsonObject json(byte[] body) {
        JsonElement element = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                String value = URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                query.put(pair.substring(0, equals), value);
            }
        }
        return query;
    }

    /** The parts of a multipart/form-data body by name (the boundary is read from its first line). */
    private static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n");
        if (!text.startsWith("--") || end < 0) return parts;
        for (String part : ("\r\n" + text).split(Pattern.quote("\r\n" + text.substring(0, end)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) parts.put(name.group(1), part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
