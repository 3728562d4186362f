package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the publisher's config server, which SettingsLoader and CrossAdLoader download
 * from. It answers GET /android/ads/NAME.php?app=APP with the plain file NAME/APP.txt beside this
 * class, and 404 where there is none. Tests and the start make the server's host names resolve to
 * this machine (stubs/hosts).
 */
public class ConfigServer {

    public static void start(final File root, int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/android/ads/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().replaceAll(".*/|\\.php$", "");
                String app = exchange.getRequestURI().getQuery().replaceAll("^.*app=|&.*$", "");
                File file = new File(new File(root, name), app + ".txt");
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }
}
