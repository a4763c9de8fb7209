// Stand-in for the account server that NPAccount talks to: a small HTTP server on this machine
// that keeps its state in memory. It answers three requests with JSON
// {"errorCode": 0, "result": {...}}, or a non-zero errorCode with errorText:
//   POST /push          {"agree": 0|1}             -> result.createdAt, now in UTC (yyyyMMddHHmmss)
//   GET  /policy?type=T                            -> result.policy, the policies of type T
//   POST /policy/CODE   {"phone": P, "method": M}  -> result.code: 2501 for a number that agreed to
//                                                     collection, 2505 for one that didn't; put
//                                                     adds P, delete removes it, get only reads
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class AccountServer implements HttpHandler {

    static final int POLICY_COLLECTION_PHONE_NUMBER = 2505;
    static final int POLICY_NONE_TARGET_USER = 2501;

    private final HttpServer server;
    private final Map<String, List<Integer>> policies = new HashMap<>();
    private final Set<String> agreedPhoneNumbers = new HashSet<>();
    private int pushAgree;
    private String pushAgreeTime;

    /** Starts a server on the port of address, a URL such as http://localhost:18480. */
    public static AccountServer start(String address) throws IOException {
        return new AccountServer(URI.create(address).getPort());
    }

    private AccountServer(int port) throws IOException {
        policies.put("terms", List.of(POLICY_COLLECTION_PHONE_NUMBER));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(exchange.getRequestMethod(), exchange.getRequestURI(), read(exchange.getRequestBody()));
        } catch (JSONException e) {
            answer = error(400, "bad request: " + e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.optInt("errorCode") == 0 ? 200 : answer.optInt("errorCode"), body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String method, URI uri, String body) throws JSONException {
        String path = uri.getPath();
        if (method.equals("POST") && path.equals("/push")) {
            pushAgree = new JSONObject(body).getInt("agree");
            SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            pushAgreeTime = utc.format(new Date());
            return ok(new JSONObject().put("agree", pushAgree).put("createdAt", pushAgreeTime));
        }
        if (method.equals("GET") && path.equals("/policy")) {
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String type = query.startsWith("type=") ? query.substring("type=".length()) : "";
            JSONArray list = new JSONArray();
            for (int code : policies.getOrDefault(type, List.of())) {
                list.put(new JSONObject().put("code", code));
            }
            return ok(new JSONObject().put("policy", list));
        }
        if (method.equals("POST") && path.equals("/policy/" + POLICY_COLLECTION_PHONE_NUMBER)) {
            JSONObject data = new JSONObject(body);
            String phone = data.optString("phone");
            if (phone.isEmpty()) {
                return error(400, "no phone number");
            }
            switch (data.optString("method")) {
                case "get":
                    break;
                case "put":
                    agreedPhoneNumbers.add(phone);
                    break;
                case "delete":
                    agreedPhoneNumbers.remove(phone);
                    break;
                default:
                    return error(400, "unknown method: " + data.optString("method"));
            }
            int code = agreedPhoneNumbers.contains(phone) ? POLICY_NONE_TARGET_USER : POLICY_COLLECTION_PHONE_NUMBER;
            return ok(new JSONObject().put("code", code));
        }
        return error(404, "no such request: " + method + " " + path);
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("errorCode", 0).put("result", result);
    }

    private static JSONObject error(int code, String text) {
        try {
            return new JSONObject().put("errorCode", code).put("errorText", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
