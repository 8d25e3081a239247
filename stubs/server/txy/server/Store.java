package txy.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory tables loaded from seed.json and its seed-<part>.json siblings ({"table":[{"COL":"value",…},…],…}): each table is a list of rows, each row
 * a LinkedHashMap of column to string. Requests run one at a time under the Store.class lock (Soap and Uploads take
 * it), so handlers may read and change rows directly. Column-value pairs select rows: select("user", "USERNAME", a).
 */
public class Store {

	public static final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
	private static long lastId;

	/** Loads seed.json, then each seed-<part>.json beside it (rows of a table named twice are appended). */
	public static synchronized void load(File seed) throws Exception {
		tables.clear();
		loadFile(seed);
		File[] parts = seed.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
		if (parts != null) {
			java.util.Arrays.sort(parts);
			for (File part : parts) loadFile(part);
		}
	}

	@SuppressWarnings("unchecked")
	private static void loadFile(File seed) throws Exception {
		Map<String, Object> json = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		for (Map.Entry<String, Object> t : json.entrySet()) {
			List<Map<String, String>> rows = table(t.getKey());
			for (Object o : (List<Object>) t.getValue()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (Map.Entry<String, Object> c : ((Map<String, Object>) o).entrySet()) {
					row.put(c.getKey(), c.getValue() == null ? "" : c.getValue().toString());
				}
				rows.add(row);
			}
		}
	}

	/** The table's rows (an empty table is made on first use). */
	public static synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Rows whose columns equal the given values: select(table, col1, val1, col2, val2, …). */
	public static synchronized List<Map<String, String>> select(String table, String... where) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(table)) {
			if (matches(row, where)) out.add(row);
		}
		return out;
	}

	/** The first matching row, or null. */
	public static synchronized Map<String, String> first(String table, String... where) {
		List<Map<String, String>> rows = select(table, where);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds a row given as col1, val1, col2, val2, …; returns it. */
	public static synchronized Map<String, String> insert(String table, String... cols) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < cols.length; i += 2) row.put(cols[i], cols[i + 1] == null ? "" : cols[i + 1]);
		table(table).add(row);
		return row;
	}

	/** Sets the columns of set (col, val, …) in every row matching where; returns how many rows changed. */
	public static synchronized int update(String table, String[] set, String... where) {
		List<Map<String, String>> rows = select(table, where);
		for (Map<String, String> row : rows) {
			for (int i = 0; i < set.length; i += 2) row.put(set[i], set[i + 1] == null ? "" : set[i + 1]);
		}
		return rows.size();
	}

	/** Removes the matching rows; returns how many. */
	public static synchronized int delete(String table, String... where) {
		List<Map<String, String>> rows = select(table, where);
		table(table).removeAll(rows);
		return rows.size();
	}

	/** A new unique id (digits, increasing). */
	public static synchronized String newId() {
		lastId = Math.max(lastId + 1, System.currentTimeMillis() * 1000);
		return Long.toString(lastId);
	}

	/** The time now as yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static boolean matches(Map<String, String> row, String[] where) {
		for (int i = 0; i < where.length; i += 2) {
			if (!where[i + 1].equals(row.get(where[i]))) return false;
		}
		return true;
	}
}
