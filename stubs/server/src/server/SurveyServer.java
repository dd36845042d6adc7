// Stand-in for the survey server the app talks to (the real one cannot be had here), and for the
// reverse geocoder it calls. A small working server on this machine, written from the app's
// Retrofit service, request and result classes and workers: users, sessions, projects served as
// ZIP packages, counters counted from uploaded interviews, interview and file uploads stored on
// disk, and reverse geocoding from a table of places.
//
// Run: java -cp <gson jar> stubs/server/src/server/SurveyServer.java <data dir> <work dir> <port>
// The data dir holds users.json, places.json and projects/<unique_key>/ (project.json with the
// project's fields and counters, data.json, optional script.js and images/); the work dir gets
// the server's state (counter values, uploaded interviews and files).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SurveyServer {
    static final int NONE = 0, USER_NOT_FOUND = 2, NOT_AUTHORIZED = 3, NOT_FOUND = 4, INVALID_DATA = 5;

    private final Path data;
    private final Path work;
    private final HttpServer http;
    private final Map<String, JsonObject> sessions = new HashMap<>();

    public SurveyServer(Path data, Path work, int port) throws IOException {
        this.data = data;
        this.work = work;
        Files.createDirectories(work);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        SurveyServer server = new SurveyServer(Path.of(args[0]), Path.of(args[1]), Integer.parseInt(args[2]));
        server.start();
        System.out.println("Survey server at " + server.url());
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    /** The address to give the app as its server, e.g. http://127.0.0.1:8080 */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** Hash of a password as the app sends it: lowercase hex SHA-256 of its UTF-8 bytes. */
    static String hashPassword(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/reverse")) {
                send(ex, 200, "application/json", reverse(q).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/v6/project/package/")) {
                byte[] zip = projectPackage(q.get("sid"), path.substring("/v6/project/package/".length()).replace(".zip", ""));
                if (zip == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/zip", zip);
                return;
            }
            JsonObject reply;
            switch (path) {
                case "/v6/user/login": reply = login(json(body)); break;
                case "/v6/user/logout": reply = logout(json(body)); break;
                case "/v6/project/available": reply = available(q.get("sid")); break;
                case "/v6/project/details": reply = details(q.get("sid"), q.get("unique_key")); break;
                case "/v6/project/counters": reply = counters(q.get("sid"), q.get("unique_key")); break;
                case "/v6/interview/upload": reply = uploadInterview(json(body)); break;
                case "/v6/file/upload":
                    reply = uploadFile(q.get("sid"), q.get("uniqueKey"), q.get("fileName"),
                            ex.getRequestHeaders().getFirst("Content-Type"), body);
                    break;
                default: send(ex, 404, "text/plain", new byte[0]); return;
            }
            send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the API ---------------------------------------------------------------------------

    private JsonObject login(JsonObject req) throws IOException {
        for (JsonElement e : readJson(data.resolve("users.json")).getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("client").getAsString().equalsIgnoreCase(str(req, "client"))
                    && u.get("login").getAsString().equalsIgnoreCase(str(req, "login"))
                    && hashPassword(u.get("password").getAsString()).equalsIgnoreCase(str(req, "password_hash"))) {
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, u);
                JsonObject r = new JsonObject();
                r.addProperty("sid", sid);
                r.add("user_id", u.get("id"));
                r.add("user_login_name", u.get("login"));
                r.add("user_name", u.get("name"));
                return ok(r);
            }
        }
        return error(USER_NOT_FOUND, "Wrong login or password");
    }

    private JsonObject logout(JsonObject req) {
        sessions.remove(str(req, "sid"));
        return ok(new JsonPrimitive(true));
    }

    private JsonObject available(String sid) throws IOException {
        JsonObject user = sessions.get(sid);
        if (user == null) return error(NOT_AUTHORIZED, "Not authorized");
        JsonArray list = new JsonArray();
        for (String key : projectKeys(user)) {
            JsonObject p = projectFields(key);
            p.add("id", project(key).get("id"));
            p.addProperty("unique_key", key);
            list.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("projects", list);
        return ok(r);
    }

    private JsonObject details(String sid, String key) throws IOException {
        JsonObject user = sessions.get(sid);
        if (user == null) return error(NOT_AUTHORIZED, "Not authorized");
        if (!projectKeys(user).contains(key)) return error(NOT_FOUND, "Project not found");
        JsonObject r = projectFields(key);
        r.addProperty("download_link", "project/package/" + key + ".zip?sid=" + sid);
        return ok(r);
    }

    private byte[] projectPackage(String sid, String key) throws IOException {
        JsonObject user = sessions.get(sid);
        if (user == null || !projectKeys(user).contains(key)) return null;
        Path dir = data.resolve("projects").resolve(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                String name = dir.relativize(f).toString().replace(File.separatorChar, '/');
                if (name.equals("project.json")) continue;
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private JsonObject counters(String sid, String key) throws IOException {
        JsonObject user = sessions.get(sid);
        if (user == null) return error(NOT_AUTHORIZED, "Not authorized");
        if (!projectKeys(user).contains(key)) return error(NOT_FOUND, "Project not found");
        JsonObject r = projectFields(key);
        JsonObject values = counterValues(key);
        JsonArray list = new JsonArray();
        for (JsonElement e : project(key).getAsJsonArray("counters")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonElement v = values.get(c.get("id").getAsString());
            c.addProperty("value", v == null ? 0 : v.getAsInt());
            list.add(c);
        }
        r.add("counters", list);
        return ok(r);
    }

    private JsonObject uploadInterview(JsonObject req) throws IOException {
        JsonObject user = sessions.get(str(req, "sid"));
        if (user == null) return error(NOT_AUTHORIZED, "Not authorized");
        String key = str(req, "unique_key");
        if (!projectKeys(user).contains(key)) return error(NOT_FOUND, "Project not found");
        JsonObject interview = req.has("interview") && req.get("interview").isJsonObject() ? req.getAsJsonObject("interview") : null;
        String id = interview == null ? "" : str(interview, "unique_id");
        if (id.isEmpty() || !id.matches("[A-Za-z0-9-]+")) return error(INVALID_DATA, "No unique_id");
        Path file = work.resolve(key).resolve("interviews").resolve(id + ".json");
        boolean first = !Files.exists(file);
        Files.createDirectories(file.getParent());
        Files.writeString(file, interview.toString());
        if (first) {
            // A new interview counts once in every counter whose expression it satisfies.
            JsonObject values = counterValues(key);
            for (JsonElement e : project(key).getAsJsonArray("counters")) {
                JsonObject c = e.getAsJsonObject();
                if (new CounterExpression(str(c, "expression")).matches(interview)) {
                    String cid = c.get("id").getAsString();
                    values.addProperty(cid, (values.has(cid) ? values.get(cid).getAsInt() : 0) + 1);
                }
            }
            Files.writeString(work.resolve(key).resolve("counters.json"), values.toString());
            for (String mail : new String[]{"email_data", "sms_data"}) {
                if (interview.has(mail)) {
                    Files.writeString(work.resolve(key).resolve("outbox-" + id + "-" + mail + ".json"), interview.get(mail).toString());
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("last_changed", project(key).get("last_changed"));
        return ok(r);
    }

    private JsonObject uploadFile(String sid, String key, String fileName, String contentType, byte[] body) throws IOException {
        JsonObject user = sessions.get(sid);
        if (user == null) return error(NOT_AUTHORIZED, "Not authorized");
        if (key == null || !projectKeys(user).contains(key)) return error(NOT_FOUND, "Project not found");
        if (fileName == null || !fileName.matches("[A-Za-z0-9._-]+") || fileName.startsWith(".")) {
            return error(INVALID_DATA, "Bad file name");
        }
        byte[] content = firstFilePart(contentType, body);
        if (content == null) return error(INVALID_DATA, "No file part");
        Path file = work.resolve(key).resolve("files").resolve(fileName);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject reverse(Map<String, String> q) throws IOException {
        double lat = Double.parseDouble(q.getOrDefault("lat", "0"));
        double lon = Double.parseDouble(q.getOrDefault("lon", "0"));
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : readJson(data.resolve("places.json")).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("lat").getAsDouble() - lat;
            double dLon = (p.get("lon").getAsDouble() - lon) * Math.cos(Math.toRadians(lat));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("display_name", best == null ? "" : best.get("name").getAsString());
        return r;
    }

    // ---- data ----------------------------------------------------------------------------

    private List<String> projectKeys(JsonObject user) {
        List<String> keys = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("projects")) keys.add(e.getAsString());
        return keys;
    }

    private JsonObject project(String key) throws IOException {
        return readJson(data.resolve("projects").resolve(key).resolve("project.json")).getAsJsonObject();
    }

    /** The five fields every project reply carries. */
    private JsonObject projectFields(String key) throws IOException {
        JsonObject p = project(key);
        JsonObject r = new JsonObject();
        for (String f : new String[]{"title", "last_changed", "min_test_runs", "interviewer_instructions",
                "immediately_delete_sent_interview"}) {
            r.add(f, p.has(f) ? p.get(f) : JsonNull.INSTANCE);
        }
        return r;
    }

    private JsonObject counterValues(String key) throws IOException {
        Path f = work.resolve(key).resolve("counters.json");
        if (!Files.exists(f)) {
            JsonObject initial = new JsonObject();
            for (JsonElement e : project(key).getAsJsonArray("counters")) {
                JsonObject c = e.getAsJsonObject();
                initial.addProperty(c.get("id").getAsString(), c.has("value") ? c.get("value").getAsInt() : 0);
            }
            return initial;
        }
        return readJson(f).getAsJsonObject();
    }

    // ---- plumbing ----------------------------------------------------------------------------

    private static JsonObject ok(JsonElement result) {
        JsonObject r = new JsonObject();
        r.add("result", result);
        r.addProperty("error_code", NONE);
        r.add("error_message", JsonNull.INSTANCE);
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.add("result", JsonNull.INSTANCE);
        r.addProperty("error_code", code);
        r.addProperty("error_message", message);
        return r;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonElement readJson(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p));
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The bytes of the first multipart part that carries a filename (its field name may be empty). */
    static byte[] firstFilePart(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return null;
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int headersStart = pos + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
            if (next < 0) return null;
            if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
                byte[] part = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, part, 0, part.length);
                return part;
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The app's counter expression language, evaluated against an uploaded interview's JSON:
     * {@code qN} (question N has a checked answer), {@code qN <op> v} (compares the answer code),
     * {@code qN (...)} (a condition on each checked answer, over code, row, valueInt, valueLong,
     * valueNum, valueTxt), {@code result = name|number}, and/or/not, comparisons, + - * /,
     * numbers, quoted strings, true/false/null.
     */
    static final class CounterExpression {
        private final List<String> tokens = new ArrayList<>();
        private int pos;
        private JsonObject interview;
        private JsonObject answer;

        CounterExpression(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) { i++; continue; }
                if (c == '\'' || c == '"') {
                    int j = i + 1;
                    StringBuilder s = new StringBuilder();
                    while (j < text.length()) {
                        if (text.charAt(j) == c) {
                            if (j + 1 < text.length() && text.charAt(j + 1) == c) { s.append(c); j += 2; continue; }
                            break;
                        }
                        s.append(text.charAt(j++));
                    }
                    tokens.add("'" + s);
                    i = j + 1;
                } else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
                    int j = i;
                    while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_' || text.charAt(j) == '.')) j++;
                    tokens.add(text.substring(i, j).toLowerCase(Locale.ROOT));
                    i = j;
                } else {
                    String two = i + 1 < text.length() ? text.substring(i, i + 2) : "";
                    if (List.of(">=", "<=", "<>", "!=", "==", "&&", "||").contains(two)) { tokens.add(two); i += 2; }
                    else { tokens.add(String.valueOf(c)); i++; }
                }
            }
        }

        boolean matches(JsonObject interview) {
            this.interview = interview;
            pos = 0;
            try {
                Object v = or();
                return Boolean.TRUE.equals(v) && pos == tokens.size();
            } catch (RuntimeException e) {
                return false;
            }
        }

        private String peek() { return pos < tokens.size() ? tokens.get(pos) : ""; }

        private Object or() {
            Object v = and();
            while (peek().equals("or") || peek().equals("||")) { pos++; Object r = and(); v = truth(v) || truth(r); }
            return v;
        }

        private Object and() {
            Object v = not();
            while (peek().equals("and") || peek().equals("&&")) { pos++; Object r = not(); v = truth(v) && truth(r); }
            return v;
        }

        private Object not() {
            if (peek().equals("not") || peek().equals("!")) { pos++; return !truth(not()); }
            return comparison();
        }

        private Object comparison() {
            Object left = sum();
            String op = peek();
            if (List.of("=", "==", "<>", "!=", "<", ">", "<=", ">=").contains(op)) {
                pos++;
                return compare(left, op, sum());
            }
            return left;
        }

        private Object sum() {
            Object v = product();
            while (peek().equals("+") || peek().equals("-")) {
                String op = tokens.get(pos++);
                BigDecimal r = number(product());
                v = op.equals("+") ? number(v).add(r) : number(v).subtract(r);
            }
            return v;
        }

        private Object product() {
            Object v = unary();
            while (peek().equals("*") || peek().equals("/")) {
                String op = tokens.get(pos++);
                BigDecimal r = number(unary());
                v = op.equals("*") ? number(v).multiply(r) : number(v).divide(r, 10, java.math.RoundingMode.HALF_UP);
            }
            return v;
        }

        private Object unary() {
            if (peek().equals("-")) { pos++; return number(unary()).negate(); }
            if (peek().equals("+")) { pos++; return number(unary()); }
            return primary();
        }

        private Object primary() {
            String t = tokens.get(pos++);
            if (t.equals("(")) { Object v = or(); expect(")"); return v; }
            if (t.startsWith("'")) return t.substring(1);
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            if (t.equals("null")) return null;
            if (Character.isDigit(t.charAt(0))) return new BigDecimal(t);
            if (t.equals("result")) {
                String op = tokens.get(pos++);
                String value = tokens.get(pos++);
                return compare(resultCode(str(interview, "result")), op, resultCode(value));
            }
            if (t.matches("q\\d+") && answer == null) return question(Long.parseLong(t.substring(1)));
            if (answer != null) return answerValue(t);
            throw new IllegalArgumentException("Unknown variable " + t);
        }

        private Object question(long number) {
            JsonObject q = null;
            if (interview.has("questions")) {
                for (JsonElement e : interview.getAsJsonArray("questions")) {
                    if (e.getAsJsonObject().has("number") && e.getAsJsonObject().get("number").getAsLong() == number) q = e.getAsJsonObject();
                }
            }
            List<JsonObject> checked = new ArrayList<>();
            if (q != null && q.has("answers")) {
                for (JsonElement e : q.getAsJsonArray("answers")) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.has("is_checked") && a.get("is_checked").getAsBoolean()) checked.add(a);
                }
            }
            // The condition after the question: in brackets, a bare comparison on the code, or none.
            int start = pos;
            boolean bracket = peek().equals("(");
            boolean compare = List.of("=", "==", "<>", "!=", "<", ">", "<=", ">=").contains(peek());
            if (!bracket && !compare) return !checked.isEmpty();
            boolean any = false;
            int end = pos;
            if (checked.isEmpty()) {
                // Parse once with no answer so the tokens are consumed.
                answer = new JsonObject();
                try { condition(bracket); } finally { answer = null; }
                return false;
            }
            for (JsonObject a : checked) {
                pos = start;
                answer = a;
                try { any |= truth(condition(bracket)); } finally { answer = null; }
                end = pos;
            }
            pos = end;
            return any;
        }

        private Object condition(boolean bracket) {
            if (bracket) { pos++; Object v = or(); expect(")"); return v; }
            String op = tokens.get(pos++);
            return compare(answerValue("code"), op, sum());
        }

        private Object answerValue(String name) {
            switch (name) {
                case "code": return num(answer, "code");
                case "row": return num(answer, "row");
                case "valuenum": return num(answer, "value_num");
                case "valueint": case "valuelong": {
                    BigDecimal v = num(answer, "value_num");
                    return v == null ? null : v.setScale(0, java.math.RoundingMode.HALF_UP);
                }
                case "valuetxt": return answer.has("value_txt") && !answer.get("value_txt").isJsonNull() ? answer.get("value_txt").getAsString() : null;
                default: throw new IllegalArgumentException("Unknown variable " + name);
            }
        }

        private static BigDecimal num(JsonObject o, String name) {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsBigDecimal() : null;
        }

        private static BigDecimal resultCode(String value) {
            String[] names = {"unknown", "completed", "screening", "overquoting", "defect", "interrupted", "postponed", "exited"};
            for (int i = 0; i < names.length; i++) if (names[i].equals(value.toLowerCase(Locale.ROOT))) return BigDecimal.valueOf(i * 100L);
            if (value.equalsIgnoreCase("redial")) return BigDecimal.valueOf(600);
            return new BigDecimal(value);
        }

        private void expect(String t) {
            if (!peek().equals(t)) throw new IllegalArgumentException("Expected " + t);
            pos++;
        }

        private static boolean truth(Object v) {
            if (v instanceof Boolean) return (Boolean) v;
            throw new IllegalArgumentException("Not a boolean");
        }

        private static BigDecimal number(Object v) {
            if (v instanceof BigDecimal) return (BigDecimal) v;
            throw new IllegalArgumentException("Not a number");
        }

        private static boolean compare(Object l, String op, Object r) {
            int c;
            if (l == null || r == null) {
                c = l == r ? 0 : 1;
                if (!op.equals("=") && !op.equals("==") && !op.equals("<>") && !op.equals("!=")) return false;
            } else if (l instanceof BigDecimal && r instanceof BigDecimal) {
                c = ((BigDecimal) l).compareTo((BigDecimal) r);
            } else {
                c = String.valueOf(l).compareToIgnoreCase(String.valueOf(r));
            }
            switch (op) {
                case "=": case "==": return c == 0;
                case "<>": case "!=": return c != 0;
                case "<": return c < 0;
                case ">": return c > 0;
                case "<=": return c <= 0;
                default: return c >= 0;
            }
        }
    }
}
