/*
 * Every request goes through handle, which is synchronized, so the in-memory maps change for one
 * request at a time. Fields come from the query on GET and from the body otherwise. Routing goes
 * first by path fragments for the HTML, PDF, image and profile pages, then by the last path
 * segment taken as the action. A token from login maps to a login id, and guarded actions answer
 * 401 when the token is missing or unknown. The update_ actions refuse a write with state 2 when
 * lastSync is older than the user's newest non-session row of that kind; otherwise they store the
 * state stamped by a clock in seconds that rises by at least one per write. Notifications are
 * paged three at a time, and endFlg stays "1" while more remain. Any RuntimeException, such as a
 * missing or non-numeric field, becomes a 400 that carries the exception text.
 */
package jp.qualevel.procguide.confit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the event server ("confit"), which cannot be had: a small working replacement of
 * its API on the JDK's HTTP server, answering from its own data in
 * memory: users with passwords and tokens, organiser and exhibitor news (paged, counts, deleted
 * codes), the data update status, each user's bookmark, schedule and exhibitor-bookmark state with
 * updatedAt, subject materials, profiles, the users' own sessions and talks, schedule PDFs and the
 * supplement page. Given an event database file, it publishes it at event_data, and update_status
 * reports it as a replacement with the file's time. On the test class path only; in the package of
 * the app's server code so its tests reach it.
 * Start: java stubs/server/ConfitServer.java 8089 [event database file] (127.0.0.1).
 */
public final class ConfitServer implements HttpHandler {

    private static final int PAGE_SIZE = 3;
    /** login id -> {password, userCode, name}. */
    private final Map<String, String[]> _users = new HashMap<>();
    /** token -> login id. */
    private final Map<String, String> _tokens = new HashMap<>();
    /** "loginId kind code" -> {state, updatedAt, 1 for a session row}; kinds bookmark, schedule, exhibitor. */
    private final Map<String, int[]> _states = new LinkedHashMap<>();
    /** userCode -> {presenter session codes, author subject codes}. */
    private final Map<String, String[][]> _own = new HashMap<>();
    /** subject code -> {name, file} pairs. */
    private final Map<String, String[][]> _materials = new HashMap<>();
    /** news: {code, message, createDate, deleted "1"|"0", exhibitor name or null}. */
    private final List<String[]> _news = new ArrayList<>();
    /** schedule PDF id -> "loginId date". */
    private final Map<String, String> _pdfs = new HashMap<>();
    private int _clock;
    /** The published event database, or null. */
    private File _eventData;
    private HttpServer _server;

    private ConfitServer() {
        _users.put("user1", new String[] {"pass1", "U002", "小林 愛"});
        _users.put("user2", new String[] {"pass2", "U003", "加藤 大輔"});
        _own.put("U002", new String[][] {{}, {"T01", "T02", "T10"}});
        _own.put("U003", new String[][] {{"S04"}, {"T03"}});
        _materials.put("T01", new String[][] {{"発表スライド", "T01-slides"}, {"論文", "T01-paper"}});
        _materials.put("T03", new String[][] {{"発表スライド", "T03-slides"}});
        _news.add(new String[] {"N000", "取り消されたお知らせ", "2017/05/08 09:00", "1", null});
        for (int i = 1; i <= 5; i++) {
            _news.add(new String[] {"N00" + i, "お知らせ " + i + ": 会場のご案内", "2017/05/1" + i + " 09:00", "0", null});
        }
        _news.add(new String[] {"X000", "取り消された出展者のお知らせ", "2017/05/08 10:00", "1", "アルファ計測株式会社"});
        for (int i = 1; i <= 4; i++) {
            _news.add(new String[] {"X00" + i, "ブースで新製品 " + i + " を展示します", "2017/05/1" + i + " 10:00", "0",
                    i % 2 == 1 ? "アルファ計測株式会社" : "カナメ化学株式会社"});
        }
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port). */
    public static ConfitServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts a server that publishes an event database file (null: none). */
    public static ConfitServer start(int port, File eventData) throws IOException {
        ConfitServer server = new ConfitServer();
        server._eventData = eventData;
        server._server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server._server.createContext("/", server);
        server._server.start();
        return server;
    }

    public void stop() {
        _server.stop(0);
    }

