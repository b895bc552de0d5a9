package market;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the market's gainers-losers page, which can't be reached from here: an HTTP server
 * on 127.0.0.1 that builds the page, on each request, from a CSV file of coins with the columns
 * name, symbol, volume, price and the 1h, 24h and 7d change in % (its first line is a header).
 * For each timeframe the coins that rose, biggest rise first, make the gainers table, and those
 * that fell, biggest fall first, the losers table, at most 30 rows each.
 */
public class MarketPage implements HttpHandler {

    private static final String[] TIMEFRAMES = {"1h", "24h", "7d"};

    private final Path csv;
    private final HttpServer server;

    public MarketPage(Path csv) throws IOException {
        this.csv = csv;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gainers-losers/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = page().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page() throws IOException {
        List<String[]> coins = new ArrayList<>();
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) coins.add(line.split(","));
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (int sign = 1; sign >= -1; sign -= 2) {
            for (int t = 0; t < TIMEFRAMES.length; t++) {
                table(html, coins, sign, t);
            }
        }
        return html.append("</body></html>").toString();
    }

    /** Appends the gainers (sign 1) or losers (sign -1) of timeframe t. */
    private static void table(StringBuilder html, List<String[]> coins, int sign, int t) {
        String change = sign > 0 ? "positive_change" : "negative_change";
        String timeframe = TIMEFRAMES[t];
        List<String[]> rows = new ArrayList<>();
        for (String[] coin : coins) {
            if (sign * Double.parseDouble(coin[4 + t]) > 0) rows.add(coin);
        }
        rows.sort((a, b) -> Double.compare(sign * Double.parseDouble(b[4 + t]), sign * Double.parseDouble(a[4 + t])));
        html.append("<div id=\"").append(sign > 0 ? "gainers-" : "losers-").append(timeframe)
                .append("\" class=\"tab-pane").append(timeframe.equals("24h") ? " active" : "")
                .append("\"><table class=\"table\"><tbody>");
        for (String[] coin : rows.subList(0, Math.min(30, rows.size()))) {
            html.append("<tr><td class=\"no-wrap currency-name\"><a href=\"#\">").append(coin[0].trim()).append("</a></td>")
                    .append("<td class=\"text-left\">").append(coin[1].trim()).append("</td>")
                    .append("<td class=\"no-wrap text-right\"><a class=\"volume\">$").append(coin[2].trim()).append("</a></td>")
                    .append("<td class=\"no-wrap text-right\"><a class=\"price\">$").append(coin[3].trim()).append("</a></td>")
                    .append("<td class=\"no-wrap percent-").append(timeframe).append(' ').append(change)
                    .append(" text-right\">").append(coin[4 + t].trim()).append("%</td></tr>");
        }
        html.append("</tbody></table></div>");
    }
}
