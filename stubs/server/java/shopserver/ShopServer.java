// Replacement of the shop's backend (the real one can't be had): HTTP server, routing, the {code,message,data}
// envelope, form and multipart parsing, images, and the platform/seller helpers (also under admin/<action>).
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {

    /** One API action: returns the envelope's data (never null) or throws {@link Fail}. */
    public interface Api {
        Object call(Req r);
    }

    /** A refusal: another code and a Chinese message. */
    public static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail("400", msg);
    }

    /** An uploaded file part. */
    static class Part {
        String name, filename;
        byte[] bytes;
    }

    /** A request: its params (query, form or multipart), its files, and the member it comes from. */
    public static class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        final Store st;
        String msg = "操作成功";

        Req(Store st) {
            this.st = st;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double doubleParam(String name, double def) {
            try {
                return Double.parseDouble(param(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The logged-in member (by token `key`, else by `member_id`), or null. */
        JSONObject member() {
            JSONObject m = st.tokens.get(param("key"));
            return m != null ? m : st.memberById(param("member_id"));
        }

        JSONObject user() {
            JSONObject m = member();
            if (m == null) throw new Fail("401", "请先登录");
            return m;
        }

        /** Params "page" (1-based) and "pagesize" (default 10) applied to a list. */
        <T> List<T> page(List<T> all) {
            int size = Math.max(1, intParam("pagesize", 10)), from = (Math.max(1, intParam("page", 1)) - 1) * size;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    final Map<String, Api> routes = new HashMap<>();
    final Store st = new Store();
    private HttpServer http;
    private final Map<String, byte[]> placeholders = new HashMap<>();

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop backend replacement at " + s.baseUrl());
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newFixedThreadPool(4, run -> {
            Thread t = new Thread(run, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        s.st.load(s.baseUrl());
        UserApi.register(s);
        GoodsApi.register(s);
        HomeApi.register(s);
        CartOrderApi.register(s);
        AfterSaleApi.register(s);
        CircleApi.register(s);
        s.on("admin/smsCode", r -> s.st.sms.getOrDefault(r.param("phone"), ""));
        s.on("admin/shipOrder", r -> { s.shipOrder(r.param("order_id")); return "1"; });
        s.on("admin/acceptReturn", r -> { s.acceptReturn(r.param("refund_id")); return "1"; });
        s.on("admin/refuseReturn", r -> { s.refuseReturn(r.param("refund_id")); return "1"; });
        s.on("admin/approveCircle", r -> { s.approveCircle(r.param("circle_id")); return "1"; });
        s.on("admin/approveJoin", r -> { s.approveJoin(r.param("circle_id"), r.param("member_id")); return "1"; });
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    void on(String path, Api api) {
        routes.put(path, api);
    }

    // ---- the platform's and the seller's part ----

    /** The last SMS code "sent" to this phone. */
    public String smsCode(String phone) {
        synchronized (st) {
            return st.sms.get(phone);
        }
    }

    /** The seller ships a paid order (20 → 30) with an express company and a tracking number. */
    public void shipOrder(String orderId) {
        synchronized (st) {
            CartOrderApi.ship(st, orderId);
        }
    }

    /** The seller accepts a refund or a return. */
    public void acceptReturn(String refundId) {
        synchronized (st) {
            AfterSaleApi.accept(st, refundId);
        }
    }

    /** The feedback members sent (member_id, content, time), as the platform reads it. */
    public List<JSONObject> feedback() {
        synchronized (st) {
            return new ArrayList<>(st.feedback);
        }
    }

    /** The seller refuses a refund or a return. */
    public void refuseReturn(String refundId) {
        synchronized (st) {
            AfterSaleApi.refuse(st, refundId);
        }
    }

    /** The platform approves a new circle. */
    public void approveCircle(String circleId) {
        synchronized (st) {
            CircleApi.approveCircle(st, circleId);
        }
    }

    /** The platform closes ("0") or rejects ("3") a circle. */
    public void setCircleStatus(String circleId, String status) {
        synchronized (st) {
            CircleApi.setStatus(st, circleId, status);
        }
    }

    /** The circle's owner approves a member's application. */
    public void approveJoin(String circleId, String memberId) {
        synchronized (st) {
            CircleApi.approveJoin(st, circleId, memberId);
        }
    }

    // ---- http ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req(st);
            parseForm(ex.getRequestURI().getRawQuery(), r);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), r);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholder(path));
                return;
            }
            if (path.startsWith("upload/")) {
                byte[] b;
                synchronized (st) {
                    b = st.uploads.get(path.substring(7));
                }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
                return;
            }
            if (path.equals("wap/Order/order_delivery.html")) {
                String html;
                synchronized (st) {
                    html = CartOrderApi.deliveryPage(r);
                }
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject env = new JSONObject(true);
            Api api = routes.get(path);
            try {
                if (api == null) throw new Fail("404", "接口不存在");
                Object data;
                synchronized (st) {
                    data = api.call(r);
                }
                env.put("code", "200");
                env.put("message", r.msg);
                env.put("data", data);
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("message", f.getMessage());
                env.put("data", "");
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String err = "{\"code\":\"500\",\"message\":\"服务器错误\",\"data\":\"\"}";
            send(ex, 200, "application/json; charset=utf-8", err.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void parseForm(String s, Req r) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            r.params.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    /** multipart/form-data by hand: split on the boundary, headers up to the blank line, then the bytes. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int from = headEnd + 4, to = next - 2; // CRLF before the boundary
            String name = attr(head, "name"), filename = attr(head, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            if (filename != null) {
                Part part = new Part();
                part.name = name;
                part.filename = filename;
                part.bytes = content;
                r.files.add(part);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * The placeholder image served for a seed picture: a 64x64 PNG of one light colour, made by hand. Its hue comes
     * from the picture's path, spread by the golden ratio, so that pictures side by side tell apart.
     */
    private synchronized byte[] placeholder(String path) throws IOException {
        byte[] placeholder = placeholders.get(path);
        if (placeholder == null) {
            int w = 64, h = 64;
            int rgb = java.awt.Color.HSBtoRGB((path.hashCode() * 0x9E3779B9 >>> 8) / (float) (1 << 24), 0.45f, 0.95f);
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int i = 0; i < raw.length; i++) {
                int x = i % (1 + w * 3);
                raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3))); // filter none, then R, G, B
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(o, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(o, "IDAT", z.toByteArray());
            chunk(o, "IEND", new byte[0]);
            placeholder = o.toByteArray();
            placeholders.put(path, placeholder);
        }
        return placeholder;
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        o.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        o.write(type.getBytes(StandardCharsets.ISO_8859_1));
        o.write(data);
        o.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
