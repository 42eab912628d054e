/*
 * Stand-in for the real-name SDK's backend and its config bucket (neither can be had here): an
 * HTTP server on loopback that answers what RealNameMoulde and InputDialog send, from what it is
 * sent and what it has stored, and serves the files of one folder (the switch file, the pages).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import obtavia.IdCardUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RealNameBackend {
    /** Minors may play on Friday, Saturday and Sunday from 20:00 to 21:00. */
    private static final int PLAY_FROM_HOUR = 20, PLAY_TO_HOUR = 21;
    /** Settable by a test. */
    public Clock clock = Clock.systemDefaultZone();
    private final File folder;
    private final HttpServer server;
    /** ai of each ID number sent to realName, and the name and number of each ai. */
    private final Map<String, String> aiOfNumber = new HashMap<>();
    private final Map<String, String[]> people = new HashMap<>();
    /** What save stored under each uid. */
    public final Map<String, JSONObject> users = new HashMap<>();

    public RealNameBackend(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/cms/antiAddiction/user/realName":
                    send(exchange, 200, realName(body(exchange)));
                    break;
                case "/cms/antiAddiction/user/getRealNameResult":
                    send(exchange, 200, realNameResult(query));
                    break;
                case "/cms/antiAddiction/user/save":
                    send(exchange, 200, save(body(exchange)));
                    break;
                case "/cms/antiAddiction/user/allowPlayGame":
                    send(exchange, 200, allowPlayGame(query.get("uid")));
                    break;
                default:
                    File file = new File(folder, path);
                    if (path.contains("..") || !file.isFile()) {
                        send(exchange, 404, new byte[0]);
                    } else {
                        send(exchange, 200, Files.readAllBytes(file.toPath()));
                    }
            }
        } catch (JSONException e) {
            send(exchange, 400, new byte[0]);
        }
    }

    private JSONObject realName(JSONObject request) throws JSONException {
        String name = request.optString("name"), number = request.optString("idNum");
        String ai = aiOfNumber.get(number);
        if (name.isEmpty() || !IdCardUtil.validate18Idcard(number) || (ai != null && !name.equals(people.get(ai)[0]))) {
            return answer("fail", null);
        }
        // A number seen for the first time is still being verified: its pi comes from getRealNameResult.
        String pi = ai == null ? "" : pi(number);
        if (ai == null) {
            ai = UUID.randomUUID().toString().replace("-", "");
            aiOfNumber.put(number, ai);
            people.put(ai, new String[]{name, number});
        }
        return answer("success", new JSONObject().put("ai", ai).put("pi", pi));
    }

    private JSONObject realNameResult(Map<String, String> query) throws JSONException {
        String[] person = people.get(query.get("ai"));
        if (person == null || !person[0].equals(query.get("name")) || !person[1].equals(query.get("idNum"))) {
            return answer("fail", null);
        }
        return answer("success", new JSONObject().put("result", new JSONObject().put("pi", pi(person[1]))));
    }

    private JSONObject save(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        JSONObject user = users.get(uid);
        long onlineTime = request.optLong("online_time") + (user == null ? 0 : user.getLong("online_time"));
        users.put(uid, new JSONObject().put("real_name", request.optString("real_name"))
                .put("idcard", request.optString("idcard")).put("user_type", request.optString("user_type"))
                .put("online_time", onlineTime));
        return answer("success", null);
    }

    private JSONObject allowPlayGame(String uid) throws JSONException {
        JSONObject user = users.get(uid);
        if (user == null) {
            return answer("fail", null);
        }
        LocalDateTime now = LocalDateTime.now(clock);
        String number = user.getString("idcard");
        // One without a valid number is taken for a minor.
        if (IdCardUtil.validate18Idcard(number)
                && Period.between(LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), now.toLocalDate()).getYears() >= 18) {
            return answer("success", new JSONObject().put("isAdult", "0"));
        }
        DayOfWeek day = now.getDayOfWeek();
        boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        if (!playDay || now.getHour() < PLAY_FROM_HOUR || now.getHour() >= PLAY_TO_HOUR) {
            return answer("fail", null);
        }
        long secondsLeft = java.time.Duration.between(now, now.toLocalDate().atTime(PLAY_TO_HOUR, 0)).getSeconds();
        return answer("success", new JSONObject().put("isAdult", "1").put("times", String.valueOf(secondsLeft)));
    }

    private static String pi(String number) {
        return UUID.nameUUIDFromBytes(number.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static JSONObject answer(String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("msg", msg);
        return data == null ? answer : answer.put("data", data);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
