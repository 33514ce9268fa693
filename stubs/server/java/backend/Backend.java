package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (the {@code /Ajax/Member.ashx}, {@code Gift.ashx}, {@code YeePay.ashx} and
 * {@code Other.ashx} service the app posts forms to). A small loopback server that answers every request type the
 * app sends from in-memory state ({@link State}); handlers live in {@link Accounts}, {@link Groups}, {@link Gifts}
 * and {@link Others}. It also serves uploaded files ({@code /upload/}), default avatars ({@code /avatar/}) and QR
 * codes ({@code /qr/}), and mounts the IM cloud ({@link ImCloud}) on the same server.
 */
public final class Backend {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String MEMBER = "/ajax/member.ashx", GIFT = "/ajax/gift.ashx", YEEPAY = "/ajax/yeepay.ashx",
            OTHER = "/ajax/other.ashx";
    /** Types sent without a membertoken. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList("login", "registermember", "getregistercode",
            "getforgetcode", "findpassword", "resettradepassword", "editphone", "getversion"));
    private static final Map<String, Api> ROUTES = new HashMap<>();
    static final Object LOCK = new Object();
    static volatile State state = new State();
    private static HttpServer server;
    private static ExecutorService pool;

    static {
        Accounts.register();
        Groups.register();
        Gifts.register();
        Others.register();
    }

    private Backend() {
    }

    interface Api {
        J call(Req r);
    }

    static void route(String path, String type, Api api) {
        ROUTES.put(path + " " + type, api);
    }

    public static void main(String[] args) {
        int port = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend: http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1 (0 = any free port) with empty state; returns the port. */
    public static synchronized int start(int port) {
        try {
            stop();
            state = new State();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/Ajax/", Backend::api);
            server.createContext("/upload/", Backend::file);
            server.createContext("/avatar/", Backend::file);
            server.createContext("/qr/", Backend::file);
            server.createContext("/yeepay/", Backend::yeePayPage);
            ImCloud.groupMembers = Groups::memberIds;
            ImCloud.mount(server);
            pool = Executors.newCachedThreadPool();
            server.setExecutor(pool);
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The last SMS code issued to this phone (no SMS is sent), or null. */
    public static String lastCode(String phone) {
        synchronized (LOCK) {
            State.Code c = state.codes.get(phone == null ? "" : phone.trim());
            return c == null ? null : c.code;
        }
    }

    /** Puts money on a member's balance (the only way money enters), with a bill row. */
    public static void credit(String memberId, double amount) {
        synchronized (LOCK) {
            State.Member m = state.members.get(Integer.parseInt(memberId.trim()));
            if (m == null) {
                throw new IllegalArgumentException("no member " + memberId);
            }
            long cents = Math.round(amount * 100);
            m.money += cents;
            state.bill(m, 2, "余额入账", cents);
        }
    }

    /** Bans a group for some days (the back-office action behind Groups_Status); 0 lifts the ban. */
    public static void ban(int groupId, int days) {
        synchronized (LOCK) {
            State.Group g = state.groups.get(groupId);
            if (g == null) {
                throw new IllegalArgumentException("no group " + groupId);
            }
            g.banDay = days;
            g.banLastTime = days > 0 ? State.time(System.currentTimeMillis() + days * 86_400_000L) : "";
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private static void api(HttpExchange ex) throws IOException {
        J reply;
        Req r = null;
        try {
            r = Req.parse(ex);
            String key = ex.getRequestURI().getPath().toLowerCase() + " " + r.str("type").toLowerCase();
            synchronized (LOCK) {
                try {
                    Api api = ROUTES.get(key);
                    if (api == null) {
                        throw fail("未知的请求类型");
                    }
                    if (!OPEN.contains(r.str("type").toLowerCase())) {
                        r.me = state.session(r.str("membertoken"));
                    }
                    reply = api.call(r);
                } catch (Fail f) {
                    r.after.clear();
                    reply = f.reply();
                }
            }
            for (Runnable step : r.after) { // IM calls run outside the lock
                step.run();
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Fail(1, "服务器错误").reply();
        }
        send(ex, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = null;
        String type = "image/png";
        try {
            if (path.startsWith("/upload/")) {
                synchronized (LOCK) {
                    State.Upload u = state.uploads.get(name);
                    if (u != null) {
                        body = u.bytes;
                        type = u.contentType;
                    }
                }
            } else if (path.startsWith("/avatar/") && name.endsWith(".png")) {
                body = avatar(name);
            } else if (path.startsWith("/qr/") && name.matches("[mg]\\d+\\.png")) {
                int id = Integer.parseInt(name.substring(1, name.length() - 4));
                body = qr("{\"type\":\"" + (name.charAt(0) == 'm' ? "addfriends" : "addgroups") + "\",\"id\":\"" + id + "\"}");
            }
        } catch (WriterException e) {
            body = null;
        }
        if (body == null && path.equals(System.getProperty("backend.downloadPath", "/upload/JinLiao.apk"))) {
            body = updatePackage();
            type = "application/vnd.android.package-archive";
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        send(ex, type, body);
    }

    /** Stand-in for YeePay's cashier / payout page: shows the order as not paid out and leaves by the app's bridge. */
    private static void yeePayPage(HttpExchange ex) throws IOException {
        String order = ex.getRequestURI().getPath().replaceAll("\\D", "");
        send(ex, "text/html; charset=utf-8", ("<html><body><p>订单 " + order + "：未支付，等待处理</p>"
                + "<button onclick=\"Android.comeBack('')\">返回</button></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** What the update's download link serves: a small archive naming the offered version (no app package is built here). */
    private static byte[] updatePackage() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            zip.write(("versionCode=" + System.getProperty("backend.versionCode", "1") + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A plain square in a colour taken from the key: the default picture of a member or group. */
    private static byte[] avatar(String key) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return png(img);
    }

    /** The QR code the app's scanner reads: a JSON object with "type" and "id". */
    static byte[] qr(String text) throws WriterException, IOException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- replies -----------------------------------------------------------------------------------

    /** A JSON object under construction. */
    static final class J extends LinkedHashMap<String, Object> {
        J with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    static J ok() {
        return new J().with("result", 0);
    }

    /** A failure reply the app shows as a toast (code 11 = session gone). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }

        J reply() {
            return new J().with("result", 1).with("code", code).with("message", getMessage());
        }
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    static double yuan(long cents) {
        return cents / 100.0;
    }

    // ---- requests ----------------------------------------------------------------------------------

    /** One parsed request: form fields (names case-insensitive), uploaded files, the caller. */
    static final class Req {
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, State.Upload> files = new HashMap<>();
        final List<Runnable> after = new ArrayList<>();
        String base;
        State.Member me;

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            r.form(ex.getRequestURI().getRawQuery());
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ctype.toLowerCase().startsWith("multipart/")) {
                r.multipart(body, ctype);
            } else {
                r.form(new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String ctype) {
            String b = ctype.substring(ctype.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            String delim = "--" + b;
            int pos = text.indexOf(delim);
            while (pos >= 0) {
                int start = pos + delim.length();
                if (text.startsWith("--", start)) {
                    break;
                }
                int headEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delim, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = text.substring(start, headEnd);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (name != null && filename != null) {
                    String ct = "application/octet-stream";
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            ct = line.substring(13).trim();
                        }
                    }
                    files.put(name, new State.Upload(new String(filename.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8), ct, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String attr(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        /** A field, trimmed; "" when absent. */
        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String message) {
            String v = str(key);
            if (v.isEmpty() || v.equals("null")) {
                throw fail(message);
            }
            return v;
        }

        int id(String key, String message) {
            try {
                return Integer.parseInt(need(key, message));
            } catch (NumberFormatException e) {
                throw fail(message);
            }
        }

        /** A group id as the app sends it: "g_7" or "7". */
        int groupId() {
            String v = need("groupId", "缺少群号");
            try {
                return Integer.parseInt(v.startsWith("g_") ? v.substring(2) : v);
            } catch (NumberFormatException e) {
                throw fail("群号不正确");
            }
        }

        /** An amount of money in cents (accepts "12", "12.5", ".50", float artefacts). */
        long money(String key) {
            long cents;
            try {
                cents = new java.math.BigDecimal(need(key, "请输入金额"))
                        .setScale(2, java.math.RoundingMode.HALF_UP).movePointRight(2).longValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw fail("金额格式不正确");
            }
            if (cents <= 0) {
                throw fail("金额必须大于0");
            }
            return cents;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(str("pageindex")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        int size() {
            try {
                return Math.max(1, Integer.parseInt(str("pagesize")));
            } catch (NumberFormatException e) {
                return 20;
            }
        }

        /** One page of a list (1-based pageindex, pagesize). */
        <T> List<T> page(List<T> all) {
            long from = (long) (page() - 1) * size();
            if (from >= all.size()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size())));
        }

        /** An IM notice, sent after the reply is computed and the lock released; a failure is only logged. */
        void notice(Runnable send) {
            after.add(() -> {
                try {
                    send.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            });
        }

        String url(String path) {
            return path.startsWith("/") ? base + path : path;
        }
    }
}
