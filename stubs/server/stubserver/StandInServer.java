/*
 * Stand-in server for the two servers that the app talks to and that can't be had here: the school
 * server (under /jxt/, setting schoolteacher.hostUrl) and the IM service's server API (under /im/,
 * setting schoolteacher.imServer). It answers from data.json beside it. Run alone:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StandInServer
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imkit.RongIM;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
    private final JsonObject data;
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private StandInServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/jxt/ and http://127.0.0.1:" + port + "/im");
    }

    /** The members that group/join.json has recorded for a group. */
    public Set<String> groupMembers(String groupId) {
        return groups.getOrDefault(groupId, Set.of());
    }

    /** The file that app/user/upload keeps for a user. */
    public byte[] upload(String userId) {
        return uploads.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.indexOf('/', 1) + 1);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        JsonObject teacher = session(exchange);
        JsonObject answer;
        switch (api) {
            case "app/user/login":
                answer = login(exchange, form);
                break;
            case "app/user/getclasses":
                answer = teacher == null ? fail(2, "请先登录") : ok(teacherClasses(teacher));
                break;
            case "app/user/getparentlist":
            case "app/user/getclassteachers":
                answer = classMembers(form.get("classId"), api.endsWith("getparentlist"));
                break;
            case "app/user/upload":
                answer = upload(teacher, contentType, body);
                break;
            case "backend/app/user/fakelogout":
                sessions.remove(sessionId(exchange));
                answer = ok(null);
                break;
            case "backend/app/nproduct/getadvertise":
                answer = ok(data.get("advertise"));
                break;
            case "user/getToken.json":
                answer = imToken(form.get("userId"));
                break;
            case "group/join.json":
                answer = joinGroup(form.get("userId"), form.get("groupId"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject login(HttpExchange exchange, Map<String, String> form) {
        for (JsonElement element : data.getAsJsonArray("teachers")) {
            JsonObject teacher = element.getAsJsonObject();
            if (teacher.get("login").getAsString().equals(form.get("login"))
                    && teacher.get("password").getAsString().equals(form.get("password"))
                    && "0".equals(form.get("utype"))) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, teacher);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/jxt/");
                JsonObject answer = ok(null);
                answer.addProperty("token", imTokenOf(teacher.get("userId").getAsString()));
                return answer;
            }
        }
        return fail(1, "用户名或密码错误");
    }

    private JsonArray teacherClasses(JsonObject teacher) {
        JsonArray classes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("classes")) {
            JsonObject theClass = element.getAsJsonObject();
            if (theClass.getAsJsonArray("teachers").contains(teacher.get("teacherID"))) {
                JsonObject copy = theClass.deepCopy();
                copy.remove("teachers");
                copy.remove("parents");
                classes.add(copy);
            }
        }
        return classes;
    }

    private JsonObject classMembers(String classId, boolean parents) {
        for (JsonElement element : data.getAsJsonArray("classes")) {
            JsonObject theClass = element.getAsJsonObject();
            if (theClass.get("classID").getAsString().equals(classId)) {
                if (parents) {
                    return ok(theClass.get("parents"));
                }
                JsonArray teachers = new JsonArray();
                for (JsonElement id : theClass.getAsJsonArray("teachers")) {
                    JsonObject classTeacher = new JsonObject();
                    classTeacher.add("teacherID", id);
                    teachers.add(classTeacher);
                }
                return ok(teachers);
            }
        }
        return fail(3, "班级不存在");
    }

    /** Keeps the multipart request's file for the session's teacher. */
    private JsonObject upload(JsonObject teacher, String contentType, byte[] body) {
        if (teacher == null) {
            return fail(2, "请先登录");
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b >= 0) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + contentType.substring(b + 9))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                if (headersEnd > 0 && part.substring(0, headersEnd).contains("filename=")) {
                    String file = part.substring(headersEnd + 4, part.length() - 2);
                    uploads.put(teacher.get("userId").getAsString(), file.getBytes(StandardCharsets.ISO_8859_1));
                    return ok(null);
                }
            }
        }
        return fail(4, "没有上传文件");
    }

    /**
     * Unlike the IM service's server API, which rejects a call that lacks its App-Key, Nonce,
     * Timestamp and Signature headers, this stub checks no headers and answers code 200 for any
     * non-empty userId. The token is only a fixed prefix joined to the user id, not one issued by
     * the service.
     */
    private JsonObject imToken(String userId) {
        JsonObject answer = new JsonObject();
        if (userId == null || userId.isEmpty()) {
            answer.addProperty("code", 1002);
            return answer;
        }
        answer.addProperty("code", 200);
        answer.addProperty("userId", userId);
        answer.addProperty("token", imTokenOf(userId));
        return answer;
    }

    /**
     * The service's group/join.json takes several userId values in one call. Here parseForm keeps
     * only the last value of a repeated key, so each call adds one member. Any groupName sent is
     * ignored.
     */
    private JsonObject joinGroup(String userId, String groupId) {
        JsonObject answer = new JsonObject();
        if (userId == null || groupId == null) {
            answer.addProperty("code", 1002);
            return answer;
        }
        groups.computeIfAbsent(groupId, id -> ConcurrentHashMap.newKeySet()).add(userId);
        answer.addProperty("code", 200);
        return answer;
    }

    private static String imTokenOf(String userId) {
        return RongIM.TOKEN_PREFIX + userId;
    }

    private JsonObject session(HttpExchange exchange) {
        String id = sessionId(exchange);
        return id == null ? null : sessions.get(id);
    }

    private static String sessionId(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                if (pair.trim().startsWith("JSESSIONID=")) {
                    return pair.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return form;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject fail(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
