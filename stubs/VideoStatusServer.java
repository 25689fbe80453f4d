// Stand-in for the app's video server, which can't be had here. It lists and serves the files
// under FOLDER, on 127.0.0.1 only:
//
//     java stubs/VideoStatusServer.java FOLDER PORT PASSWORD
//
// POST /getvideostatus.php with the form fields package, token and password answers 403 unless
// the password is PASSWORD and the token is not empty; else one post for each .mp4 or .png file
// directly inside FOLDER/package, sorted by name:
//     {"data":{"posts":[{"file_name":"http://127.0.0.1:PORT/package/NAME","filesize":"BYTES"}]}}
// GET of a file under FOLDER answers its bytes; anything else 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class VideoStatusServer {

    public static void main(String[] args) throws IOException {
        Path folder = Paths.get(args[0]).toAbsolutePath().normalize();
        int port = Integer.parseInt(args[1]);
        String password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                if (exchange.getRequestMethod().equals("POST")
                        && exchange.getRequestURI().getPath().equals("/getvideostatus.php")) {
                    list(exchange, folder, port, password);
                } else {
                    file(exchange, folder);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Serving " + folder + " at http://127.0.0.1:" + port + "/getvideostatus.php");
    }

    static void list(HttpExchange exchange, Path folder, int port, String password) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        if (!password.equals(form.get("password")) || form.getOrDefault("token", "").isEmpty()) {
            send(exchange, 403, "Forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String packageName = form.getOrDefault("package", "");
        Path dir = inside(folder, packageName);
        StringJoiner posts = new StringJoiner(",");
        if (dir != null && Files.isDirectory(dir)) {
            List<Path> files;
            try (Stream<Path> listing = Files.list(dir)) {
                files = listing.filter(Files::isRegularFile)
                        .filter(f -> f.toString().endsWith(".mp4") || f.toString().endsWith(".png"))
                        .sorted().collect(Collectors.toList());
            }
            for (Path f : files) {
                String url = "http://127.0.0.1:" + port + "/" + packageName + "/" + f.getFileName();
                posts.add("{\"file_name\":\"" + json(url) + "\",\"filesize\":\"" + Files.size(f) + "\"}");
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, ("{\"data\":{\"posts\":[" + posts + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    static void file(HttpExchange exchange, Path folder) throws IOException {
        Path file = inside(folder, exchange.getRequestURI().getPath().substring(1));
        if (!exchange.getRequestMethod().equals("GET") || file == null || !Files.isRegularFile(file)) {
            send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long size = Files.size(file);
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** The path under folder, or null when it would lead outside it. */
    static Path inside(Path folder, String relative) {
        Path path = folder.resolve(relative).normalize();
        return path.startsWith(folder) ? path : null;
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
