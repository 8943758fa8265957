// Stand-in backend: one request as the app's HTTP client sends it, read once. Its fields come from
// the query, a JSON body, a url-encoded form or the text parts of a multipart body; an uploaded
// file is a multipart part.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Request {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    final HttpExchange exchange;
    final String path;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> fields = new HashMap<>();
    final Map<String, Part> parts = new HashMap<>();
    final byte[] body;

    static class Part {
        String name;
        String fileName;
        byte[] data;
    }

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        path = exchange.getRequestURI().getRawPath();
        // '?' is a separator too: the recognition URLs append "?access_token=" to a query.
        readPairs(exchange.getRequestURI().getRawQuery(), query);
        body = exchange.getRequestBody().readAllBytes();
        String type = header("Content-Type").toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            readMultipart(header("Content-Type").substring(type.indexOf("boundary=") + 9));
        } else if (type.contains("json")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            readPairs(new String(body, StandardCharsets.ISO_8859_1), fields);
        }
    }

    static void readPairs(String text, Map<String, String> into) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void readMultipart(String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        // Latin-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            for (String line : all.substring(start, headEnd).split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    part.name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                }
            }
            part.data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (part.name != null) {
                if (part.fileName == null) {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                } else {
                    parts.put(part.name, part);
                }
            }
            at = next + 2;
        }
    }

    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(name + "=")) {
                String v = piece.substring(name.length() + 1);
                return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** A field from the body, else the query, else a header of that name; "" when none. */
    String param(String name) {
        if (fields.containsKey(name)) {
            return fields.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        return header(name);
    }

    Part file() {
        return parts.get("file");
    }

    void send(int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    void json(int status, Object answer) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    void json(Object answer) throws IOException {
        json(200, answer);
    }

    /** An ordered JSON object from name, value pairs. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
