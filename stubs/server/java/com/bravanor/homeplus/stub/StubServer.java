/*
 * A stand-in for the app's own server, which is missing: a small HTTP server on the JDK's built-in one, its state in
 * memory (Store) seeded from stubs/server/seed.json. It answers the form POSTs to the URLs of UrlCst with the JSON
 * that the app's answer classes read, and serves /files/ and the /mobileh5/ pages.
 * Run on its own: StubServer.main [port] (default 8080); tests start it in-process with start(0).
 */
package com.bravanor.homeplus.stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public final class StubServer {
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	public interface Api {
		void register(StubServer server);
	}

	static final class NeedLogin extends RuntimeException {
		NeedLogin() {
			super("请先登录");
		}
	}

	static final ObjectMapper JSON = new ObjectMapper();

	public final Store store;
	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<>();
	private final Map<String, Object> tokens = new HashMap<>();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer(http, Store.load());
		for (Api api : new Api[] { new AccountApi(), new CommunityApi(), new FileApi(), new SquareApi(),
				new MessageApi(), new ServicesApi() }) {
			api.register(server);
		}
		http.createContext("/", server::serve);
		http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("listening on " + server.getRootUrl());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getRootUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** A path ending with "/" handles every path below it. */
	public void handle(String path, Handler h) {
		handlers.put(path, h);
	}

	public static Map<String, Object> ok() {
		return ok("成功");
	}

	static Map<String, Object> ok(String message) {
		return answer("200", message);
	}

	public static Map<String, Object> fail(String message) {
		return answer("500", message);
	}

	/**
	 * rows under a header row per district ({"district":true,"districtName"}), each row made into an item and marked
	 * "district":false with its districtName, as the district lists of the app show them.
	 */
	static List<Map<String, Object>> byDistrict(List<Map<String, Object>> rows,
			Function<Map<String, Object>, Map<String, Object>> item) {
		Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
		for (Map<String, Object> row : rows) {
			groups.computeIfAbsent(String.valueOf(row.get("district")), d -> new ArrayList<>()).add(row);
		}
		List<Map<String, Object>> data = new ArrayList<>();
		groups.forEach((district, group) -> {
			Map<String, Object> header = new LinkedHashMap<>();
			header.put("district", true);
			header.put("districtName", district);
			data.add(header);
			for (Map<String, Object> row : group) {
				Map<String, Object> it = item.apply(row);
				it.put("district", false);
				it.put("districtName", district);
				data.add(it);
			}
		});
		return data;
	}

	static Map<String, Object> answer(String status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("message", message);
		return m;
	}

	String newToken(Object userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (tokens) {
			tokens.put(token, userId);
		}
		return token;
	}

	void endToken(String token) {
		synchronized (tokens) {
			tokens.remove(token);
		}
	}

	Object userIdOf(String token) {
		synchronized (tokens) {
			return token == null ? null : tokens.get(token);
		}
	}

	private Handler find(String path) {
		Handler h = handlers.get(path);
		for (int i = path.lastIndexOf('/'); h == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
			h = handlers.get(path.substring(0, i + 1));
		}
		return h;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Handler h = find(path);
			Object result;
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = new Req(this, path, ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes());
			try {
				synchronized (store) {
					result = h.handle(req);
				}
			} catch (NeedLogin e) {
				result = answer("401", e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				result = fail(String.valueOf(e.getMessage()));
			}
			if (result == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			} else if (result instanceof byte[]) {
				send(ex, 200, contentType(path), (byte[]) result);
			} else if (result instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(result));
			}
		} finally {
			ex.close();
		}
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (p.endsWith(".amr")) return "audio/amr";
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
