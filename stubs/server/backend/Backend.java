/*
 * Stand-in for the app's backend at R.string.ad_domain (sign-in, status of ad removal, payment
 * page, app catalogue), on loopback. Run it with: java stubs/server/backend/Backend.java [port]
 * from the project's root (port 8737, as ad_domain names it); tests start it in-process.
 * Replies are Base64 of UTF-8 JSON, as the app reads them. It takes no payment: every user is
 * unpaid (ads "1") unless a test's own call to markPaid says otherwise.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves two paths on loopback from one server, which start creates at most once until stop clears
 * it. The API path reads the form body and branches on act. Login maps a random UUID token to the
 * e-mail in sessions, and logout drops that token. Apps returns the catalogue file, read relative
 * to the working directory. Any other act looks the token up and answers logout when it is
 * unknown, or else ads taken from paidUntil. Every reply is sent with status 200.
 */
public class Backend {
    public static final int PORT = 8737;
    static final String API = "/app_upload/applications/appintro/api/default.aspx";
    static final String PAY = "/app_upload/applications/appintro/api/pay.aspx";
    // Its own settings: the price of a year without ads, and the catalogue of the maker's apps.
    static final String PRICE = "120000";
    static final String CURRENCY = "تومان";
    static final String CATALOGUE = "stubs/server/catalogue.json";

    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    static final Map<String, String> paidUntil = new ConcurrentHashMap<>();
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Backend stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, Backend::api);
        server.createContext(PAY, exchange -> reply(exchange, "text/html; charset=utf-8",
                "<html><body><p>No payment is taken here: this is the backend's stand-in.</p></body></html>"));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Only tests call this: the user of that e-mail has no ads until the date.
     */
    public static void markPaid(String email, Date until) {
        paidUntil.put(email, format(until));
    }

    public static String format(Date date) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.ENGLISH).format(date);
    }

    static void api(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String act = form.getOrDefault("act", "");
        String json;
        if (act.equals("login")) {
            String email = form.getOrDefault("email", "");
            if (email.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                json = "{\"status\":\"error\"}";
            } else {
                String token = UUID.randomUUID().toString();
                sessions.put(token, email);
                json = "{\"status\":\"ok\",\"ud\":" + quote(token) + ",\"usermail\":" + quote(email)
                        + ",\"userfullname\":" + quote(email.split("@")[0]) + ",\"emailvalid\":\"1\"}";
            }
        } else if (act.equals("logout")) {
            sessions.remove(form.getOrDefault("ud", ""));
            json = "{\"status\":\"ok\"}";
        } else if (act.equals("apps")) {
            json = new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8);
        } else {
            String email = sessions.get(form.getOrDefault("ud", ""));
            if (email == null) {
                json = "{\"status\":\"logout\"}";
            } else {
                String until = paidUntil.get(email);
                json = "{\"status\":\"ok\",\"ads\":" + quote(until == null ? "1" : "0") + ",\"noadsexpire\":" + quote(until == null ? "" : until)
                        + ",\"price\":" + quote(PRICE) + ",\"currency\":" + quote(CURRENCY) + "}";
            }
        }
        reply(exchange, "text/plain", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
