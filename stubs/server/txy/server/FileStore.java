package txy.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stored files: GET /txy/<path> serves stubs/run/files/<path> (with "Range: bytes=a-b" → 206), and save() is how
 * upload targets store what they receive. So a file saved as "chat/<from>/<id>.jpg" is fetched from
 * Constants.downloadIp + "/<from>/<id>.jpg".
 */
public class FileStore {

	/** Stores data as files/<path> and returns the file. */
	public static File save(String path, byte[] data) throws IOException {
		File f = file(path);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), data);
		return f;
	}

	/** files/<path>, refusing paths that leave the files directory. */
	public static File file(String path) throws IOException {
		File f = new File(Main.files, path).getCanonicalFile();
		if (!f.getPath().startsWith(Main.files.getCanonicalPath() + File.separator)) throw new IOException("bad path " + path);
		return f;
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	static void handle(HttpExchange ex) throws Exception {
		File f;
		try {
			f = file(ex.getRequestURI().getPath().substring("/txy/".length()));
		} catch (IOException e) {
			Main.send(ex, 404, "text/plain", "not found");
			return;
		}
		if (!f.isFile()) {
			Main.log("GET " + ex.getRequestURI() + " 404");
			Main.send(ex, 404, "text/plain", "not found");
			return;
		}
		long size = f.length(), from = 0, to = size - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, size - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				Main.send(ex, 416, "text/plain", "range not satisfiable");
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		String type = java.nio.file.Files.probeContentType(f.toPath());
		ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long length = to - from + 1;
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : length == 0 ? -1 : length);
		if (head) {
			ex.close();
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[65536];
			while (length > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, length));
				if (n < 0) break;
				out.write(buf, 0, n);
				length -= n;
			}
		}
	}
}
