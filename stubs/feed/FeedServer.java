/*
 * Stand-in for the news feed host that the blog plug-in (002) reads. JDK only, not part of the
 * stubs bundle. It serves one RSS 2.0 document, built from the posts in a folder, for every
 * requested URL, so it can be used as the HTTP proxy of the IDE while the reader keeps its URL:
 *
 *   java stubs/feed/FeedServer.java stubs/feed/posts 8089
 *   IDE_VMARGS="-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089 -Declipse.pluginCustomization=stubs/feed/proxy.ini" \
 *   http_proxy=http://127.0.0.1:8089 https_proxy=http://127.0.0.1:8089 bash ide/eclipse.sh
 *
 * proxy.ini gives the IDE's network settings the same proxy (they rewrite the http.proxy* properties at start);
 * http_proxy/https_proxy keep the embedded browser pages on the loopback too (they fail there instead of loading).
 *
 * A post is a text file (*.txt) in the folder: header lines "Title:", "Link:" and "Date:"
 * (yyyy-MM-dd or yyyy-MM-ddTHH:mm, UTC), a blank line, then the HTML content of the post.
 * The folder is read again on every request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

public class FeedServer {

    private static final DateTimeFormatter RFC822 =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    record Post(String title, String link, LocalDateTime date, String content) {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java FeedServer.java <postsDir> <port>");
            System.exit(2);
        }
        Path dir = Path.of(args[0]);
        int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, dir));
        server.start();
        System.out.println("feed stand-in on 127.0.0.1:" + server.getAddress().getPort() + " serving " + dir.toAbsolutePath());
    }

    private static void serve(HttpExchange exchange, Path dir) throws IOException {
        byte[] body;
        int status = 200;
        try {
            List<Post> posts = readPosts(dir);
            body = rss(posts).getBytes(StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + posts.size() + " posts");
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/rss+xml; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static List<Post> readPosts(Path dir) throws IOException {
        List<Post> posts = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".txt")).sorted()::iterator) {
                posts.add(readPost(Files.readString(file, StandardCharsets.UTF_8)));
            }
        }
        posts.sort(Comparator.comparing(Post::date).reversed());
        return posts;
    }

    static Post readPost(String text) {
        String title = "", link = "", date = "";
        String[] lines = text.split("\r?\n", -1);
        int i = 0;
        for (; i < lines.length && !lines[i].isBlank(); i++) {
            int colon = lines[i].indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = lines[i].substring(colon + 1).trim();
            switch (key) {
            case "title" -> title = value;
            case "link" -> link = value;
            case "date" -> date = value;
            default -> { }
            }
        }
        StringBuilder content = new StringBuilder();
        for (i++; i < lines.length; i++) {
            content.append(lines[i]).append('\n');
        }
        LocalDateTime when = date.contains("T") ? LocalDateTime.parse(date) : LocalDate.parse(date).atStartOfDay();
        return new Post(title, link, when, content.toString().trim());
    }

    static String rss(List<Post> posts) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n");
        sb.append("<channel>\n<title>News</title>\n<link>http://feeds.example/news</link>\n");
        sb.append("<description>Posts served by the feed stand-in</description>\n");
        for (Post p : posts) {
            sb.append("<item>\n");
            sb.append("<title>").append(escape(p.title())).append("</title>\n");
            sb.append("<link>").append(escape(p.link())).append("</link>\n");
            sb.append("<guid>").append(escape(p.link())).append("</guid>\n");
            sb.append("<pubDate>").append(RFC822.format(p.date().atOffset(ZoneOffset.UTC))).append("</pubDate>\n");
            sb.append("<content:encoded><![CDATA[").append(p.content().replace("]]>", "]]]]><![CDATA[>"))
                    .append("]]></content:encoded>\n");
            sb.append("</item>\n");
        }
        sb.append("</channel>\n</rss>\n");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
