/*
 * Stand-in for the app's backend server, which can't be had. This is NOT the real server: it is a small
 * loopback-only HTTP server for the tests, answering the app's endpoints with the envelope the app parses
 * ({Code, Status, Message, Payload}) computed from the request and from its own store, which is seeded from
 * stubs/server/backend-data.json (path relative to the working directory, the project root under Maven).
 *
 * Each endpoint is one small handler method registered by URL path in the routes map (see registerRoutes());
 * the store holds the data file's top-level lists/objects by name.
 */
package com.cydadex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BackendStandIn {

    private static final String DATA_FILE = "stubs/server/backend-data.json";
    private static final String REST = "/apknew/rest/";
    private static final int PAGE_SIZE = 10;
    // 1x1 transparent PNG, served for every image URL in the data ("{server}/images/...")
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private static BackendStandIn instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, JsonElement> store = new HashMap<>();

    /** One endpoint: computes the envelope from the request and the store. */
    interface Handler {
        JsonObject handle(Request request);
    }

    /** A request's path and its parameters (query string + form body, or the top level of a JSON body). */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonElement json;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter's value, "" when absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        reset();
        registerRoutes();
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in once per JVM and points the app's requests at it (system property cydadex.server). */
    public static synchronized BackendStandIn start() {
        if (instance == null) {
            try {
                instance = new BackendStandIn();
            } catch (IOException e) {
                throw new RuntimeException("Backend stand-in could not start", e);
            }
        }
        System.setProperty("cydadex.server", instance.baseUrl);
        return instance;
    }

    /** Reloads the store from the data file, so every test starts from the seed. */
    public void reset() {
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException("Backend stand-in data file not readable: " + DATA_FILE, e);
        }
        JsonObject data = JsonParser.parseString(text.replace("{server}", baseUrl)).getAsJsonObject();
        synchronized (store) {
            store.clear();
            for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                store.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The store's live list or object of that name, for a test to change what the stand-in serves. */
    public JsonElement data(String name) {
        synchronized (store) {
            return store.get(name);
        }
    }

    // ---------------------------------------------------------------- routes

    private void registerRoutes() {
        // start-up (SplashActivity)
        routes.put("/apknew/rest/agents/aus_studies/configurations.php", this::configuration);
        routes.put(REST + "country-list.php", this::countryList);        // AppUtils.COUNTRYLIST
        routes.put(REST + "educations.php", this::educations);           // AppUtils.Educations
        routes.put(REST + "grades.php", this::grades);                   // AppUtils.GRADES
        routes.put(REST + "area-of-study.php", this::areaOfStudy);       // AppUtils.AreaofStudy
        routes.put(REST + "valid-exams.php", this::validExams);          // AppUtils.Valid_Exams
        // sign-in
        routes.put(REST + "login.php", this::studentLogin);              // AppUtils.LOGIN
        routes.put(REST + "login-ins-agent.php", this::instOrConsLogin); // AppUtils.LoginInsAgent
    }

    // ---------------------------------------------------------------- start-up

    private JsonObject configuration(Request request) {
        return ok("Success", object("config").deepCopy());
    }

    private JsonObject countryList(Request request) {
        String pageNumber = request.param("pageNumber").isEmpty() ? request.param("page_number") : request.param("pageNumber");
        JsonArray countries = page(search(list("countries"), "name", request.param("search_country")), pageNumber);
        JsonObject payload = new JsonObject();
        payload.add("countries", countries);
        return ok(countries.size() == 0 ? "No records found" : "Success", payload);
    }

    private JsonObject educations(Request request) {
        JsonObject payload = new JsonObject();
        payload.add("educations", list("educations").deepCopy());
        payload.add("degree", list("educations").deepCopy()); // MiniProfileSteptwo reads the same list as "degree"
        return ok("Success", payload);
    }

    private JsonObject grades(Request request) {
        return ok("Success", list("grades").deepCopy());
    }

    private JsonObject areaOfStudy(Request request) {
        JsonArray areas = page(search(list("study_areas"), "name", request.param("search_subcategory")),
                request.param("page_number"));
        JsonObject payload = new JsonObject();
        payload.add("course_sub_cat", areas);
        return ok(areas.size() == 0 ? "No records found" : "Success", payload);
    }

    private JsonObject validExams(Request request) {
        JsonObject payload = new JsonObject();
        payload.add("exams", list("exams").deepCopy());
        return ok("Success", payload);
    }

    // ---------------------------------------------------------------- sign-in

    /** Student sign-in: email + password of a user of type "S". */
    private JsonObject studentLogin(Request request) {
        JsonObject user = findUser(request.param("email"), request.param("password"), "S");
        if (user == null) {
            return error("Invalid email or password", new JsonObject());
        }
        return ok("Login successfully", publicUser(user));
    }

    /** Institution ("I") / consultant ("A") sign-in: username (the e-mail) + password + user_type. */
    private JsonObject instOrConsLogin(Request request) {
        JsonObject user = findUser(request.param("username"), request.param("password"), request.param("user_type"));
        if (user == null) {
            return error("Invalid email or password", new JsonObject());
        }
        if (!request.param("deviceToken").isEmpty()) {
            user.addProperty("device_token", request.param("deviceToken"));
            user.addProperty("device_type", request.param("deviceType"));
        }
        return ok("Login successfully", publicUser(user));
    }

    private JsonObject findUser(String email, String password, String userType) {
        for (JsonElement element : list("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(email.trim())
                    && user.get("password").getAsString().equals(password)
                    && user.get("user_type").getAsString().equals(userType)) {
                return user;
            }
        }
        return null;
    }

    /** The user as the sign-in answers return it: every stored field but the password. */
    private JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ---------------------------------------------------------------- store and list helpers

    private JsonArray list(String name) {
        synchronized (store) {
            return store.get(name).getAsJsonArray();
        }
    }

    private JsonObject object(String name) {
        synchronized (store) {
            return store.get(name).getAsJsonObject();
        }
    }

    /** Rows whose field contains the text (case-insensitive); all rows when the text is empty. */
    private JsonArray search(JsonArray rows, String field, String text) {
        JsonArray result = new JsonArray();
        String needle = text.trim().toLowerCase(Locale.US);
        for (JsonElement row : rows) {
            if (needle.isEmpty() || row.getAsJsonObject().get(field).getAsString().toLowerCase(Locale.US).contains(needle)) {
                result.add(row.deepCopy());
            }
        }
        return result;
    }

    /** Page n (1-based) of PAGE_SIZE rows; all rows when no page number is given. */
    private JsonArray page(JsonArray rows, String pageNumber) {
        if (pageNumber.trim().isEmpty()) {
            return rows;
        }
        int page = Math.max(1, Integer.parseInt(pageNumber.trim()));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < rows.size() && i < page * PAGE_SIZE; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    // ---------------------------------------------------------------- envelope

    private static JsonObject envelope(int code, boolean status, String message, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Code", code);
        envelope.addProperty("Status", status);
        envelope.addProperty("Message", message);
        envelope.add("Payload", payload);
        return envelope;
    }

    private static JsonObject ok(String message, JsonElement payload) {
        return envelope(200, true, message, payload);
    }

    private static JsonObject error(String message, JsonElement payload) {
        return envelope(400, false, message, payload);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", PNG);
                return;
            }
            Request request = parse(exchange);
            Handler handler = routes.get(path);
            JsonObject answer;
            int httpCode = 200;
            if (handler == null) {
                httpCode = 404;
                answer = envelope(404, false, "No such endpoint on the backend stand-in: " + path, new JsonObject());
            } else {
                try {
                    synchronized (store) {
                        answer = handler.handle(request);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = error("Bad request: " + e, new JsonObject());
                }
            }
            send(exchange, httpCode, "application/json; charset=UTF-8",
                    gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        readForm(exchange.getRequestURI().getRawQuery(), request.params);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("application/json")) {
            if (!body.trim().isEmpty()) {
                request.json = JsonParser.parseString(body);
                if (request.json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : request.json.getAsJsonObject().entrySet()) {
                        JsonElement value = entry.getValue();
                        request.params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                    }
                }
            }
        } else {
            readForm(body, request.params);
        }
        return request;
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text; // not valid %-encoding (some callers don't encode): keep it as sent
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
