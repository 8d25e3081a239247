package txy.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SOAP services, keyed "arg0/arg1". Each service group is its own class with a static register() (Main calls
 * it) that adds its handlers here, e.g. in VersionService:
 *
 *   Services.query("TxyVersion", "selectLastVersionService", p -> Store.select("version"));
 *   Services.write("TxyVersion", "addOpinionService", p -> { Store.insert("opinion", …); return 1; });
 *   Services.add("txyUserinfo", "selectLoginInfoService", p -> Services.ok().with("selectUserInfo", rows)…);
 *
 * Replies follow the app's conventions: returnCode "000", the rows under the method name minus "Service",
 * writes as [{"COLNUM":"n"}], every scalar a string (Json writes them so).
 */
public class Services {

	public interface Handler {
		Object run(Params p) throws Exception;
	}

	public interface Rows {
		List<? extends Map<String, String>> run(Params p) throws Exception;
	}

	public interface Count {
		int run(Params p) throws Exception;
	}

	/** A reply under construction: a JSON object. */
	public static class Reply extends LinkedHashMap<String, Object> {
		public Reply with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();

	/** A handler computing the whole reply. */
	public static void add(String arg0, String arg1, Handler h) {
		handlers.put(arg0 + "/" + arg1, h);
	}

	/** A query: {"returnCode":"000","returnDesc":"","<arg1 minus Service>":rows}. */
	public static void query(String arg0, String arg1, Rows rows) {
		add(arg0, arg1, p -> ok().with(key(arg1), rows.run(p)));
	}

	/** A write: {"returnCode":"000","returnDesc":"","<arg1 minus Service>":[{"COLNUM":"n"}]}. */
	public static void write(String arg0, String arg1, Count count) {
		add(arg0, arg1, p -> ok().with(key(arg1), colnum(count.run(p))));
	}

	public static Reply ok() {
		return new Reply().with("returnCode", "000").with("returnDesc", "");
	}

	public static Reply fail(String code, String desc) {
		return new Reply().with("returnCode", code).with("returnDesc", desc);
	}

	/** [{"COLNUM":"n"}] */
	public static List<Map<String, String>> colnum(int n) {
		return rows("COLNUM", Integer.toString(n));
	}

	/** One row given as col, val, col, val, … wrapped in a list. */
	public static List<Map<String, String>> rows(String... cols) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < cols.length; i += 2) row.put(cols[i], cols[i + 1]);
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		l.add(row);
		return l;
	}

	/** "selectLastVersionService" -> "selectLastVersion" */
	public static String key(String arg1) {
		return arg1.endsWith("Service") ? arg1.substring(0, arg1.length() - 7) : arg1;
	}

	/** Runs the call; an unknown arg0/arg1 answers returnCode 001. */
	static Object call(String arg0, String arg1, Params p) throws Exception {
		Handler h = handlers.get(arg0 + "/" + arg1);
		if (h == null) {
			Main.log("unknown service " + arg0 + "/" + arg1 + " " + p);
			return fail("001", "unknown service");
		}
		return h.run(p);
	}
}
