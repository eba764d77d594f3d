/*
 * Parses query, then body, into one map, so a body value replaces a same-named query one; user()
 * looks up the token's users row.
 */
package com.bravanor.homeplus.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One request to the server stand-in: its path and its parameters (query string and url-encoded form body, UTF-8). */
public final class Req {
	private final StubServer server;
	private final String path;
	private final Map<String, String> params = new HashMap<>();

	Req(StubServer server, String path, String query, byte[] body) {
		this.server = server;
		this.path = path;
		parse(query);
		parse(new String(body, StandardCharsets.UTF_8));
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			params.put(name, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public Map<String, Object> user() {
		Object id = server.userIdOf(param("token"));
		return id == null ? null : server.store.find("users", "id", id);
	}

	public Map<String, Object> needUser() {
		Map<String, Object> user = user();
		if (user == null) throw new StubServer.NeedLogin();
		return user;
	}

	public String path() {
		return path;
	}
}
