package homeworkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 作业服务器替身的路由：把 /mobile 下的路径交给各区域登记的处理者，读请求（JSON、表单、multipart、
 * 裸文件），核对 token，把回答包成 {"header":{"status":0,"detail":"..."},"body":...}。
 * 也供出数据里点名的媒体（生成的短 WAV、小 PNG）、上传的文件和 HTML 页面。
 */
class Api implements HttpHandler {

    static final String ROOT = "/mobile";
    /** token 不对（没登录、在别处登录、已退出）时的状态码。 */
    static final int TOKEN_INVALID = 801;
    /** 金豆不足，App 在 806 时提示去找家长。 */
    static final int GOLD_NOT_ENOUGH = 806;
    /** 同一个故事只能提交一次结果。 */
    static final int ALREADY_SUBMITTED = 805;
    /** 其他业务错误（密码错、验证码错、没有可提交的内容……），detail 说明原因。 */
    static final int FAIL = 1;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** 业务错误：回答 header.status = status，header.detail = detail。 */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    /** 不包 header 的原样回答（图片、音频、HTML）。 */
    static class Raw {
        final byte[] data;
        final String type;

        Raw(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** 一次请求：路径、参数（查询串和请求体合起来）、上传的文件、带 token 的调用里核对过的学生。 */
    static class Req {
        String path;
        final JSONObject p = new JSONObject(true);
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        JSONObject student;

        String str(String k) {
            Object v = p.get(k);
            return v == null ? null : String.valueOf(v);
        }

        int num(String k) {
            String s = str(k);
            if (s == null || s.trim().isEmpty()) {
                return 0;
            }
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                throw new Fail(FAIL, "参数 " + k + " 不对：" + s);
            }
        }

        String need(String k) {
            String s = str(k);
            if (s == null || s.isEmpty()) {
                throw new Fail(FAIL, "缺少参数 " + k);
            }
            return s;
        }

        /** 第一个上传的文件（名字不限）。 */
        byte[] file() {
            return files.isEmpty() ? null : files.values().iterator().next();
        }
    }

    /** 认证方式：不要；要对的 userId + token；认出是谁（带了 token 就核对，否则按 userId，再否则按登录时的 clientId）。 */
    private static final int NONE = 0;
    private static final int TOKEN = 1;
    private static final int IDENTIFY = 2;

    private static class Route {
        final int auth;
        final Handler h;

