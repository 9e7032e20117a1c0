/*
 * Stand-in for the maker's more-apps server, which can't be had here. On this machine it serves
 * the two lists that the app reads, R.string.app_request_url (/apps.json, read by LoadAppData) and
 * R.string.ad_url (/ads.json, read by LoadInHouseAdAysnc), and a plain one-colour thumbnail for
 * each app they name. Start it before the app: java stubs/server/moreapps/MoreAppsServer.java
 */
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class MoreAppsServer {
    /** The port that the app's strings name. */
    public static final int PORT = 8089;

    /** This app itself, which both loaders leave out, then the maker's apps that AdScreen names. */
    static final String[] PACKAGES = {"com.renlara.photoblender", "com.renlara.photoeditor",
            "com.renlara.selfieplus", "com.renlara.resizer", "com.renlara.photoloop",
            "com.renlara.picedtior", "com.renlara.paintlab"};

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("More-apps server stand-in on http://localhost:" + PORT + "/");
    }

    public static HttpServer start() throws IOException {
        StringBuilder apps = new StringBuilder();
        StringBuilder ads = new StringBuilder();
        for (String packageName : PACKAGES) {
            String name = packageName.substring(packageName.lastIndexOf('.') + 1);
            String thumb = "http://localhost:" + PORT + "/thumb/" + packageName + ".png";
            String separator = apps.length() == 0 ? "" : ",";
            apps.append(separator).append(String.format(
                    "{\"name\":\"%s\",\"url\":\"%s\",\"package_name\":\"%s\"}", name, thumb, packageName));
            ads.append(separator).append(String.format(
                    "{\"name\":\"%s\",\"package\":\"%s\",\"thumb\":\"%s\"}", name, packageName, thumb));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        byte[] appList = ("{\"app\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8);
        byte[] adList = ("{\"app\":[" + ads + "]}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/apps.json", exchange -> send(exchange, "application/json", appList));
        server.createContext("/ads.json", exchange -> send(exchange, "application/json", adList));
        server.createContext("/thumb/", exchange -> send(exchange, "image/png",
                thumbnail(exchange.getRequestURI().getPath())));
        server.start();
        return server;
    }

    /** A square of one colour, a different one for each app. */
    static byte[] thumbnail(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.7f, 0.9f));
        graphics.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
