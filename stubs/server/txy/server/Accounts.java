package txy.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The XMPP accounts, kept where prosody's internal_plain auth reads them, so there is one password per account:
 * <data>/<host>/accounts/<user>.dat and <data>/<host>/roster/<user>.dat (names %-encoded as prosody's datamanager
 * does: every character but a letter or digit becomes %xx). A password changed over XMPP is what password() returns.
 */
public class Accounts {

	public static File data;

	/** The user's password, or null when the account does not exist. */
	public static String password(String user) throws IOException {
		File f = file("accounts", user);
		if (!f.exists()) return null;
		Matcher m = Pattern.compile("\\[\"password\"\\]\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
				.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		return m.find() ? unlua(m.group(1)) : null;
	}

	/** Creates the account or sets its password. */
	public static void setPassword(String user, String password) throws IOException {
		write(file("accounts", user), "return {\n\t[\"password\"] = " + lua(password) + ";\n};\n");
	}

	/** Moves an account (password, roster, vCard) to a new user name (what an earlier account of that name left goes). */
	public static void rename(String from, String to) throws IOException {
		for (String store : new String[] { "accounts", "roster", "vcard" }) {
			File f = file(store, from);
			Files.deleteIfExists(file(store, to).toPath());
			if (f.exists()) Files.move(f.toPath(), file(store, to).toPath());
		}
	}

	/** Writes the user's roster: every contact (rows with USERNAME and NAME) with subscription both. */
	public static void writeRoster(String user, List<Map<String, String>> contacts) throws IOException {
		StringBuilder sb = new StringBuilder("return {\n\t[false] = {\n\t\t[\"version\"] = 1;\n\t\t[\"pending\"] = {};\n\t};\n");
		for (Map<String, String> c : contacts) {
			if (c.get("USERNAME").equals(user)) continue;
			sb.append("\t[").append(lua(c.get("USERNAME") + "@" + Main.host)).append("] = {\n")
					.append("\t\t[\"subscription\"] = \"both\";\n")
					.append("\t\t[\"name\"] = ").append(lua(c.get("NAME"))).append(";\n")
					.append("\t\t[\"groups\"] = {};\n\t};\n");
		}
		write(file("roster", user), sb.append("};\n").toString());
	}

	/**
	 * The seed users (table user, column PASSWORD): writes each account whose file is missing (all of them, and
	 * without a vCard, when force), writes every roster (the users of the same TENANT_ID), then drops PASSWORD from the rows.
	 */
	public static void seed(boolean force) throws IOException {
		List<Map<String, String>> users = Store.table("user");
		for (Map<String, String> u : users) {
			String pw = u.remove("PASSWORD");
			if (pw != null && (force || password(u.get("USERNAME")) == null)) setPassword(u.get("USERNAME"), pw);
			if (force) file("vcard", u.get("USERNAME")).delete();
		}
		for (Map<String, String> u : users) {
			writeRoster(u.get("USERNAME"), Store.select("user", "TENANT_ID", u.get("TENANT_ID")));
		}
	}

	private static File file(String store, String user) {
		return new File(data, encode(Main.host) + "/" + store + "/" + encode(user) + ".dat");
	}

	private static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		File tmp = new File(f.getPath() + ".tmp");
		Files.write(tmp.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
				java.nio.file.StandardCopyOption.ATOMIC_MOVE);
	}

	private static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if (c < 128 && Character.isLetterOrDigit(c)) sb.append(c);
			else sb.append(String.format("%%%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String lua(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c == '"' || c == '\\') sb.append('\\').append((char) c);
			else if (c < 0x20 || c == 0x7f) sb.append('\\').append(String.format("%03d", c));
			else sb.append((char) c);
		}
		return new String(sb.append('"').toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String unlua(String s) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) {
			if (b[i] != '\\') {
				out.write(b[i]);
				continue;
			}
			char e = (char) b[++i];
			if (Character.isDigit(e)) {
				int j = i;
				while (j < b.length && j < i + 3 && Character.isDigit((char) b[j])) j++;
				out.write(Integer.parseInt(new String(b, i, j - i, StandardCharsets.ISO_8859_1)));
				i = j - 1;
			} else {
				// Only \n, \r and \t are mapped here; any other escaped letter (\a, \b, \f, \v,
				// \x) stays the bare letter, unlike Lua, where those stand for control characters
				// or hex bytes.
				out.write(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
