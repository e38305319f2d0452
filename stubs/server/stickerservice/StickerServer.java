// Stand-in for the app's sticker web service (the real server is not available here).
// By hand: java stubs/server/stickerservice/StickerServer.java [port] [sticker folder]
package stickerservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

public class StickerServer {
    static final String[] CATEGORIES = {"mouths", "faces", "glasses", "mustaches", "hairs", "hats", "others"};
    private static final Pattern GET_ALL =
            Pattern.compile("\\s*\\{\\s*\"action\"\\s*:\\s*\"getAllCategories\"\\s*\\}\\s*");
    private final HttpServer server;
    private final File folder;

    private StickerServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/stickers");
        System.out.println("Serving " + folder.getAbsolutePath() + "; app URL: " + start(port, folder).url());
    }

    public static StickerServer start(int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final StickerServer s = new StickerServer(http, folder.getCanonicalFile());
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    if (ex.getRequestURI().getPath().startsWith("/stickers/")) {
                        s.serveFile(ex);
                    } else {
                        s.serveService(ex);
                    }
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservice.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void serveService(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!GET_ALL.matcher(body).matches()) {
            send(ex, 400, "application/json", "{\"error\":\"unknown action\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/stickers/";
        StringBuilder sb = new StringBuilder("{\"Categories\":{");
        for (int i = 0; i < CATEGORIES.length; i++) {
            sb.append(i > 0 ? ",\"" : "\"").append(CATEGORIES[i]).append("\":[");
            String[] names = new File(folder, CATEGORIES[i]).list();
            names = names != null ? names : new String[0];
            Arrays.sort(names);
            String sep = "";
            for (String name : names) {
                if (contentType(name) != null) {
                    sb.append(sep).append('"').append(base).append(CATEGORIES[i]).append('/').append(name).append('"');
                    sep = ",";
                }
            }
            sb.append(']');
        }
        send(ex, 200, "application/json", sb.append("}}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/stickers/".length());
        File file = new File(folder, path).getCanonicalFile();
        String type = contentType(file.getName());
        if (type == null || !file.isFile() || !file.toPath().startsWith(folder.toPath())) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