        Route(int auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();

    Api(Store store) {
        this.store = store;
    }

    /** 登记一条路径；auth 为 true 时要带对的 userId 和 token。路径以 "/*" 结尾时按前缀匹配。 */
    void on(String path, boolean auth, Handler h) {
        route(path, new Route(auth ? TOKEN : NONE, h));
    }

    /** 登记一条上传类路径：App 在这些请求里有时不带 token，甚至不带 userId。 */
    void onUser(String path, Handler h) {
        route(path, new Route(IDENTIFY, h));
    }

    private void route(String path, Route r) {
        if (path.endsWith("/*")) {
            prefixes.put(path.substring(0, path.length() - 1), r);
        } else {
            routes.put(path, r);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Object out;
        String path = ex.getRequestURI().getPath().trim();
        try {
            synchronized (store) {
                out = dispatch(ex, path);
            }
        } catch (Fail f) {
            out = wrap(f.status, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = wrap(500, "服务器出错：" + e, null);
        }
        byte[] data;
        String type;
        int code = 200;
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
            // 媒体和文件可以分段取（Range: bytes=起-止），断点续传和多线程下载用
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] fromTo = range.substring(6).split("-", -1);
                int from = Integer.parseInt(fromTo[0]);
                int to = fromTo[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(fromTo[1]), data.length - 1);
                if (from <= to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                    data = java.util.Arrays.copyOfRange(data, from, to + 1);
                    code = 206;
                }
            }
        } else if (out == null) {
            code = 404;
            data = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            data = JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                    .replace("{host}", store.host).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        Store.log(ex.getRequestMethod() + " " + path + " -> " + code + " " + data.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private Object dispatch(HttpExchange ex, String path) throws Exception {
        if (!path.startsWith(ROOT)) {
            return null;
        }
        String sub = path.substring(ROOT.length());
        Route route = routes.get(sub);
        if (route == null) {
            String best = null;
            for (String prefix : prefixes.keySet()) {
                if (sub.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            route = best == null ? null : prefixes.get(best);
        }
        if (route == null) {
            return null;
        }
        Req r = read(ex);
        r.path = sub;
        Store.log("  " + sub + " " + r.p + (r.files.isEmpty() ? "" : " files " + r.fileNames.values()));
        if (route.auth != NONE) {
            JSONObject s = store.find("students", "userId", r.str("userId"));
            String token = r.str("token");
            if (route.auth == IDENTIFY && (token == null || token.isEmpty())) {
                if (s == null && r.str("clientId") != null) {
                    s = store.find("students", "clientId", r.str("clientId"));
                }
                if (s == null || s.getString("token") == null) {
                    throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
                }
            } else if (s == null || token == null || !token.equals(s.getString("token"))) {
                throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            r.student = s;
        }
        Object body = route.h.handle(r);
        if (body instanceof Raw) {
            return body;
        }
        return wrap(0, "成功", body);
    }

    static JSONObject wrap(int status, String detail, Object body) {
        JSONObject header = new JSONObject(true);
        header.put("status", status);
        header.put("detail", detail);
        JSONObject o = new JSONObject(true);
        o.put("header", header);
        o.put("body", body);
        return o;
    }

    // ---- 读请求 ----

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            form(q, r.p);
        }
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (body.length == 0) {
            return r;
        }
        if (ct.startsWith("multipart/")) {
            multipart(body, ct, r);
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{") && (ct.contains("json") || ct.contains("text") || ct.isEmpty())) {
            r.p.putAll(JSON.parseObject(text, Feature.OrderedField));
        } else if (ct.startsWith("application/x-www-form-urlencoded")) {
            form(text, r.p);
        } else {
            r.files.put("file", body);
            r.fileNames.put("file", "upload");
        }
        return r;
    }

    private static void form(String s, JSONObject p) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) {
                continue;
            }
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            p.put(k, v);
        }
    }

    private static void multipart(byte[] body, String ct, Req r) {
        int bi = ct.indexOf("boundary=");
        String b = ct.substring(bi + 9).replace("\"", "");
        if (b.contains(";")) {
            b = b.substring(0, b.indexOf(';'));
        }
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2;
            byte[] content = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = " " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = head.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- 媒体、上传文件和页面 ----

    /** /media/名字 生成的媒体，/files/名字 上传的文件，*.html 数据里的页面。 */
    static class Static {
        static void register(final Api api) {
            api.on("/media/*", false, r -> media(r.path.substring("/media/".length())));
            api.on("/files/*", false, r -> {
                File f = new File(new File(api.store.dataDir, "files"), new File(r.path.substring("/files/".length())).getName());
                if (!f.isFile()) {
                    throw new Fail(FAIL, "没有这个文件");
                }
                return new Raw(Files.readAllBytes(f.toPath()), contentType(f.getName()));
            });
            api.on("/*", false, r -> {
                String html = r.path.endsWith(".html") ? api.store.map("pages").getString(r.path.substring(1)) : null;
                if (html == null) {
                    throw new Fail(FAIL, "没有这个接口：" + r.path);
                }
                return new Raw(html.replace("{host}", api.store.host).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            });
        }

        static Raw media(String name) throws IOException {
            String n = name.toLowerCase();
            if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
                return new Raw(png(name, 64, 64), "image/png");
            }
            return new Raw(wav(name.hashCode()), "audio/wav");
        }

        static String contentType(String name) {
            String n = name.toLowerCase();
            if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg")) {
                return "image/" + (n.endsWith(".png") ? "png" : "jpeg");
            }
            return n.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        }

        /** 一小段 WAV：8 kHz、16 位单声道、0.6 秒的正弦音，音高由名字定。 */
        static byte[] wav(int seed) {
            int rate = 8000;
            int samples = rate * 6 / 10;
            double freq = 330 + Math.abs(seed % 400);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            int dataLen = samples * 2;
            o.write('R'); o.write('I'); o.write('F'); o.write('F');
            le(o, 36 + dataLen, 4);
            o.write('W'); o.write('A'); o.write('V'); o.write('E');
            o.write('f'); o.write('m'); o.write('t'); o.write(' ');
            le(o, 16, 4); le(o, 1, 2); le(o, 1, 2); le(o, rate, 4); le(o, rate * 2, 4); le(o, 2, 2); le(o, 16, 2);
            o.write('d'); o.write('a'); o.write('t'); o.write('a');
            le(o, dataLen, 4);
            for (int i = 0; i < samples; i++) {
                le(o, (int) (Math.sin(2 * Math.PI * freq * i / rate) * 6000), 2);
            }
            return o.toByteArray();
        }

        private static void le(ByteArrayOutputStream o, int v, int bytes) {
            for (int i = 0; i < bytes; i++) {
                o.write((v >> (8 * i)) & 0xff);
            }
        }

        /** 一张小 PNG，底色由名字定；text 不为空时写在上面（图形验证码用）。 */
        static byte[] png(String name, int w, int h) throws IOException {
            return png(name, w, h, null);
        }

        static byte[] png(String name, int w, int h, String text) throws IOException {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f)));
            g.fillRect(0, 0, w, h);
            if (text != null) {
                g.setColor(Color.DARK_GRAY);
                g.setFont(new Font(Font.MONOSPACED, Font.BOLD, h * 2 / 3));
                g.drawString(text, 4, h * 3 / 4);
            }
            g.dispose();
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            return o.toByteArray();
        }
    }
}
