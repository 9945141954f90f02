/*
 * Stand-in for the microblog API that WeiBoHttpPost posts to, which can't be reached here: an
 * HTTPS server on localhost (certificate in stubs/server/localhost.p12) that reads a url-encoded
 * or multipart/form-data POST, its text in UTF-8, and answers 200 with the status text and each
 * picture's name and size, or 400 when no status field came. From the project root:
 * java stubs/server/weibo/ApiServer.java PORT
 */
package weibo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
	static final char[] PASSWORD = "changeit".toCharArray();

	/** The body of the last request, as its bytes arrived (one char a byte). */
	public static volatile String lastBody;

	public static HttpsServer start(int port) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server/localhost.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ApiServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		lastBody = body;
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> fields = new HashMap<>();
		StringBuilder pics = new StringBuilder();
		if (type.startsWith("multipart/form-data")) {
			String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : body.split(Pattern.quote(delimiter))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) {
					continue; // the preamble and the closing "--"
				}
				String head = utf8(part.substring(0, headEnd));
				String content = part.substring(headEnd + 4, part.length() - 2);
				String file = attribute(head, "filename");
				if (file == null) {
					fields.put(attribute(head, "name"), utf8(content));
				} else {
					pics.append(pics.length() == 0 ? "" : ",")
							.append("{\"name\":\"" + json(file) + "\",\"bytes\":" + content.length() + "}");
				}
			}
		} else {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		String status = fields.get("status");
		String reply = status == null ? "{\"error\":\"status is missing\"}\n"
				: "{\"status\":\"" + json(status) + "\",\n\"pics\":[" + pics + "]}\n";
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status == null ? 400 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static String attribute(String head, String name) {
		Matcher m = Pattern.compile("[ ;]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Text sent as UTF-8, from the body's one char a byte. */
	static String utf8(String bytes) {
		return new String(bytes.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]));
		System.out.println("listening on https://localhost:" + args[0]);
	}
}
