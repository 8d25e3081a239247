package txy.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SOAP call's arg2 "k=v;k=v;": split on ';', each pair on its first '=', "@#@#@" stands for ';' inside values,
 * one leading space of a value is dropped, a trailing ';' is fine. A piece without '=' belongs to the value before it
 * (free text with a raw ';'). Also carries arg4 (only TxyMucroom/selectRoomByNameService sends one).
 */
public class Params {

	public final Map<String, String> map = new LinkedHashMap<String, String>();
	public String arg4;

	public static Params parse(String arg2) {
		Params p = new Params();
		String last = null;
		for (String piece : (arg2 == null ? "" : arg2).split(";", -1)) {
			int eq = piece.indexOf('=');
			if (eq < 0) {
				if (last != null && piece.length() > 0) p.map.put(last, p.map.get(last) + ";" + piece.replace("@#@#@", ";"));
				continue;
			}
			String v = piece.substring(eq + 1);
			if (v.startsWith(" ")) v = v.substring(1);
			last = piece.substring(0, eq).trim();
			p.map.put(last, v.replace("@#@#@", ";"));
		}
		return p;
	}

	/** The value, or "" when the key is absent. */
	public String get(String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	public boolean has(String key) {
		return map.containsKey(key);
	}

	private static final Pattern LIMIT = Pattern.compile("limit\\s*(\\d+)\\s*(?:,\\s*(\\d+))?", Pattern.CASE_INSENSITIVE);

	/** The rows a MySQL-style "limit n" / "limit a, b" value under key selects (all rows when the key is absent). */
	public <T> List<T> limit(List<T> rows, String key) {
		Matcher m = LIMIT.matcher(get(key));
		if (!m.find()) return rows;
		long from = m.group(2) == null ? 0 : Long.parseLong(m.group(1));
		long count = Long.parseLong(m.group(2) == null ? m.group(1) : m.group(2));
		int a = (int) Math.min(from, rows.size());
		return rows.subList(a, (int) Math.min(a + count, rows.size()));
	}

	private static final Pattern LIKE = Pattern.compile("like\\s*'%?(.*?)%?'", Pattern.CASE_INSENSITIVE);

	/** The keyword of a "where … like '%kw%'" value under key, or "" when there is none. */
	public String like(String key) {
		Matcher m = LIKE.matcher(get(key));
		return m.find() ? m.group(1) : "";
	}

	@Override
	public String toString() {
		return map.toString() + (arg4 == null ? "" : " arg4=" + arg4);
	}
}
