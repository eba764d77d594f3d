/*
 * Keeps named tables of JSON rows filled from seed.json, plus stored files, in memory; rows match
 * as strings, new ids are the table's largest plus one, and other /files/ paths without ".." come
 * from disk.
 */
package com.bravanor.homeplus.stub;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server stand-in's state: tables of JSON rows (seeded from stubs/server/seed.json) and uploaded files. */
public final class Store {
	private static final File DIR = new File("stubs/server");
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	static Store load() throws IOException {
		Store store = new Store();
		Map<String, List<Map<String, Object>>> data = StubServer.JSON.readValue(new File(DIR, "seed.json"),
				new TypeReference<Map<String, List<Map<String, Object>>>>() {});
		data.forEach((name, rows) -> store.table(name).addAll(rows));
		return store;
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) return row;
		}
		return null;
	}

	public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) rows.add(row);
		}
		return rows;
	}

	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		if (row.get("id") == null) row.put("id", (int) nextId(table));
		table(table).add(row);
		return row;
	}

	public synchronized long nextId(String table) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(row.get("id"))));
		}
		return max + 1;
	}

	/** path: the URL path under which it is served, e.g. "/files/voice3.amr". */
	public synchronized void putFile(String path, byte[] data) {
		files.put(path, data);
	}

	public synchronized byte[] getFile(String path) {
		byte[] data = files.get(path);
		if (data != null || !path.startsWith("/files/") || path.contains("..")) return data;
		File f = new File(DIR, path.substring(1));
		try {
			return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