    public int port() {
        return _server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ConfitServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? new File(args[1]) : null);
        System.out.println("ConfitServer on http://127.0.0.1:" + server.port() + "/guide/api/ex/ (users user1/pass1, user2/pass2)");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> p = form("GET".equals(ex.getRequestMethod()) ? query
                : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/guide/api/ex/";
        String action = path.substring(path.lastIndexOf('/') + 1);
        String login = _tokens.get(p.get("token"));
        String[] user = login == null ? null : _users.get(login);
        try {
            if (path.contains("/attached_info/attachedinfo/")) {
                StringBuilder html = new StringBuilder("<html><body><h3>" + action + "</h3><ul>");
                for (String[] m : _materials.getOrDefault(action, new String[0][])) {
                    html.append("<li><a href=\"").append(base).append("pdf/").append(m[1]).append(".pdf\">").append(m[0]).append("</a></li>");
                }
                send(ex, user == null ? 401 : 200, "text/html; charset=UTF-8", user == null ? "<html><body>ログインしてください</body></html>" : html + "</ul></body></html>");
            } else if (path.contains("/pdf/")) {
                send(ex, 200, "application/pdf", pdf(action.replace(".pdf", "")));
            } else if (path.contains("/image/")) {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                g.setColor(new Color(0x1E88E5));
                g.fillRect(0, 0, 48, 48);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (path.contains("/profile/")) {
                String name = "";
                for (String[] u : _users.values()) {
                    name = u[1].equals(action) ? u[2] : name;
                }
                send(ex, 200, "text/html; charset=UTF-8", "<html><body><h2>" + name + "</h2><p>" + action + "</p></body></html>");
            } else if (action.equals("notifications") || action.equals("exhibitor_notifications")) {
                List<String> items = new ArrayList<>();
                for (String[] n : news(action.startsWith("exhibitor"), false)) {
                    items.add("{\"code\":" + q(n[0]) + ",\"message\":" + q(n[1]) + ",\"createDate\":" + q(n[2])
                            + (n[4] == null ? "" : ",\"name\":" + q(n[4]) + ",\"imageUrl\":" + q(base + "image/" + n[0] + ".png")) + "}");
                }
                int from = Math.min(items.size(), (Integer.parseInt(p.getOrDefault("dispPage", "1")) - 1) * PAGE_SIZE);
                int to = Math.min(items.size(), from + PAGE_SIZE);
                json(ex, 200, "{\"notifications\":" + items.subList(from, to) + ",\"endFlg\":" + q(to < items.size() ? "1" : "0") + "}");
            } else if (action.equals("n_counts") || action.equals("count_exhibitor_notification")) {
                List<String> del = new ArrayList<>();
                for (String[] n : news(action.startsWith("count_exhibitor"), true)) {
                    del.add("{\"code\":" + q(n[0]) + "}");
                }
                json(ex, 200, "{\"count\":" + news(action.startsWith("count_exhibitor"), false).size() + ",\"delCodes\":" + del + "}");
            } else if (action.equals("update_status")) {
                json(ex, 200, _eventData == null ? "{\"type\":\"update\",\"updatedAt\":\"1494000000\"}"
                        : "{\"type\":\"replace\",\"updatedAt\":" + q(String.valueOf(_eventData.lastModified() / 1000)) + "}");
            } else if (action.equals("event_data")) {
                send(ex, _eventData == null ? 404 : 200, "application/octet-stream",
                        _eventData == null ? new byte[0] : Files.readAllBytes(_eventData.toPath()));
            } else if (action.equals("login")) {
                String[] u = _users.get(p.get("loginId"));
                if (u == null || !u[0].equals(p.get("password"))) {
                    json(ex, 401, "{\"message\":\"ログインIDまたはパスワードが違います\"}");
                } else {
                    String token = UUID.randomUUID().toString();
                    _tokens.put(token, p.get("loginId"));
                    json(ex, 200, "{\"token\":" + q(token) + "}");
                }
            } else if (action.endsWith("_list")) {
                String kind = action.startsWith("exhibitor") ? "exhibitor" : action.replace("_list", "");
                List<String> subjects = new ArrayList<>();
                List<String> sessions = new ArrayList<>();
                for (Map.Entry<String, int[]> e : _states.entrySet()) {
                    if (login != null && e.getKey().startsWith(login + " " + kind + " ")) {
                        int[] s = e.getValue();
                        (s[2] == 1 ? sessions : subjects).add("{\"code\":" + q(e.getKey().split(" ")[2]) + ",\"state\":" + s[0] + ",\"updatedAt\":" + s[1] + "}");
                    }
                }
                json(ex, user == null ? 401 : 200, kind.equals("exhibitor") ? "{\"exhibitors\":" + subjects + "}"
                        : "{\"subjects\":" + subjects + ",\"sessions\":" + sessions + "}");
            } else if (action.startsWith("update_")) {
                String kind = action.equals("update_exhibitor_bookmark") ? "exhibitor" : action.substring(7);
                String state = "0";
                int latest = 0;
                for (Map.Entry<String, int[]> e : _states.entrySet()) {
                    latest = e.getKey().startsWith(login + " " + kind + " ") && e.getValue()[2] == 0 ? Math.max(latest, e.getValue()[1]) : latest;
                }
                if (user != null && Integer.parseInt(p.get("lastSync")) < latest) {
                    state = "2";
                } else if (user != null) {
                    _clock = Math.max(_clock + 1, (int) (System.currentTimeMillis() / 1000));
                    _states.put(login + " " + kind + " " + p.get("code"), new int[] {Integer.parseInt(p.get("state")), _clock,
                            "".equals(p.getOrDefault("sessionCode", "-")) ? 1 : 0});
                    state = "1";
                    latest = _clock;
                }
                json(ex, user == null ? 401 : 200, "{\"state\":" + q(state) + ",\"updatedAt\":" + q(String.valueOf(latest)) + "}");
            } else if (action.equals("subject_materials")) {
                List<String> items = new ArrayList<>();
                for (String[] m : _materials.getOrDefault(p.get("code"), new String[0][])) {
                    items.add("{\"name\":" + q(m[0]) + ",\"url\":" + q(base + "pdf/" + m[1] + ".pdf") + "}");
                }
                json(ex, user == null ? 401 : 200, "{\"materials\":" + (user == null ? "[]" : items.toString()) + "}");
            } else if (action.equals("profile_info")) {
                json(ex, user == null ? 401 : 200, "{\"profileUrl\":" + q(user != null && _own.containsKey(p.get("userCode")) ? base + "profile/" + p.get("userCode") : "") + "}");
            } else if (action.equals("user_schedules")) {
                String[][] own = user == null ? new String[][] {{}, {}} : _own.get(user[1]);
                json(ex, user == null ? 401 : 200, "{\"presenterSessions\":" + qs(own[0]) + ",\"authorSubjects\":" + qs(own[1]) + "}");
            } else if (action.equals("schedule_pdf")) {
                String id = UUID.randomUUID().toString().substring(0, 8);
                _pdfs.put(id, login + " " + p.getOrDefault("date", ""));
                json(ex, user == null ? 401 : 200, "{\"url\":" + q(user == null ? "" : base + "pdf/" + id + ".pdf") + "}");
            } else {
                json(ex, 404, "{\"message\":\"unknown action\"}");
            }
        } catch (RuntimeException e) {
            json(ex, 400, "{\"message\":" + q(String.valueOf(e)) + "}");
        }
    }

    /** Live (or deleted) news of organiser or exhibitors. */
    private List<String[]> news(boolean exhibitor, boolean deleted) {
        List<String[]> list = new ArrayList<>();
        for (String[] n : _news) {
            if ((n[4] != null) == exhibitor && n[3].equals(deleted ? "1" : "0")) {
                list.add(n);
            }
        }
        return list;
    }

    /** A one-page PDF: a schedule (the user's scheduled codes) or a material. */
    private byte[] pdf(String id) {
        List<String> lines = new ArrayList<>();
        String[] owner = _pdfs.containsKey(id) ? _pdfs.get(id).split(" ", 2) : null;
        lines.add(owner == null ? "Material " + id : "My schedule " + owner[1]);
        for (Map.Entry<String, int[]> e : _states.entrySet()) {
            if (owner != null && e.getKey().startsWith(owner[0] + " schedule ") && e.getValue()[0] == 1) {
                lines.add(e.getKey().split(" ")[2]);
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        }
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + (text.length() + 3) + " >>\nstream\n" + text + " ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Form or query fields; the app does not encode GET values. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body == null || body.isEmpty() ? new String[0] : body.split("&")) {
            String[] nv = pair.split("=", 2);
            fields.put(URLDecoder.decode(nv[0], "UTF-8"), nv.length > 1 ? URLDecoder.decode(nv[1], "UTF-8") : "");
        }
        return fields;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String qs(String[] codes) {
        List<String> list = new ArrayList<>();
        for (String c : codes) {
            list.add(q(c));
        }
        return list.toString();
    }

    private static void json(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body);
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
