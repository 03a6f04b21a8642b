/*
 * Stand-in for the stamp collection web server that the session dialog's services tab
 * (LoginPanel, CountryLoadingThread) logs in to and loads its country list from. The real
 * server is not to be had here; this one serves a few countries from a plain data file.
 *
 *   java stubs/CountryServer.java <port> <countries file> [<username> <password>]
 *
 * Listens on localhost only. It answers:
 *   GET  .../rest/countries       {"countries":[{"id":..,"name":..,"desc":..},..]} (version 3.1),
 *                                 ordered by name when $orderby=name asc is asked
 *   GET  .../resources/countries  {"items":[..]} (version 1.0), never asks for a login
 *   POST .../j_security_check     j_username and j_password of the form login
 * Given a username and password, /rest/countries asks a session that has not logged in for the
 * login page (a form with action j_security_check) and sets a JSESSIONID cookie. The right
 * credentials mark that session logged in and answer 302; wrong ones answer 403.
 * The data file has one country a line: id|name|description; blank lines and # lines are skipped.
 * Paths may carry a prefix (http://localhost:8080/stamps/rest/countries works too).
 */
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
import java.security.SecureRandom;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CountryServer {

    private static final String LOGIN_PAGE = "<html><head><title>Login</title></head><body>\n"
            + "<form method=\"post\" action=\"j_security_check\">\n"
            + "User: <input type=\"text\" name=\"j_username\"/><br/>\n"
            + "Password: <input type=\"password\" name=\"j_password\"/><br/>\n"
            + "<input type=\"submit\" value=\"Log in\"/>\n"
            + "</form></body></html>\n";

    private final List<String[]> countries; // id, name, description
    private final String username;
    private final String password;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet(); // ids handed out
    private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    CountryServer(List<String[]> countries, String username, String password) {
        this.countries = countries;
        this.username = username;
        this.password = password;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 && args.length != 4) {
            System.err.println("usage: java stubs/CountryServer.java <port> <countries file> [<username> <password>]");
            System.exit(2);
        }
        List<String[]> countries = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
                continue;
            String[] f = line.split("\\|", 3);
            Integer.parseInt(f[0].trim()); // the client reads ids as numbers
            countries.add(new String[] { f[0].trim(), f.length > 1 ? f[1].trim() : "", f.length > 2 ? f[2].trim() : "" });
        }
        CountryServer app = new CountryServer(countries, args.length == 4 ? args[2] : null, args.length == 4 ? args[3] : null);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", app::handle);
        server.start();
        System.out.println("CountryServer: " + countries.size() + " countries on http://localhost:"
                + server.getAddress().getPort() + (app.username != null ? ", form login as " + app.username : ", no login"));
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String method = ex.getRequestMethod();
            System.out.println(method + " " + ex.getRequestURI());
            if (path.endsWith("/rest/countries") && method.equals("GET")) {
                String session = sessionOf(ex);
                if (username != null && (session == null || !loggedIn.contains(session))) {
                    if (session == null) {
                        session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                        sessions.add(session);
                        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
                    }
                    send(ex, 200, "text/html; charset=UTF-8", LOGIN_PAGE);
                    return;
                }
                List<String[]> list = new ArrayList<>(countries);
                if ("name asc".equals(query(ex.getRequestURI().getRawQuery()).get("$orderby")))
                    list.sort(Comparator.comparing((String[] c) -> c[1], Collator.getInstance(Locale.ROOT)));
                send(ex, 200, "application/json; charset=UTF-8", json("countries", list));
            } else if (path.endsWith("/resources/countries") && method.equals("GET")) {
                send(ex, 200, "application/json; charset=UTF-8", json("items", countries));
            } else if (path.endsWith("/j_security_check") && method.equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> form = query(body);
                String session = sessionOf(ex);
                if (username != null && session != null && username.equals(form.get("j_username"))
                        && password.equals(form.get("j_password"))) {
                    loggedIn.add(session);
                    String base = path.substring(0, path.length() - "/j_security_check".length());
                    ex.getResponseHeaders().add("Location", base + "/rest/countries");
                    send(ex, 302, "text/plain; charset=UTF-8", "Logged in.\n");
                } else {
                    send(ex, 403, "text/plain; charset=UTF-8",
                            session == null ? "No session: ask for /rest/countries first.\n" : "Wrong username or password.\n");
                }
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found.\n");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "Server error.\n");
        }
    }

    /** The JSESSIONID of the request's Cookie headers when this server handed it out, else null. */
    private String sessionOf(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null)
            for (String header : headers)
                for (String part : header.split("[;,]")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.contains(kv[1].trim()))
                        return kv[1].trim();
                }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return map;
    }

    private static String json(String key, List<String[]> list) {
        StringBuilder b = new StringBuilder("{\"" + key + "\":[");
        for (int i = 0; i < list.size(); i++) {
            String[] c = list.get(i);
            b.append(i > 0 ? "," : "").append("{\"id\":").append(c[0]).append(",\"name\":").append(quote(c[1]));
            if (!c[2].isEmpty())
                b.append(",\"desc\":").append(quote(c[2]));
            b.append('}');
        }
        return b.append("]}\n").toString();
    }

    /** A JSON string; all but printable ASCII is escaped, so the client's charset does not matter. */
    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\')
                b.append('\\').append(ch);
            else if (ch < 0x20 || ch > 0x7e)
                b.append(String.format("\\u%04x", (int) ch));
            else
                b.append(ch);
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
