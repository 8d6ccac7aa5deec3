// Stand-in for the conference server, on the JDK's HTTP server: POST /dashboard/list {"conference_id": X} answers
// X's attachments from attachments.tsv beside this file; a GET of a file path answers that file from this folder.
package conference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceServer {
    public static void start() throws IOException {
        Path folder = Paths.get("stubs/server/conference");
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 1344), 0);
        } catch (BindException e) {
            return; // already running
        }
        server.createContext("/dashboard/list", exchange -> list(exchange, folder));
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
    }

    private static void list(HttpExchange exchange, Path folder) throws IOException {
        Matcher id = Pattern.compile("\"conference_id\"\\s*:\\s*\"?([^\",}\\s]+)").matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
        if (!id.find()) {
            send(exchange, 400, "{\"flag\":false,\"message\":\"conference_id is required\"}".getBytes());
            return;
        }
        StringBuilder attachments = new StringBuilder();
        for (String line : Files.readAllLines(folder.resolve("attachments.tsv"))) {
            String[] field = line.split("\t", -1);
            if (field[0].equals(id.group(1))) {
                attachments.append(attachments.length() == 0 ? "{" : ",{").append("\"name\":").append(quote(field[1]))
                        .append(",\"desc\":").append(quote(field[2]))
                        .append(",\"file\":").append(field[3].isEmpty() ? "null" : quote(field[3])).append('}');
            }
        }
        send(exchange, 200, ("{\"flag\":true,\"data\":{\"attachments\":[" + attachments + "]}}").getBytes("UTF-8"));
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
