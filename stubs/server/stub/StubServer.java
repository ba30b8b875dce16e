/*
 * Stand-in, for tests and the start example only: one small HTTP server on 127.0.0.1, HTTPS on
 * port 443 (its certificate in stub.p12 beside this file, which the JVM trusts as its trust store)
 * and plain HTTP on port 80 for what the app still asks in plain text, that stands for the school portal (/WebHandler/m_handler/...ashx), the vendor's operations server
 * (/auth, /product, /order) and the express-tracking service (/query). stubs/hosts maps every
 * host name the app names to this machine. Its data lives in memory, loaded from seed.json
 * beside this file; images are the PNG files in images/ beside it.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** What one endpoint does; it answers a JSONObject, a JSONArray or text. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A request's path and its parameters, from the query and a form body alike. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final File DIR = new File("stubs/server/stub");
	private static StubServer instance;

	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Every request since the last reset, as "https GET /path": scheme, method and path. */
	public final List<String> requests = new ArrayList<String>();

	/** Starts the server once per JVM and answers it. */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			StubServer server = new StubServer();
			server.load();
			StartHandlers.register(server);
			SchoolHandlers.register(server);
			SafetyHandlers.register(server);
			MoneyHandlers.register(server);
			AccountHandlers.register(server);
			server.listen(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
			server.listen(server.secure());
			instance = server;
		}
		return instance;
	}

	/** Puts the data back as the seed has it. */
	public synchronized void reset() throws Exception {
		requests.clear();
		load();
	}

	private void load() throws Exception {
		tables.clear();
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rows = seed.getJSONArray(name);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < rows.length(); i++) {
				list.add(rows.getJSONObject(i));
			}
			tables.put(name, list);
		}
	}

	/** The rows of one table, which handlers and tests read and change in place. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of a table whose field {@code key} equals {@code value}. */
	public synchronized List<JSONObject> where(String name, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject row : table(name)) {
			if (row.optString(key).equals(value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** The first row of a table whose field {@code key} equals {@code value}, or null. */
	public JSONObject find(String name, String key, String value) {
		List<JSONObject> found = where(name, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Registers what a path answers. Portal handlers share a path and differ by their "type"
	 * parameter: give that type, or null for a path without one.
	 */
	public void on(String path, String type, Handler handler) {
		handlers.put(type == null ? path : path + "#" + type, handler);
	}

	private HttpsServer secure() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "stub.p12"))) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(factory.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		return https;
	}

	private void listen(HttpServer http) {
		http.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	private void answer(HttpExchange exchange) throws Exception {
		Request request = new Request(exchange.getRequestURI().getPath());
		synchronized (this) {
			requests.add((exchange instanceof HttpsExchange ? "https " : "http ") + exchange.getRequestMethod() + " "
					+ request.path);
		}
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
		File image = new File(new File(DIR, "images"), new File(request.path).getName());
		if (request.path.endsWith(".png") && image.isFile()) {
			send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
			return;
		}
		Handler handler = handlers.get(request.path + "#" + request.get("type"));
		if (handler == null) {
			handler = handlers.get(request.path);
		}
		if (handler == null) {
			send(exchange, 404, "text/plain", ("no such page: " + request.path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Object body;
		synchronized (this) {
			body = handler.handle(request);
		}
		String type = body instanceof String && !((String) body).startsWith("{") ? "text/html" : "application/json";
		send(exchange, 200, type + "; charset=utf-8", String.valueOf(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void parse(String text, Map<String, String> into) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
