// Replacement for the app's backend server (the real one can't be had): plain HTTP on loopback, speaking the app's wire protocol.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The transport half of the replacement backend. Every app request carries one parameter, s: in the
 * query, or as a multipart part that Retrofit wrote through Gson (so it is a quoted JSON string).
 * s is Base64 of a 16-byte IV plus AES/CBC/PKCS5 ciphertext (key: system property api.aes.key, the
 * same default as the app's AesEncryptor) of "k=v&k=v" with percent-encoded values. The decrypted
 * parameters, any uploaded files and the raw body go to {@link Backend}, which answers with a code
 * and data; they are written as the app's envelope {"code":..,"data":..}, always with HTTP 200.
 * Uploaded files are served back under /uploads/.
 *
 * Start: java backend.ReplacementServer [port] (default 8080; 0 picks a free port).
 */
public class ReplacementServer {
    private static final String DEFAULT_KEY = "local-test-key16";

    private final Gson gson = new Gson();
    private final Backend backend;
    private HttpServer http;

    public ReplacementServer(Backend backend) {
        this.backend = backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ReplacementServer server = new ReplacementServer(Backend.fromSeed());
        server.start(port);
        System.out.println("Backend replacement server on " + server.baseUrl());
    }

    /** Binds to loopback on the port (0 = any free port) and starts serving. */
    public ReplacementServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // One thread: requests are answered one after another, so the state needs no locking.
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Backend backend() {
        return backend;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                byte[] file = backend.upload(path.substring("/uploads/".length()));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Backend.Request request = new Backend.Request(path);
            String host = exchange.getRequestHeaders().getFirst("Host");
            request.host = host != null ? host : "127.0.0.1:" + port();
            String s = queryParam(exchange.getRequestURI().getRawQuery(), "s");
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                String partS = readMultipart(body, contentType, request.files);
                if (partS != null) {
                    s = partS;
                }
            } else if (body.length > 0) {
                request.body = new String(body, StandardCharsets.UTF_8);
            }
            if (s != null) {
                request.params.putAll(parseParams(decrypt(s)));
            }
            Backend.Reply reply = backend.answer(request);
            System.out.println("[backend] " + path + " -> " + (reply == null ? "404" : String.valueOf(reply.code)));
            if (reply == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.add("data", reply.data);
            send(exchange, 200, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (Exception e) {
            // An s that does not decrypt, or any other fault: a 400 that the app reports as an exception.
            System.err.println("[backend] " + exchange.getRequestURI().getPath() + ": " + e);
            send(exchange, 400, new byte[0], "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String queryParam(String rawQuery, String name) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** AES/CBC/PKCS5: Base64 of IV (16 bytes) + ciphertext, the layout AesEncryptor writes. */
    static String decrypt(String s) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(s.trim());
        byte[] key = System.getProperty("api.aes.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(all, 16)));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** "k=v&k=v": keys raw, values percent-encoded (a space is %20, '+' is %2B). A null value came as "null". */
    static Map<String, String> parseParams(String plain) {
        Map<String, String> params = new HashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(pair.substring(0, eq), "null".equals(value) ? null : value);
            }
        }
        return params;
    }

    /**
     * Splits a multipart/form-data body. The part named s is returned (its JSON quoting removed);
     * parts with a file name are collected as uploads.
     */
    private String readMultipart(byte[] body, String contentType, List<Backend.Upload> files) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps every byte to one char, so string offsets are byte offsets.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String s = null;
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int next = text.indexOf(boundary, headersStart);
            if (next < 0 || text.startsWith("--", start + boundary.length())) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            String headers = text.substring(headersStart, headersEnd);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                files.add(new Backend.Upload(fileName, content));
            } else if ("s".equals(name)) {
                String value = new String(content, StandardCharsets.UTF_8).trim();
                s = value.startsWith("\"") ? gson.fromJson(value, String.class) : value;
            }
            start = next;
        }
        return s;
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) {
            return null;
        }
        i += 2 + marker.length();
        return headers.substring(i, headers.indexOf('"', i));
    }
}
