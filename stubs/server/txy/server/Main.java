package txy.server;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The backend stand-in (JDK only), port 8051. Started by stubs/servers.sh:
 *   java -Dtxy.host=<TXY_HOST> -Dtxy.run=stubs/run -Dtxy.seed=stubs/server/seed.json -cp stubs/run/server txy.server.Main
 *
 * Routes:
 *   POST /zk-ws/service/commonService, /ws/…, /app-ws/…   the SOAP execute operation (Soap, Services)
 *   POST /txy/upload/<target>        uploads (Uploads)
 *   GET  /txy/page/<name>            web pages: help, baby, mall (Pages)
 *   POST /txy/alipay/notify          the payment service's notify of a paid order, signed with run/pay.secret (WalletService)
 *   GET  /txy/<path>                 stored files: stubs/run/files/<path>, Range supported (FileStore)
 *   POST /internal/offline?to=<jid>  prosody's mod_txy_offline hands over a message for an offline user
 *                                    (table offline: TO, CREATE_TIME, STANZA with a jabber:x:delay stamp, MESSAGEID)
 *   GET  /internal/status            200 once the XMPP component (zkgroupchat.<host>) is connected, else 503
 *   POST /admin/version?id=<n>       tests only: sets VERSION_ID of the stored version row
 *   POST /admin/reset                tests only: reloads seed.json, resets the seed users' passwords and rosters
 *   POST /admin/school?ST1=..&ET2=.. tests only: sets columns (the pick-up windows) of the school rows
 *   POST /admin/rows?table=<t>&<COL>=<value>…   tests only: the table's rows matching the columns, as JSON (what was stored)
 *
 * Service groups: every class of this package with a static register() is loaded at start and registers its SOAP
 * handlers (Services) and upload targets (Uploads); add a class, nothing else changes.
 */
public class Main {

	/** The host setting (TXY_HOST): the app's server address and the XMPP domain. */
	public static String host;
	/** "http://<host>:8051", the base Constants builds every address from. */
	public static String base;
	/** stubs/run/files: everything served under /txy/. */
	public static File files;
	public static XmppComponent component;
	private static File seed;

	public static void main(String[] args) throws Exception {
		host = System.getProperty("txy.host", "127.0.0.1");
		base = "http://" + host + ":8051";
		File run = new File(System.getProperty("txy.run", "stubs/run"));
		seed = new File(System.getProperty("txy.seed", "stubs/server/seed.json"));
		files = new File(run, "files");
		files.mkdirs();
		Accounts.data = new File(run, "prosody/data");
		WalletService.makeSecret(run);
		reset(false);
		registerAll();

		HttpServer server = HttpServer.create(new InetSocketAddress(host, 8051), 0);
		for (String p : new String[] { "/zk-ws/", "/ws/", "/app-ws/" }) route(server, p + "service/commonService", Soap::handle);
		route(server, "/txy/upload/", Uploads::handle);
		route(server, "/txy/page/", Pages::handle);
		route(server, "/txy/alipay/notify", WalletService::notify);
		route(server, "/txy/", FileStore::handle);
		route(server, "/internal/", Main::internal);
		route(server, "/admin/", Main::admin);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		component = new XmppComponent("zkgroupchat." + host);
		component.start();
		log("listening on 8051, host " + host);
	}

	private static void reset(boolean force) throws Exception {
		synchronized (Store.class) {
			Store.load(seed);
			Accounts.seed(force);
		}
	}

	private static void registerAll() throws Exception {
		File dir = new File(new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "txy/server");
		for (String name : dir.list()) {
			if (!name.endsWith(".class") || name.contains("$")) continue;
			Class<?> c = Class.forName("txy.server." + name.substring(0, name.length() - 6));
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals("register") && m.getParameterCount() == 0 && Modifier.isStatic(m.getModifiers())) m.invoke(null);
			}
		}
	}

	private static void internal(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/internal/status")) {
			boolean up = component.connected();
			send(ex, up ? 200 : 503, "text/plain", up ? "component connected" : "component not connected");
		} else if (path.equals("/internal/offline") && "POST".equals(ex.getRequestMethod())) {
			String to = URLDecoder.decode(ex.getRequestURI().getRawQuery().replaceFirst("^to=", ""), "UTF-8");
			String stanza = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
			stamp.setTimeZone(TimeZone.getTimeZone("UTC"));
			String delay = "<x xmlns='jabber:x:delay' from='" + host + "' stamp='" + stamp.format(new Date()) + "'/>";
			stanza = stanza.endsWith("/>") ? stanza.substring(0, stanza.length() - 2) + ">" + delay + "</message>"
					: stanza.substring(0, stanza.lastIndexOf("</")) + delay + stanza.substring(stanza.lastIndexOf("</"));
			Matcher id = Pattern.compile("^<message[^>]*?\\sid=['\"]([^'\"]*)['\"]").matcher(stanza);
			synchronized (Store.class) {
				Store.insert("offline", "TO", to.replaceFirst("@.*", ""), "CREATE_TIME", Store.now(), "STANZA", stanza,
						"MESSAGEID", id.find() ? id.group(1) : Store.newId());
			}
			log("offline message for " + to + ": " + stanza);
			send(ex, 200, "text/plain", "stored");
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private static void admin(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST only");
		} else if (path.equals("/admin/version")) {
			String id = ex.getRequestURI().getQuery().replaceFirst("^id=", "");
			synchronized (Store.class) {
				Store.update("version", new String[] { "VERSION_ID", id });
			}
			log("admin: VERSION_ID=" + id);
			send(ex, 200, "text/plain", "VERSION_ID=" + id);
		} else if (path.equals("/admin/school")) {
			String query = ex.getRequestURI().getQuery();
			synchronized (Store.class) {
				for (String pair : query.split("&")) Store.update("school", pair.split("=", 2));
			}
			log("admin: school " + query);
			send(ex, 200, "text/plain", query);
		} else if (path.equals("/admin/rows")) {
			Map<String, String> query = Uploads.form(ex.getRequestURI().getRawQuery());
			String table = query.getOrDefault("table", "");
			List<String> where = new ArrayList<String>();
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (!e.getKey().equals("table")) Collections.addAll(where, e.getKey(), e.getValue());
			}
			String rows;
			synchronized (Store.class) {
				rows = Json.write(Store.select(table, where.toArray(new String[0])));
			}
			send(ex, 200, "application/json;charset=utf-8", rows);
		} else if (path.equals("/admin/reset")) {
			reset(true);
			log("admin: reset");
			send(ex, 200, "text/plain", "reset");
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	interface Route {
		void handle(HttpExchange ex) throws Exception;
	}

	private static void route(HttpServer server, String path, Route r) {
		server.createContext(path, ex -> {
			try {
				r.handle(ex);
			} catch (Exception e) {
				log(ex.getRequestMethod() + " " + ex.getRequestURI() + " failed:");
				e.printStackTrace(System.out);
				try {
					send(ex, 500, "text/plain", e.toString());
				} catch (Exception ignored) {
				}
			} finally {
				ex.close();
			}
		});
	}

	public static void send(HttpExchange ex, int status, String type, String body) throws Exception {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static synchronized void log(String msg) {
		System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + msg);
	}
}
