/*
 * Replacement for the forum's web server, which can't be had here. It renders the threads held in
 * threads.txt beside this file as the thread pages that the screen reads (ten posts a page, ?p=N,
 * the reply count, attachments and avatars), and serves the placeholder images those pages name.
 * It also answers requests sent to it as an HTTP proxy, so a client whose http.proxyHost and
 * http.proxyPort point here reaches it under the forum's own host names.
 * Start: java stubs/forum/ForumServer.java 8080
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForumServer {
	static final int PAGE_SIZE = 10;
	static final String HOST = "http://www.newsmth.net";
	static final String ATT_HOST = "http://att.newsmth.net";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get("stubs/forum"));
		System.out.println("forum server on port " + server.getAddress().getPort());
	}

	/** Starts the server on loopback; port 0 takes a free one. */
	public static HttpServer start(int port, Path dir) throws IOException {
		Map<String, List<String[]>> threads = new LinkedHashMap<>();
		for (String line : Files.readAllLines(dir.resolve("threads.txt"), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// thread|author|attachment count|body
			String[] post = line.split("\\|", 4);
			threads.computeIfAbsent(post[0], k -> new ArrayList<>()).add(post);
		}
		byte[] face = Files.readAllBytes(dir.resolve("face.jpg"));
		byte[] att = Files.readAllBytes(dir.resolve("att.jpg"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> send(exchange, 404, "text/html", "<h1>404 Not Found</h1>".getBytes()));
		server.createContext("/nForum/img/face/", exchange -> send(exchange, 200, "image/jpeg", face));
		server.createContext("/nForum/att/", exchange -> send(exchange, 200, "image/jpeg", att));
		server.createContext("/nForum/article/", exchange -> {
			String thread = exchange.getRequestURI().getPath().substring("/nForum/article/".length());
			String query = exchange.getRequestURI().getQuery();
			int page = query != null && query.startsWith("p=") ? Integer.parseInt(query.substring(2)) : 1;
			List<String[]> posts = threads.get(thread);
			String html = posts == null ? "<div class=\"error\">指定的文章不存在或链接错误</div>" : render(thread, posts, page);
			send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		return server;
	}

	/** One page of a thread: the reply count line, then each post as one a-body row on a line. */
	static String render(String thread, List<String[]> posts, int page) {
		StringBuilder html = new StringBuilder("<html><body>\n<div class=\"t-pre\">贴数:<i>")
				.append(posts.size()).append("</i> 分页:").append(page).append("</div>\n<table class=\"article\">\n");
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(posts.size(), page * PAGE_SIZE); i++) {
			String author = posts.get(i)[1];
			html.append("<tr class=\"a-body\"><td class=\"a-left\"><span class=\"a-u-name\">").append(author)
					.append("</span><div class=\"a-u-img\"><img src=\"").append(HOST).append("/nForum/img/face/")
					.append(author).append(".jpg\" /></div></td><td class=\"a-content\"><p>发信人: ").append(author)
					.append(", 信区: ").append(thread.split("/")[0]).append("<br/><br/>").append(posts.get(i)[3]);
			int attachments = Integer.parseInt(posts.get(i)[2]);
			for (int n = 1; n <= attachments; n++) {
				String path = "/nForum/att/" + thread + "/" + (i * 10 + n);
				// Odd attachments link to the attachment host, even ones are relative to the site.
				if (n % 2 == 1)
					html.append("<br/><a target=\"_blank\" href=\"").append(ATT_HOST).append(path)
							.append("\"><img border=\"0\" title=\"单击此查看原图\" src=\"").append(ATT_HOST).append(path)
							.append("/middle\" class=\"resizeable\" /></a>");
				else
					html.append("<br/><img title=\"单击此查看原图\" src=\"").append(path).append("/large\" class=\"resizeable\" />");
			}
			html.append("</p></td></tr><tr class=\"a-bottom\"><td></td></tr>\n");
		}
		return html.append("</table>\n</body></html>\n").toString();
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
