/*
 * Stand-in for the game's server, REST part: the real server cannot be reached, so this plain
 * handler (for the JDK's com.sun.net.httpserver) answers every endpoint the app's Retrofit
 * interfaces declare (api/*.kt), plus the console's v1/app/verify, the analytics URL and the live
 * stream's HLS playlist (no segments: no video is streamed). It reads JSON, form-encoded and
 * multipart bodies, finds the caller by the `access-token` header, and answers {"data": ...} or
 * {"error": {"code", "message"}} with a non-2xx status, computed by Store and Live from their
 * state and the request.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import standin.server.Store.ApiError;
import standin.server.Store.Player;
import static standin.server.Store.obj;
import static standin.server.Store.str;

final class Rest implements HttpHandler {
    private final Store store;
    private final Live live;
    private final GameServer server;

    Rest(Store store, Live live, GameServer server) {
        this.store = store;
        this.live = live;
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (server.offline) {
            exchange.close();
            return;
        }
        int status = 200;
        Object reply;
        try {
            byte[] body = read(exchange.getRequestBody());
            synchronized (store) {
                reply = route(exchange, body);
            }
            if (reply instanceof String) {
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
                write(exchange, 200, ((String) reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply instanceof byte[]) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                write(exchange, 200, (byte[]) reply);
                return;
            }
            reply = obj("data", reply);
        } catch (ApiError e) {
            status = e.status;
            reply = obj("error", obj("code", e.code, "message", e.getMessage()));
        } catch (RuntimeException e) {
            status = 400;
            reply = obj("error", obj("code", 4000, "message", "Bad request: " + e));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(exchange, status, Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private Object route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("access-token");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        switch (method + " " + path) {
            case "POST /v1/app/verify": return verify(json(body));
            case "POST /analytics/":
                store.analytics.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
                return obj("result", true);
            case "GET /v1/info/remote-config": return store.data.get("remote_config");
            case "GET /v1/settings/mobile": return store.data.get("settings");
            case "GET /v1/info/leaderboard": return store.leaderboard(false);
            case "GET /v1/info/leaderboard/weekly": return store.leaderboard(true);
            case "GET /v1/info/level-bonus": return obj("level_bonus", store.data.get("level_bonus"));
            case "GET /v1/program/upcoming": return live.upcoming();
            case "POST /v1/user/login/facebook": {
                Map<String, String> form = form(body);
                return store.loginFacebook(value(form, "facebook_token"), value(form, "email"));
            }
            case "POST /v1/user/sign-up": return store.signUp(json(body));
            default: break;
        }
        if ("GET".equals(method) && path.startsWith("/files/") && store.files.containsKey(path.substring(7))) {
            return store.files.get(path.substring(7));
        }
        if ("GET".equals(method) && path.matches("/live/[^/]+\\.m3u8")) {
            return live.playlist(path.substring(6, path.length() - 5));
        }
        if (!path.matches("/v1/(user|program|user-payment|withdrawal)(/.*)?")) throw new ApiError(404, 4040, "No such endpoint: " + path);
        Player p = store.caller(token);
        switch (method + " " + path) {
            case "GET /v1/user/access-token/refresh": return obj("access_token", store.issueToken(p));
            case "GET /v1/user/profile": return store.profile(p, token);
            case "PUT /v1/user/profile": return store.updateProfile(p, json(body));
            case "GET /v1/user/blacklist/RUDE_NAME": return store.rudeName(p);
            case "POST /v1/user/upload/profile-image": return uploadProfileImage(p, body, contentType);
            case "POST /v1/user/journey": return journey(p, json(body));
            case "POST /v1/user/streak/reset": return store.resetStreak(p);
            case "POST /v1/user/streak/active": return live.roundActive(p, json(body));
            case "POST /v1/user/streak/transform": return store.transformStreak(p, json(body).get("confirm_update").getAsBoolean());
            case "POST /v1/user/promo-code/apply": return store.applyPromo(p, value(form(body), "promo_code"));
            case "POST /v1/user/referral": return store.referral(p, str(json(body), "referral_code"));
            case "POST /v1/user/extra-life/spent": return live.spendExtraLife(p, json(body));
            case "POST /v1/program/join": return live.join(p, str(json(body), "quiz_id"));
            case "POST /v1/program/answer": return live.answer(p, json(body));
            case "POST /v1/program/claim/winner": return live.claimWinner(p, str(json(body), "quiz_id"));
            case "POST /v1/program/broadcast/message": return live.chat(p, json(body));
            case "POST /v1/program/survey/opinion": return live.surveyOpinion(p, json(body));
            case "GET /v1/user-payment": return store.payments(p);
            case "POST /v1/user-payment": return uploadPayment(p, body, contentType);
            case "DELETE /v1/user-payment": return store.deletePayment(p, str(json(body), "user_payment_id"));
            case "GET /v1/withdrawal": return store.withdrawals(p);
            case "POST /v1/withdrawal": return store.withdraw(p, json(body));
            case "PUT /v1/withdrawal": return store.updateWithdrawal(p, json(body));
            default: throw new ApiError(404, 4040, "No such endpoint: " + method + " " + path);
        }
    }

    private Map<String, Object> verify(JsonObject body) {
        if (!server.appId.equals(str(body, "id")) || !server.appSecret.equals(str(body, "app_secret"))) {
            throw new ApiError(401, 4010, "Unknown app");
        }
        return obj("api_endpoint", server.restUrl(), "socket_endpoint", server.socketUrl(), "c_token", Store.random(32));
    }

    private Object journey(Player p, JsonObject body) {
        String quizId = str(body, "quiz_id");
        if (quizId.isEmpty() || !p.id.equals(str(body, "user_id"))) throw Store.bad("A journey needs the caller's user_id and a quiz_id");
        store.journeys.put(p.id + "/" + quizId, body);
        return body;
    }

    private Map<String, Object> uploadProfileImage(Player p, byte[] body, String contentType) {
        Map<String, byte[]> parts = multipart(body, contentType);
        byte[] image = parts.get("document");
        if (image == null || image.length == 0) throw Store.bad("The part 'document' is missing");
        String name = p.id + "-" + Store.random(8) + ".jpg";
        store.files.put(name, image);
        p.profileUrl = server.restUrl() + "files/" + name;
        return obj("profile_url", p.profileUrl);
    }

    private Map<String, Object> uploadPayment(Player p, byte[] body, String contentType) {
        Map<String, String> fields = new HashMap<>();
        Set<String> images = new HashSet<>();
        for (Map.Entry<String, byte[]> part : multipart(body, contentType).entrySet()) {
            if (part.getKey().endsWith("_image")) {
                if (part.getValue().length > 0) images.add(part.getKey());
            } else {
                fields.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8).trim());
            }
        }
        return store.uploadPayment(p, fields, images);
    }

    // region body parsing

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void write(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject json(byte[] body) {
        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        if (!e.isJsonObject()) throw Store.bad("A JSON object is expected");
        return e.getAsJsonObject();
    }

    private static String value(Map<String, String> form, String key) {
        return form.containsKey(key) ? form.get(key).trim() : "";
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> out = new LinkedHashMap<>();
        try {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** multipart/form-data parts by name; the bytes pass through ISO-8859-1 unchanged. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) throw Store.bad("A multipart body is expected");
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int start = text.indexOf(boundary);
        while (start >= 0 && !text.startsWith("--", start + boundary.length())) {
            int headersStart = text.indexOf("\r\n", start) + 2;
            int contentStart = text.indexOf("\r\n\r\n", headersStart) + 4;
            int end = text.indexOf("\r\n" + boundary, contentStart);
            if (headersStart < 2 || contentStart < 4 || end < 0) throw Store.bad("Broken multipart body");
            String headers = text.substring(headersStart, contentStart);
            int name = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(name, headers.indexOf('"', name)), text.substring(contentStart, end).getBytes(StandardCharsets.ISO_8859_1));
            start = end + 2;
        }
        return parts;
    }

    // endregion
}
