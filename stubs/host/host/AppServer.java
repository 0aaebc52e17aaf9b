package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's server (and the operator's token gateway and the download host), which
 * can't be had here: a JDK HTTP server on 127.0.0.1 and a free port, with in-memory state seeded
 * from server-data.json beside this file. start() points the app at it through CoreHttpClient's
 * setting (system property app.server). Each path does the real work over that state; bodies are
 * {"status":1|0,"msg":…,"data":…} for the app server's actions.
 */
public class AppServer {

	/** One action: the request's parameters (and uploaded file, if any) in, the body out. */
	public interface Action {
		Object answer(Map<String, String> params, byte[] file) throws Exception;
	}

	public final Gson gson = new Gson();
	/** The seeded data, kept up to date by the actions. */
	public final JsonObject data;
	/** Registered users by user name. */
	public final Map<String, JsonObject> users = new LinkedHashMap<>();
	/** The paths asked for, in order. */
	public final List<String> requests = new ArrayList<>();
	public final String base;
	private final HttpServer http;
	private final Map<String, Action> actions = new HashMap<>();

	private AppServer() throws IOException {
		try (InputStream in = new FileInputStream("stubs/host/server-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		for (JsonElement user : data.getAsJsonArray("users")) {
			users.put(user.getAsJsonObject().get("userNO").getAsString(), user.getAsJsonObject());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		Actions.install(this);
	}

	/** Starts a server with fresh state and points the app at it. */
	public static AppServer start() throws IOException {
		AppServer server = new AppServer();
		System.setProperty(CoreHttpClient.SERVER_PROPERTY, server.base);
		return server;
	}

	public void stop() {
		http.stop(0);
		System.clearProperty(CoreHttpClient.SERVER_PROPERTY);
	}

	/** Serves path with action; the app's own addresses keep their paths. */
	public void on(String path, Action action) {
		actions.put(path, action);
	}

	public static JsonObject ok(String msg, Object data) {
		JsonObject body = new JsonObject();
		body.addProperty("status", 1);
		body.addProperty("msg", msg);
		if (data instanceof JsonElement) {
			body.add("data", (JsonElement) data);
		} else if (data != null) {
			body.addProperty("data", data.toString());
		}
		return body;
	}

	public static JsonObject fail(String msg) {
		JsonObject body = new JsonObject();
		body.addProperty("status", 0);
		body.addProperty("msg", msg);
		return body;
	}

	public JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		synchronized (this) {
			requests.add(path);
		}
		byte[] request = read(exchange.getRequestBody());
		Map<String, String> params = new HashMap<>();
		byte[][] file = new byte[1][];
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (exchange.getRequestURI().getRawQuery() != null) {
			form(exchange.getRequestURI().getRawQuery(), params);
		}
		if (type.startsWith("multipart/form-data")) {
			multipart(request, type.substring(type.indexOf("boundary=") + 9), params, file);
		} else if (type.startsWith("application/json")) {
			params.put("json", new String(request, StandardCharsets.UTF_8));
		} else {
			form(new String(request, StandardCharsets.UTF_8), params);
		}
		Action action = actions.get(path);
		int status = 200;
		byte[] body;
		String contentType = "application/json; charset=utf-8";
		try {
			Object answer;
			synchronized (this) {
				answer = action == null ? null : action.answer(params, file[0]);
			}
			if (answer == null) {
				status = 404;
				body = new byte[0];
			} else if (answer instanceof byte[]) {
				body = (byte[]) answer;
				contentType = "application/octet-stream";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void form(String text, Map<String, String> params) throws IOException {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Splits a multipart body: text parts become parameters, a part with a file name the file. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, byte[][] file) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			int name = head.indexOf("name=\"");
			if (name < 0) {
				continue;
			}
			String key = head.substring(name + 6, head.indexOf('"', name + 6));
			if (head.contains("filename=")) {
				file[0] = content.getBytes(StandardCharsets.ISO_8859_1);
				params.put(key, "");
			} else {
				params.put(key, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
