package txy.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * POST /txy/upload/<target>: the form (multipart/form-data or url-encoded) goes to the handler registered for the
 * target; its text is the reply body. A service group registers its targets in its register(), e.g.
 *
 *   Uploads.add("chat", f -> { FileStore.save("chat/" + f.get("from_username") + "/" + f.get("cuid") + …,
 *           f.files.get("file").data); return "success"; });
 *
 * Targets the app posts to (Constants): chat, video, grow, studentPic, errorLog.
 */
public class Uploads {

	public interface Handler {
		String run(Form f) throws Exception;
	}

	/** One file part. */
	public static class Part {
		public String filename;
		public byte[] data;
	}

	/** Text fields and file parts by name. */
	public static class Form {
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final Map<String, Part> files = new LinkedHashMap<String, Part>();

		/** A text field, or a file part's content as UTF-8 text (loopj sends InputStream params as files), or "". */
		public String get(String name) {
			if (fields.containsKey(name)) return fields.get(name);
			Part p = files.get(name);
			return p == null ? "" : new String(p.data, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			return fields + " files=" + files.keySet();
		}
	}

	private static final Map<String, Handler> handlers = new HashMap<String, Handler>();

	public static void add(String target, Handler h) {
		handlers.put(target, h);
	}

	static void handle(HttpExchange ex) throws Exception {
		String target = ex.getRequestURI().getPath().substring("/txy/upload/".length());
		Handler h = handlers.get(target);
		if (h == null || !"POST".equals(ex.getRequestMethod())) {
			Main.log("unknown upload target " + ex.getRequestMethod() + " " + target);
			Main.send(ex, 404, "text/plain", "unknown upload target");
			return;
		}
		Form f = parse(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
		String reply;
		synchronized (Store.class) {
			reply = h.run(f);
		}
		Main.log("upload " + target + " " + f + " -> " + reply);
		Main.send(ex, 200, "text/plain;charset=utf-8", reply);
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	static Form parse(String contentType, byte[] body) throws Exception {
		Form f = new Form();
		Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (contentType == null || !contentType.startsWith("multipart/") || !b.find()) {
			f.fields.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			return f;
		}
		byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n" + new String(delim, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			Matcher name = NAME.matcher(head), filename = FILENAME.matcher(head);
			if (name.find()) {
				if (filename.find()) {
					Part p = new Part();
					p.filename = filename.group(1);
					p.data = data;
					f.files.put(name.group(1), p);
				} else {
					f.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next + 2;
		}
		return f;
	}

	/** The fields of a url-encoded form "a=1&b=2" (names and values decoded, pairs without a name skipped); null = none. */
	static Map<String, String> form(String encoded) throws Exception {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (encoded == null) return fields;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		if (from < 0) return -1;
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
