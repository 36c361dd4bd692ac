// Replacement of Qiniu's upload server (form upload of qiniu-android-sdk 7.0.9) and CDN, and the app's upload/* routes.
package com.xz.rrx.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileRoutes {
    /** Access key of the upload tokens this server issues ("<ak>:<sign>:<base64 policy>", as the SDK parses them). */
    private static final String ACCESS_KEY = "rrx-local";

    static void install(StubServer s) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        Set<String> served = ConcurrentHashMap.newKeySet();
        HttpHandler cdn = ex -> {
            byte[] b = files.get(URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), "UTF-8"));
            if (b == null) StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else StubServer.send(ex, 200, contentType(ex.getRequestURI().getPath()), b);
        };

        s.route("upload/qiniu_token", req -> {
            req.user();
            // The token's middle part is random hex rather than an HMAC-SHA1 signature of the
            // policy made with a secret key, as Qiniu's upload tokens carry, and the policy holds
            // only a scope and a deadline.
            String policy = "{\"scope\":\"rrx\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            JsonObject d = new JsonObject();
            d.addProperty("token", ACCESS_KEY + ":" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8)));
            return d;
        });

        // The record of an uploaded file: its url is where the CDN below serves the key (filename).
        s.route("upload/add_file", req -> {
            req.user();
            JsonObject f = new JsonObject();
            for (String k : new String[]{"filename", "type", "size", "duration", "title", "content"})
                f.addProperty(k, req.get(k, ""));
            f.addProperty("url", s.url() + req.require("filename"));
            f.addProperty("account_id", req.userId());
            f.addProperty("created_at", UserRoutes.now());
            return s.store.insert("files", "file_id", f);
        });

        // Form upload: multipart token, key, file; replies {hash, key} with the X-Reqid header the SDK requires.
        s.context("/qiniu", ex -> {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, byte[]> form = type == null || !type.startsWith("multipart/form-data") ? new HashMap<>()
                    : multipart(StubServer.readAll(ex.getRequestBody()), type);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
            exactHeader(ex, "X-Reqid", Long.toHexString(System.nanoTime()));
            JsonObject reply = new JsonObject();
            // Only the access-key prefix of the token is checked here; Qiniu's upload server also
            // verifies the token's signature and rejects a token whose policy deadline has passed.
            if (!token.startsWith(ACCESS_KEY + ":")) {
                reply.addProperty("error", "bad token");
                StubServer.send(ex, 401, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (form.get("file") == null) {
                reply.addProperty("error", "file is empty");
                StubServer.send(ex, 400, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] data = form.get("file");
            // The hash is the hex MD5 of the data, unlike Qiniu, whose hash is its own SHA-1-based
            // etag; so when the form has no key, this MD5 hex becomes the key where Qiniu would
            // use its etag.
            String hash = md5(data);
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            files.put(key, data);
            System.out.println("[stub-server] stored " + key + " (" + data.length + " bytes)");
            // The CDN serves each key under its first path segment, e.g. /images/ for "images/<md5>.jpg".
            String prefix = "/" + (key.indexOf('/') < 0 ? key : key.substring(0, key.indexOf('/') + 1));
            if (served.add(prefix)) s.context(prefix, cdn);
            reply.addProperty("hash", hash);
            reply.addProperty("key", key);
            StubServer.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * Adds a response header with its name exactly as given. The SDK takes a reply for Qiniu's only when it finds the header
     * "X-Reqid" (compared case-sensitively), and the JDK server writes names as "X-reqid"; so the name goes straight into
     * the Headers' own map (else, normalised).
     */
    @SuppressWarnings("unchecked")
    private static void exactHeader(HttpExchange ex, String name, String value) {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafe.getClass().getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Headers.class.getDeclaredField("map"));
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getClass()
                    .getMethod("getObject", Object.class, long.class).invoke(unsafe, ex.getResponseHeaders(), offset);
            map.put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException | RuntimeException e) {
            ex.getResponseHeaders().set(name, value);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        Map<String, byte[]> parts = new HashMap<>();
        if (!bm.find()) return parts;
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"?([^\";\r\n]*)");
        for (int i = indexOf(body, sep, 0); i >= 0; ) {
            int head = i + sep.length;
            int headEnd = indexOf(body, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(body, sep, headEnd + 4);
            if (next < 0) break;
            Matcher m = name.matcher(new String(body, head, headEnd - head, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, headEnd + 4, next - 2));
            i = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".amr")) return "audio/amr";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
