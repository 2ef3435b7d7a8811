package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server (the CDN its downloads come from, which can't be had
 * here): a small HTTP server on 127.0.0.1 that serves the files of one folder by their relative
 * path. dict_urls.json and font_config.json point at it.
 * Run it alone with: java -cp target/classes contentserver.ContentServer [port] [folder]
 */
public class ContentServer {
    public static final int DEFAULT_PORT = 8931;
    public static final String DEFAULT_FOLDER = "stubs/content";

    private final HttpServer server;

    private ContentServer(HttpServer server) {
        this.server = server;
    }

    public static ContentServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
                boolean inside = file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
                if (!inside || !file.isFile() || !"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return new ContentServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
        start(port, folder);
        System.out.println("serving " + folder.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
    }
}
