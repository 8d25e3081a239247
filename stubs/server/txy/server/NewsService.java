package txy.server;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * News and notices (TxyInfo) and the ads shown in their lists (TxyAd). Tables (seed-news.json):
 *   info        CUID, INFO_TYPE (1010 普通资讯, 1011 健康食谱, 1012 卫生保健: news; 1013 校内通知; 1014 班级通知), INFO_TITLE,
 *               INFO_CONTENT (HTML, the pictures as <img>), CREATE_USER, CREATE_USER_NAME, CREATE_TIME, RELEASE_TIME,
 *               TENANT_ID, DES1 greeting, DES2 signature, ORG_IDS (the classes of a class notice)
 *   info_click  ID, CUID, USERNAME, CREATE_TIME: each opening of an item
 *   info_file   ID, TABLE_ID (= info CUID), FILE_NAME, FILE_PATH (under files/download/), UPLOADTIME, TEXT (the
 *               seeded file's content; a .jpg is drawn instead)
 *   ad          CUID, ADP_NUM, SCHOOL_ID, TITLE, CLICK_NUM, IMG_PATH (under files/grow/), LINK_SRC ("/txy/…" = a page here)
 *   adp         ADP_NUM, ADP_WIDTH, ADP_HEIGHT, CLICK_NUM, DEFAULT_IMG_PATH, DEFAULT_SRC: the ad places and their default
 * An item goes to (recipients): news to every user of the school, a school notice to the staff, a class notice to the
 * parents and teachers of its classes; never to its author. Publishing earns PUBLISH_CREDIT, a recipient's first
 * reading READ_CREDIT (CreditService).
 */
public class NewsService {

	static final int PUBLISH_CREDIT = 2, READ_CREDIT = 1;
	static final List<String> TYPES = Arrays.asList("1010", "1011", "1012", "1013", "1014");
	static final List<String> TYPE_NAMES = Arrays.asList("普通资讯", "健康食谱", "卫生保健", "校内通知", "班级通知");

	static void register() throws Exception {
		// the seeded attachments and ad pictures, written when missing
		for (Map<String, String> f : Store.select("info_file")) {
			File file = FileStore.file("download/" + f.get("FILE_PATH"));
			if (file.exists()) continue;
			file.getParentFile().mkdirs();
			if (file.getName().endsWith(".jpg")) {
				picture(file, 800, 600);
			} else {
				// with a BOM: TxtPreviewActivity reads text without one as GBK
				FileStore.save("download/" + f.get("FILE_PATH"), ("\uFEFF" + f.get("TEXT")).getBytes(StandardCharsets.UTF_8));
			}
		}
		for (Map<String, String> a : Store.select("ad")) {
			if (!FileStore.file("grow/" + a.get("IMG_PATH")).exists()) picture(FileStore.file("grow/" + a.get("IMG_PATH")), 640, 200);
		}
		for (Map<String, String> a : Store.select("adp")) {
			if (!FileStore.file("grow/" + a.get("DEFAULT_IMG_PATH")).exists()) {
				picture(FileStore.file("grow/" + a.get("DEFAULT_IMG_PATH")), Integer.parseInt(a.get("ADP_WIDTH")), Integer.parseInt(a.get("ADP_HEIGHT")));
			}
		}

		// FileUtils.fileUpload (the three Add* screens and PreviewInformationActivity): info_title, info_type, info_content,
		// create_user, tenant_id, des1, des2, orgIds (class notices), img_type (1: pictures below the text, 2: above),
		// file1..fileN. Stores the item with its pictures, pushes the info notice to the recipients and answers the text
		// the callers look for, with the credit earned after "credit".
		Uploads.add("info", f -> {
			Map<String, String> user = Store.first("user", "USERNAME", f.get("create_user"));
			String type = f.get("info_type");
			if (user == null || !user.get("TENANT_ID").equals(f.get("tenant_id"))) return "fail:no such user";
			if (!TYPES.contains(type)) return "fail:no such info type";
			if (f.get("info_title").trim().isEmpty()) return "fail:no title";
			if ("1014".equals(type) && f.get("orgIds").isEmpty()) return "fail:no class";
			String cuid = Store.newId(), now = Store.now();
			StringBuilder pictures = new StringBuilder();
			for (int i = 1; f.files.containsKey("file" + i); i++) {
				String path = "info/" + cuid + "/" + i + ".jpg";
				FileStore.save(path, f.files.get("file" + i).data);
				pictures.append("<p><img src=\"").append(Main.base).append("/txy/").append(path).append("\"/></p>");
			}
			String content = "2".equals(f.get("img_type")) ? pictures + f.get("info_content") : f.get("info_content") + pictures;
			Map<String, String> info = Store.insert("info", "CUID", cuid, "INFO_TYPE", type, "INFO_TITLE", f.get("info_title"),
					"INFO_CONTENT", content, "CREATE_USER", user.get("USERNAME"), "CREATE_USER_NAME", user.get("NAME"), "CREATE_TIME", now,
					"RELEASE_TIME", now, "TENANT_ID", user.get("TENANT_ID"), "DES1", f.get("des1"), "DES2", f.get("des2"),
					"ORG_IDS", "1014".equals(type) ? f.get("orgIds") : "");
			CreditService.addCredit(user, PUBLISH_CREDIT, "发布" + TYPE_NAMES.get(TYPES.indexOf(type)));
			Map<String, String> body = new LinkedHashMap<String, String>();
			body.put("createTime", now);
			body.put("createUserName", user.get("NAME"));
			body.put("infoTitle", info.get("INFO_TITLE"));
			body.put("infoType", type);
			body.put("releaseTime", now);
			body.put("tenantId", info.get("TENANT_ID"));
			for (Map<String, String> r : recipients(info)) {
				Main.component.send("<message to='" + UserinfoService.jid(r.get("USERNAME")) + "' from='" + Main.component.domain
						+ "' type='normal' id='info" + cuid + "-" + r.get("USERNAME") + "'><body>" + Soap.escape(Json.write(body))
						+ "</body></message>");
			}
			return "success:send txyInfo successcredit" + PUBLISH_CREDIT;
		});

		// The 收到 lists: the items of the types (one or a comma list) that went to operatorId, newest first, with
		// SELF_CLICK for operatorId, and their attachments.
		Services.add("TxyInfo", "selectTxyInfoService", p -> {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Map<String, String> info : items(p.get("type"), p.get("tenantId"))) {
				if (isRecipient(info, p.get("operatorId"))) items.add(info);
			}
			return reply("selectTxyInfo", p.limit(items, "limitStr"), p.get("operatorId"));
		});

		// The 发送 lists: the items of the types that userid wrote.
		Services.add("TxyInfo", "selectMyInfoService", p -> {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Map<String, String> info : items(p.get("type"), p.get("tenantId"))) {
				if (info.get("CREATE_USER").equals(p.get("userid"))) items.add(info);
			}
			return reply("selectMyInfo", p.limit(items, "limitStr"), p.get("userid"));
		});

		// The detail screens on opening an item: records the reading (id from the app), answers who of the recipients
		// has and has not read it, and the credit of a recipient's first reading.
		Services.add("TxyInfo", "clickTxyInfoService", p -> {
			Map<String, String> info = Store.first("info", "CUID", p.get("cuid"));
			if (info == null) return Services.fail("001", "no such item");
			String reader = p.get("operatorId");
			boolean first = Store.first("info_click", "CUID", info.get("CUID"), "USERNAME", reader) == null;
			Store.insert("info_click", "ID", p.has("id") ? p.get("id") : Store.newId(), "CUID", info.get("CUID"), "USERNAME", reader,
					"CREATE_TIME", Store.now());
			int credit = 0;
			if (first && isRecipient(info, reader)) {
				credit = READ_CREDIT;
				CreditService.addCredit(Store.first("user", "USERNAME", reader), credit, "阅读" + TYPE_NAMES.get(TYPES.indexOf(info.get("INFO_TYPE"))));
			}
			List<Map<String, String>> have = new ArrayList<Map<String, String>>(), not = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : recipients(info)) {
				boolean read = Store.first("info_click", "CUID", info.get("CUID"), "USERNAME", r.get("USERNAME")) != null;
				(read ? have : not).addAll(Services.rows("NAME", r.get("NAME"), "USERNAME", r.get("USERNAME")));
			}
			return Services.ok().with("clickTxyInfo", Services.colnum(1)).with("haveReadUser", have).with("notReadUser", not)
					.with("getCredit", Services.rows("COUNT", Integer.toString(credit)));
		});

		// The lists and detail screens: the school's ad of the place (getAd) and the place itself with its default
		// picture (getAdp). Both arrays are always there.
		Services.add("TxyAd", "getAdByAdpNumService", p -> {
			List<Map<String, String>> ads = new ArrayList<Map<String, String>>(), adps = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : Store.select("ad", "ADP_NUM", p.get("adp_num"), "SCHOOL_ID", p.get("schoolId"))) {
				ads.addAll(Services.rows("CUID", a.get("CUID"), "ADP_NUM", a.get("ADP_NUM"), "TITLE", a.get("TITLE"), "CLICK_NUM",
						a.get("CLICK_NUM"), "IMG_PATH", a.get("IMG_PATH"), "LINK_SRC", link(a.get("LINK_SRC"))));
			}
			for (Map<String, String> a : Store.select("adp", "ADP_NUM", p.get("adp_num"))) {
				adps.addAll(Services.rows("ADP_NUM", a.get("ADP_NUM"), "ADP_WIDTH", a.get("ADP_WIDTH"), "ADP_HEIGHT", a.get("ADP_HEIGHT"),
						"CLICK_NUM", a.get("CLICK_NUM"), "DEFAULT_IMG_PATH", a.get("DEFAULT_IMG_PATH"), "DEFAULT_SRC", link(a.get("DEFAULT_SRC"))));
			}
			return Services.ok().with("getAd", ads).with("getAdp", adps);
		});

		// A click on an ad counts for the ad and its place.
		Services.write("TxyAd", "clickAdService", p -> {
			int n = 0;
			for (Map<String, String> a : Store.select("ad", "CUID", p.get("cuid"))) {
				a.put("CLICK_NUM", Integer.toString(Integer.parseInt(a.get("CLICK_NUM")) + 1));
				n++;
			}
			for (Map<String, String> a : Store.select("adp", "ADP_NUM", p.get("adp_num"))) {
				a.put("CLICK_NUM", Integer.toString(Integer.parseInt(a.get("CLICK_NUM")) + 1));
			}
			return n;
		});
	}

	/** The tenant's items of the types ("1013" or "1010,1011,1012"), newest first. */
	static List<Map<String, String>> items(String types, String tenantId) {
		List<String> wanted = Arrays.asList(types.replace(" ", "").split(","));
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (Map<String, String> info : Store.select("info", "TENANT_ID", tenantId)) {
			if (wanted.contains(info.get("INFO_TYPE"))) items.add(info);
		}
		items.sort((a, b) -> (b.get("CREATE_TIME") + b.get("CUID")).compareTo(a.get("CREATE_TIME") + a.get("CUID")));
		return items;
	}

	/** The items as the lists read them, with the read counts and SELF_CLICK for the user, and their attachments. */
	static Services.Reply reply(String key, List<Map<String, String>> items, String username) throws Exception {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(), files = new ArrayList<Map<String, String>>();
		for (Map<String, String> info : items) {
			String cuid = info.get("CUID");
			int read = 0;
			List<Map<String, String>> recipients = recipients(info);
			for (Map<String, String> r : recipients) {
				if (Store.first("info_click", "CUID", cuid, "USERNAME", r.get("USERNAME")) != null) read++;
			}
			rows.addAll(Services.rows("CUID", cuid, "INFO_TYPE", info.get("INFO_TYPE"), "INFO_TITLE", info.get("INFO_TITLE"),
					"INFO_CONTENT", info.get("INFO_CONTENT"), "CREATE_USER", info.get("CREATE_USER"), "CREATE_USER_NAME",
					info.get("CREATE_USER_NAME"), "CREATE_TIME", info.get("CREATE_TIME"), "RELEASE_TIME", info.get("RELEASE_TIME"),
					"TENANT_ID", info.get("TENANT_ID"), "DES1", info.get("DES1"), "DES2", info.get("DES2"),
					"SELF_CLICK", Store.first("info_click", "CUID", cuid, "USERNAME", username) == null ? "0" : "1",
					"DES8", Integer.toString(Store.select("info_click", "CUID", cuid).size()),
					"TOTALNUMBER", Integer.toString(recipients.size()), "READNUMBER", Integer.toString(read)));
			for (Map<String, String> f : Store.select("info_file", "TABLE_ID", cuid)) {
				files.addAll(Services.rows("ID", f.get("ID"), "TABLE_ID", cuid, "FILE_NAME", f.get("FILE_NAME"), "FILE_PATH",
						f.get("FILE_PATH"), "FILE_SIZE", Long.toString(FileStore.file("download/" + f.get("FILE_PATH")).length()), "UPLOADTIME",
						f.get("UPLOADTIME")));
			}
		}
		return Services.ok().with(key, rows).with("selectAttachments", files);
	}

	/** The users the item goes to (see the class comment). */
	static List<Map<String, String>> recipients(Map<String, String> info) {
		List<Map<String, String>> users = new ArrayList<Map<String, String>>();
		List<String> classes = UserinfoService.split(info.get("ORG_IDS"));
		for (Map<String, String> u : Store.select("user", "TENANT_ID", info.get("TENANT_ID"))) {
			if (u.get("USERNAME").equals(info.get("CREATE_USER"))) continue;
			boolean staff = "1010".equals(u.get("TYPE"));
			if ("1013".equals(info.get("INFO_TYPE")) && !staff) continue;
			if ("1014".equals(info.get("INFO_TYPE"))) {
				List<String> orgs = new ArrayList<String>();
				if (staff) {
					orgs.addAll(UserinfoService.split(u.get("ORG_IDS")));
				} else {
					for (Map<String, String> c : UserinfoService.children(u.get("USERNAME"))) orgs.add(c.get("CHILDORG"));
				}
				orgs.retainAll(classes);
				if (orgs.isEmpty()) continue;
			}
			users.add(u);
		}
		return users;
	}

	static boolean isRecipient(Map<String, String> info, String username) {
		for (Map<String, String> u : recipients(info)) {
			if (u.get("USERNAME").equals(username)) return true;
		}
		return false;
	}

	/** A link of the seed: "/txy/…" is a page of this server. */
	static String link(String src) {
		return src.startsWith("/") ? Main.base + src : src;
	}

	/** A made-up picture (a coloured gradient with a few discs) as JPEG or PNG by the file's extension. */
	static void picture(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		int hash = file.getName().hashCode();
		g.setPaint(new GradientPaint(0, 0, new Color(0x80c0ff ^ (hash & 0x3f3f3f)), width, height, new Color(0xfff0a0)));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(255, 255, 255, 160));
		for (int i = 0; i < 5; i++) g.fillOval(width * i / 5, height / 3, width / 8, width / 8);
		g.dispose();
		file.getParentFile().mkdirs();
		ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
	}
}
