// Small working replacement for the app's server (the /nbrbt/common/* paths of HttpConfig), which
// is not to be had here. Run: java stubs/server/UploadServer.java PORT DIR
// It listens on 127.0.0.1:PORT, stores uploaded files in DIR and serves them back under /files/.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UploadServer {
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]+)\"");
    private static final AtomicInteger ids = new AtomicInteger();
    private static Path dir;
    private static String base;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        dir = Files.createDirectories(Paths.get(args[1]));
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nbrbt/common/uploadImageByFile", exchange -> upload(exchange, "imagefile"));
        server.createContext("/nbrbt/common/uploadVoiceByFile", exchange -> upload(exchange, "voicefile"));
        server.createContext("/nbrbt/common/file", UploadServer::recordFile);
        server.createContext("/files/", UploadServer::serveFile);
        server.start();
        System.out.println("Upload server on " + base + ", files in " + dir.toAbsolutePath());
    }

    /** A multipart post with a token and one file part: the file is stored and its url given. */
    private static void upload(HttpExchange exchange, String filePart) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseMultipart(exchange, fields, files);
        if (fields.get("token") == null || fields.get("token").isEmpty()) {
            answer(exchange, "{\"status\":0,\"msg\":\"token is missing\"}");
        } else if (!files.containsKey(filePart)) {
            answer(exchange, "{\"status\":0,\"msg\":\"" + filePart + " is missing\"}");
        } else {
            int id = ids.incrementAndGet();
            String name = id + "_" + fields.get(filePart + ".filename").replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(dir.resolve(name), files.get(filePart));
            answer(exchange, "{\"status\":1,\"dataset\":{\"id\":" + id + ",\"url\":\"" + base + "/files/" + name + "\"}}");
        }
    }

    /** A JSON post naming a file already stored elsewhere (a video and its cover): it is recorded. */
    private static void recordFile(HttpExchange exchange) throws IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!TOKEN.matcher(json).find()) {
            answer(exchange, "{\"status\":0,\"msg\":\"token is missing\"}");
            return;
        }
        int id = ids.incrementAndGet();
        Files.write(dir.resolve("files.jsonl"), ("{\"id\":" + id + ",\"file\":" + json + "}\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        answer(exchange, "{\"status\":1,\"dataset\":{\"id\":" + id + "}}");
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        Path file = dir.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Text parts go to fields, file parts to files (their file name to fields as NAME.filename). */
    private static void parseMultipart(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps every byte as one char, so file parts come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name.group(1) + ".filename", filename.group(1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
