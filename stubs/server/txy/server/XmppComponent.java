package txy.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's XEP-0114 link to prosody as the component zkgroupchat.<host> (<host>:5347; handshake = hex
 * SHA-1 of the stream id + secret; reconnects when dropped). send() writes a stanza; every stanza prosody routes to
 * the component goes to listener (the group-chat service sets it; until then stanzas are only logged). Prosody
 * accepts any "from" from this component, so group messages can be sent from the sender's JID.
 */
public class XmppComponent {

	public interface Listener {
		void stanza(String xml) throws Exception;
	}

	public static final String SECRET = "txy-component-secret";
	public static Listener listener = xml -> Main.log("component got " + xml);

	public final String domain;
	private volatile Writer out;

	public XmppComponent(String domain) {
		this.domain = domain;
	}

	public boolean connected() {
		return out != null;
	}

	/** Writes one stanza (XML text); false when not connected. */
	public boolean send(String xml) {
		Writer w = out;
		if (w == null) {
			Main.log("component not connected, dropped " + xml);
			return false;
		}
		try {
			synchronized (w) {
				w.write(xml);
				w.flush();
			}
			return true;
		} catch (IOException e) {
			Main.log("component send failed: " + e);
			return false;
		}
	}

	public void start() {
		Thread t = new Thread(() -> {
			String lastError = null;
			while (true) {
				try (Socket s = new Socket(Main.host, 5347)) {
					lastError = null;
					session(s);
				} catch (Exception e) {
					if (!e.toString().equals(lastError)) Main.log("component: " + e);
					lastError = e.toString();
				}
				out = null;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "xmpp-component");
		t.setDaemon(true);
		t.start();
	}

	private void session(Socket s) throws Exception {
		Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
		Reader r = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
		w.write("<?xml version='1.0'?><stream:stream xmlns='jabber:component:accept' "
				+ "xmlns:stream='http://etherx.jabber.org/streams' to='" + domain + "'>");
		w.flush();
		String header;
		do {
			header = tag(r);
		} while (header.startsWith("<?"));
		Matcher id = Pattern.compile("\\sid=['\"]([^'\"]+)['\"]").matcher(header);
		if (!id.find()) throw new IOException("no stream id in " + header);
		w.write("<handshake>" + Pages.sha1(id.group(1) + SECRET) + "</handshake>");
		w.flush();
		String reply = stanza(r);
		if (reply == null || !reply.startsWith("<handshake")) throw new IOException("handshake refused: " + reply);
		out = w;
		Main.log("component connected as " + domain);
		for (String st; (st = stanza(r)) != null;) {
			if (st.startsWith("<stream:error")) throw new IOException("stream error " + st);
			try {
				listener.stanza(st);
			} catch (Exception e) {
				Main.log("component listener failed on " + st);
				e.printStackTrace(System.out);
			}
		}
		throw new IOException("stream closed");
	}

	/** The next top-level element as text, or null at the stream's end. */
	private static String stanza(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		for (int c; (c = r.read()) >= 0;) {
			if (c != '<') {
				if (depth > 0) sb.append((char) c);
				continue;
			}
			String tag = "<" + rest(r);
			if (tag.startsWith("</") && depth == 0) return null;
			sb.append(tag);
			if (tag.startsWith("</")) depth--;
			else if (!tag.endsWith("/>") && !tag.startsWith("<?") && !tag.startsWith("<!")) depth++;
			if (depth == 0) return sb.toString();
		}
		return null;
	}

	/** The next tag, skipping text. */
	private static String tag(Reader r) throws IOException {
		for (int c; (c = r.read()) >= 0;) {
			if (c == '<') return "<" + rest(r);
		}
		throw new IOException("stream closed");
	}

	/** The rest of a tag after '<', up to its '>' (quotes respected). */
	private static String rest(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		char quote = 0;
		for (int c; (c = r.read()) >= 0;) {
			sb.append((char) c);
			if (quote != 0) {
				if (c == quote) quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = (char) c;
			} else if (c == '>') {
				return sb.toString();
			}
		}
		throw new IOException("stream closed");
	}
}
