/*
 * Stand-in for the app's backend server, which can't be had. This is NOT the real server: it is a small
 * loopback-only HTTP server for the tests, answering the app's endpoints with the envelope the app parses
 * ({Code, Status, Message, Payload}) computed from the request and from its own store, which is seeded from
 * stubs/server/backend-data.json and the area files in stubs/server/data/ (paths relative to the working directory,
 * the project root under Maven).
 *
 * Each endpoint is one small handler method registered by URL path in the routes map (see registerRoutes()): start-up
 * and sign-in here, every other area in a class of its own beside this one (HomeRoutes, ProfileRoutes, ...).
 * The store holds the data files' top-level lists/objects by name; uploaded files are kept and served under /uploads/.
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
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;

public class BackendStandIn {

    private static final String DATA_FILE = "stubs/server/backend-data.json";
    private static final String AREA_DATA_DIR = "stubs/server/data";
    static final String REST = "/apknew/rest/";
    static final int PAGE_SIZE = 10;
    // one small solid-shape PNG for each image URL in the data ("{server}/images/..."), under the same path here
    private static final String IMAGE_ROOT = "stubs/server";

    private static BackendStandIn instance;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, JsonElement> store = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();

    /** One endpoint: computes the envelope from the request and the store. */
    interface Handler {
        JsonObject handle(Request request);
    }

    /** A file sent in a multipart request. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * A request's path and its parameters (query string + form body, the text fields of a multipart body, or the
     * top level of a JSON body), and the files of a multipart body by field name.
     */
    static class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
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

    /** Reloads the store from the data files, so every test starts from the seed; a name stands in one file only. */
    public void reset() {
        List<Path> files = new ArrayList<>();
        files.add(Paths.get(DATA_FILE));
        if (Files.isDirectory(Paths.get(AREA_DATA_DIR))) {
            try (DirectoryStream<Path> areaFiles = Files.newDirectoryStream(Paths.get(AREA_DATA_DIR), "*.json")) {
                areaFiles.forEach(files::add);
            } catch (IOException e) {
                throw new RuntimeException("Backend stand-in data folder not readable: " + AREA_DATA_DIR, e);
            }
        }
        synchronized (store) {
            store.clear();
            uploads.clear();
            for (Path file : files) {
                String text;
                try {
                    text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new RuntimeException("Backend stand-in data file not readable: " + file, e);
                }
                JsonObject data = JsonParser.parseString(text.replace("{server}", baseUrl)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                    if (store.put(entry.getKey(), entry.getValue()) != null) {
                        throw new IllegalStateException("Backend stand-in data: " + entry.getKey() + " stands twice");
                    }
                }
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
        new HomeRoutes(this).register();
        new ProfileRoutes(this).register();
        new ApplyRoutes(this).register();
        new CourseRoutes(this).register();
        new AgentRoutes(this).register();
        new EventRoutes(this).register();
        new OrgRoutes(this).register();
        new MeetingRoutes(this).register();
        new QuizRoutes(this).register();
        new PushRoutes(this).register();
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
        JsonObject payload = publicUser(user);
        payload.add("notification_settings", settingsOf(user.get("id").getAsString()).deepCopy());
        return ok("Login successfully", payload);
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

    JsonObject findUser(String email, String password, String userType) {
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
    JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ---------------------------------------------------------------- store and list helpers

    JsonArray list(String name) {
        synchronized (store) {
            return store.get(name).getAsJsonArray();
        }
    }

    JsonObject object(String name) {
        synchronized (store) {
            return store.get(name).getAsJsonObject();
        }
    }

    /** The user's notification settings (all on until changed). */
    JsonObject settingsOf(String userId) {
        JsonObject all = object("notification_settings");
        if (!all.has(userId)) {
            JsonObject settings = new JsonObject();
            for (String type : Arrays.asList("status", "unica", "institute", "agent")) {
                settings.addProperty(type, "true");
            }
            all.add(userId, settings);
        }
        return all.getAsJsonObject(userId);
    }

    /** Rows whose field contains the text (case-insensitive); all rows when the text is empty. */
    JsonArray search(JsonArray rows, String field, String text) {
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
    JsonArray page(JsonArray rows, String pageNumber) {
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

    /** The user with that id (any type), or null. */
    JsonObject userById(String id) {
        for (JsonElement element : list("users")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A row's field as text, "" when the row or the field is absent or null. */
    static String field(JsonElement row, String name) {
        JsonElement value = row == null ? null : row.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The name of the country with that id (the start-up list), "" when none. */
    String countryName(String id) {
        for (JsonElement country : list("countries")) {
            if (field(country, "id").equals(id)) {
                return field(country, "name");
            }
        }
        return "";
    }

    /** Keeps an uploaded file and returns the URL that serves it. */
    String keep(Upload upload) {
        String path = "/uploads/" + (uploads.size() + 1) + "/" + upload.fileName;
        uploads.put(path, upload);
        return baseUrl + path;
    }

    // ---------------------------------------------------------------- envelope

    static JsonObject envelope(int code, boolean status, String message, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Code", code);
        envelope.addProperty("Status", status);
        envelope.addProperty("Message", message);
        envelope.add("Payload", payload);
        return envelope;
    }

    static JsonObject ok(String message, JsonElement payload) {
        return envelope(200, true, message, payload);
    }

    static JsonObject error(String message, JsonElement payload) {
        return envelope(400, false, message, payload);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Path image = path.startsWith("/images/") ? Paths.get(IMAGE_ROOT + path) : null;
            if (image != null && Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
                return;
            }
            Upload upload;
            synchronized (store) {
                upload = uploads.get(path);
            }
            if (upload != null) {
                send(exchange, 200, "application/octet-stream", upload.bytes);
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
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
            readMultipart(raw, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        } else if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("application/json")) {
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

    /** Splits a multipart/form-data body: text fields into the parameters, file parts into the files. */
    private static void readMultipart(byte[] raw, String boundary, Request request) {
        String body = new String(raw, StandardCharsets.ISO_8859_1); // one char a byte, so file bytes survive
        String delimiter = "--" + boundary;
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                // a repeated field (e.g. "documents[]") keeps each file, the later ones keyed by name + count
                request.files.put(request.files.containsKey(name) ? name + request.files.size() : name,
                        new Upload(fileName, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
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
