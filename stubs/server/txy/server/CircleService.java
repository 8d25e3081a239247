package txy.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The circles (同学圈) and growth logs: posts with their pictures or video, praise and comments. Tables (seed-circle.json):
 *
 *   grow         a post: CUID, TENANT_ID, CONTENT, CREATE_USER, CREATE_USER_NAME, CREATE_TIME (yyyy-MM-dd HH:mm:ss),
 *                CREATE_USER_ORG (the poster's ORG_IDS), FLAG (who sees it: 1 the whole school (tenant), 2 the classes
 *                of CLASS_IDS, 3 the parents of the children of STUDENTS), CLASS_IDS (comma class org ids),
 *                STUDENTS (comma SNUMBERs), DES1..DES6 ("")
 *   grow_file    a picture or the video of a post: ID, TABLE_ID (= grow CUID), FILE_NAME (the name the phone sent),
 *                FILE_PATH (under /txy/grow/; a video's ends in .mp4), FILE_SIZE, UPLOADTIME, STATUS, RECODE_ID,
 *                DES1..DES4 (DES2 a smaller copy, "" = none). A video's thumbnail is /txy/grow/videopic/<FILE_NAME
 *                without .mp4>.jpg.
 *   grow_review  praise (REVIEW_FLAG 1) and comments (REVIEW_FLAG 2) of a post: CUID, GROWING_LOGS_CUID, REVIEW_DETAIL,
 *                CREATE_USER_ID, CREATE_USER_NAME, CREATE_TIME, PARENT_CUID (the comment replied to), TO_USER,
 *                DES1 (name of the one replied to), DES2 ("1": the comment is shown)
 *
 * A child's growth record (txyStudentInfo/selectStudentInfoService) lists the posts forChild() gives: public ones,
 * those for the child's class and those for the child.
 * Credits (table user, CREDIT): a post earns POST_CREDIT, a praise or comment REVIEW_CREDIT.
 */
public class CircleService {

	static final int POST_CREDIT = 2, REVIEW_CREDIT = 1;

	static void register() throws Exception {
		// Seed pictures and video thumbnails: placeholder JPEGs, written when missing.
		for (Map<String, String> f : Store.select("grow_file")) {
			if (!FileStore.file(thumbnail(f)).exists()) FileStore.save(thumbnail(f), placeholder());
		}

		// AddTeacherCircleActivity: a post with up to 20 pictures (file1.., filename1..) or one video (file1), flag
		// 1/2/3 with calssid / ofusernames ("SNUMBER_ORGID," list), gcontent as a file part. SendGroupActiviy (no flag):
		// ofusernames (SNUMBERs), calssid, tenanted, gcontent, file1..9; it reads "upload file complete".
		Uploads.add("grow", f -> {
			boolean group = !f.fields.containsKey("flag");
			String flag = group ? (!f.get("ofusernames").isEmpty() ? "3" : !f.get("calssid").isEmpty() ? "2" : "1") : f.get("flag");
			Map<String, String> post = post(group ? f.get("tenanted") : f.get("tenantid"), f.get("createuser"), f.get("gcontent"),
					flag, f.get("calssid"), f.get("ofusernames"));
			if (post == null) return "failure: no such user";
			for (int i = 1; f.files.containsKey("file" + i); i++) {
				String name = f.get("filename" + i).isEmpty() ? f.files.get("file" + i).filename : f.get("filename" + i);
				boolean video = name.endsWith(".mp4");
				String path = post.get("TENANT_ID") + "/" + post.get("CUID") + "/" + (video ? name : i + ".jpg");
				byte[] data = f.files.get("file" + i).data;
				FileStore.save("grow/" + path, data);
				Map<String, String> file = Store.insert("grow_file", "ID", Store.newId(), "TABLE_ID", post.get("CUID"), "FILE_NAME", name,
						"FILE_PATH", path, "FILE_SIZE", "" + data.length, "UPLOADTIME", post.get("CREATE_TIME"), "STATUS", "1",
						"RECODE_ID", "" + i, "DES1", "", "DES2", "", "DES3", "", "DES4", "");
				if (video) FileStore.save(thumbnail(file), placeholder());
			}
			return (group ? "upload file complete" : "success") + " credit" + POST_CREDIT;
		});

		// SendGroupActiviy without pictures (any reply closes the screen).
		Services.write("txyTeacherInfo", "insertGrowingService", p -> {
			String students = p.get("ofusernames"), classes = p.get("calssid");
			return post(p.get("tenanted"), p.get("createuser"), p.get("gcontent"),
					!students.isEmpty() ? "3" : !classes.isEmpty() ? "2" : "1", classes, students) == null ? 0 : 1;
		});

		// TeacherCircleActivity: the posts the teacher (userid) sees: the school's public posts, the teacher's own, and
		// those for a class (or a child of a class) of the teacher's orgs or below them. orgid is not used: the app
		// sends ORG_IDS with its last character cut.
		Services.add("txyTeacherInfo", "selectGrowingService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("userid"));
			List<String> orgs = user == null ? new ArrayList<String>() : orgsBelow(user.get("ORG_IDS"));
			List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : posts(p.get("tenantId"))) {
				boolean mine = g.get("CREATE_USER").equals(p.get("userid"));
				boolean classes = "2".equals(g.get("FLAG")) && !disjoint(orgs, list(g.get("CLASS_IDS")));
				boolean children = false;
				for (String s : list(g.get("STUDENTS"))) {
					Map<String, String> student = Store.first("student", "SNUMBER", s);
					children |= "3".equals(g.get("FLAG")) && student != null && orgs.contains(student.get("CHILDORG"));
				}
				if (mine || "1".equals(g.get("FLAG")) || classes || children) posts.add(g);
			}
			return reply(p.limit(posts, "limitStr"), "selectGrowing", "selectPic");
		});

		// StudentCircleActivity: the posts a parent (userid) of the child studentnum in class studentorg sees.
		Services.add("txyStudentInfo", "selectGrowingForParentsService", p -> {
			List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
			for (Map<String, String> g : forChild(p.get("tenantId"), p.get("studentnum"), p.get("studentorg"))) posts.add(g);
			for (Map<String, String> g : posts(p.get("tenantId"))) {
				if (g.get("CREATE_USER").equals(p.get("userid")) && !posts.contains(g)) posts.add(g);
			}
			posts.sort(NEWEST_FIRST);
			return reply(p.limit(posts, "limitStr"), "selectGrowingForParents", "selectPicForParents");
		});

		// Both circles: praise (cuid made by the app, growid = post CUID, createuser, touser) and its undoing.
		Services.add("txyTeacherInfo", "insertPraiseService", p -> {
			boolean ok = review(p, "1") != null;
			return Services.ok().with("insertPraise", Services.colnum(ok ? 1 : 0)).with("getCredit", credit(ok));
		});
		Services.write("txyTeacherInfo", "deletePraiseService", p -> Store.delete("grow_review", "CUID", p.get("cuid"), "REVIEW_FLAG", "1"));

		// Comments: detail (emoji-encoded text), parentid = the comment replied to or "".
		Services.add("txyTeacherInfo", "insertCommentService", p -> {
			Map<String, String> c = review(p, "2");
			return Services.ok().with("insertComment", Services.colnum(c == null ? 0 : 1)).with("getCredit", credit(c != null));
		});
		Services.write("txyTeacherInfo", "deleteCommentService", p -> Store.delete("grow_review", "CUID", p.get("cuid"), "REVIEW_FLAG", "2"));

		// A post's owner deletes it (the app offers it on own posts only), with its files and reviews.
		Services.write("txyTeacherInfo", "deleteGrowLogService", p -> {
			Store.delete("grow_file", "TABLE_ID", p.get("cuid"));
			Store.delete("grow_review", "GROWING_LOGS_CUID", p.get("cuid"));
			return Store.delete("grow", "CUID", p.get("cuid"));
		});
	}

	/**
	 * The posts a child's parents and growth record see, newest first: the school's public posts, those for the child's
	 * class and those for the child.
	 */
	public static List<Map<String, String>> forChild(String tenantId, String snumber, String childorg) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : posts(tenantId)) {
			String flag = g.get("FLAG");
			if ("1".equals(flag) || "2".equals(flag) && list(g.get("CLASS_IDS")).contains(childorg)
					|| "3".equals(flag) && list(g.get("STUDENTS")).contains(snumber)) rows.add(g);
		}
		return rows;
	}

	/** Stores a post; ofusernames "SNUMBER_ORGID,…" or "SNUMBER,…" keeps the SNUMBERs. Null when the user is unknown. */
	static Map<String, String> post(String tenantId, String username, String content, String flag, String classIds, String ofusernames) {
		Map<String, String> user = Store.first("user", "USERNAME", username);
		if (user == null) return null;
		List<String> students = new ArrayList<String>();
		for (String s : list(ofusernames)) students.add(s.replaceFirst("_.*", ""));
		addCredit(user, POST_CREDIT);
		return Store.insert("grow", "CUID", Store.newId(), "TENANT_ID", tenantId, "CONTENT", content.replace("@#@#@", ";"),
				"CREATE_USER", username, "CREATE_USER_NAME", user.get("NAME"), "CREATE_TIME", Store.now(),
				"CREATE_USER_ORG", user.get("ORG_IDS"), "FLAG", flag, "CLASS_IDS", String.join(",", list(classIds)),
				"STUDENTS", String.join(",", students), "DES1", "", "DES2", "", "DES3", "", "DES4", "", "DES5", "", "DES6", "");
	}

	/** A praise or comment on an existing post (REVIEW_FLAG 1 / 2), or null when the post or user is unknown. */
	static Map<String, String> review(Params p, String flag) {
		Map<String, String> user = Store.first("user", "USERNAME", p.get("createuser"));
		if (user == null || Store.first("grow", "CUID", p.get("growid")) == null) return null;
		Map<String, String> replied = p.get("parentid").isEmpty() ? null : Store.first("grow_review", "CUID", p.get("parentid"));
		addCredit(user, REVIEW_CREDIT);
		return Store.insert("grow_review", "CUID", p.has("cuid") ? p.get("cuid") : Store.newId(), "GROWING_LOGS_CUID", p.get("growid"),
				"REVIEW_DETAIL", p.get("detail"), "CREATE_USER_ID", user.get("USERNAME"), "CREATE_USER_NAME", user.get("NAME"),
				"CREATE_TIME", Store.now(), "PARENT_CUID", p.get("parentid"), "REVIEW_FLAG", flag, "TO_USER", p.get("touser"),
				"DES1", replied == null ? "" : replied.get("CREATE_USER_NAME"), "DES2", "1");
	}

	/** The page of posts with their pictures, videos, praise and comments under the caller's keys. */
	static Services.Reply reply(List<Map<String, String>> posts, String postsKey, String picKey) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(), pics = new ArrayList<Map<String, String>>(),
				videos = new ArrayList<Map<String, String>>(), praise = new ArrayList<Map<String, String>>(),
				comments = new ArrayList<Map<String, String>>();
		for (Map<String, String> g : posts) {
			rows.addAll(Services.rows("CUID", g.get("CUID"), "CONTENT", g.get("CONTENT"), "CREATE_TIME", g.get("CREATE_TIME"),
					"CREATE_USER", g.get("CREATE_USER"), "CREATE_USER_NAME", g.get("CREATE_USER_NAME"), "DES1", g.get("DES1"),
					"DES2", g.get("DES2"), "DES3", g.get("DES3"), "DES4", g.get("DES4"), "DES5", g.get("DES5"), "DES6", g.get("DES6")));
			for (Map<String, String> f : Store.select("grow_file", "TABLE_ID", g.get("CUID"))) {
				(f.get("FILE_PATH").endsWith(".mp4") ? videos : pics).add(f);
			}
			praise.addAll(Store.select("grow_review", "GROWING_LOGS_CUID", g.get("CUID"), "REVIEW_FLAG", "1"));
			comments.addAll(Store.select("grow_review", "GROWING_LOGS_CUID", g.get("CUID"), "REVIEW_FLAG", "2"));
		}
		return Services.ok().with(postsKey, rows).with(picKey, pics).with("selectPraise", praise).with("selectComment", comments)
				.with("selectVideo", videos);
	}

	/** The tenant's posts, newest first. */
	static List<Map<String, String>> posts(String tenantId) {
		List<Map<String, String>> rows = Store.select("grow", "TENANT_ID", tenantId);
		rows.sort(NEWEST_FIRST);
		return rows;
	}

	static final Comparator<Map<String, String>> NEWEST_FIRST = Comparator
			.comparing((Map<String, String> g) -> g.get("CREATE_TIME")).thenComparing(g -> Long.parseLong(g.get("CUID"))).reversed();

	/** The orgs of a comma list and every org below them. */
	static List<String> orgsBelow(String orgIds) {
		List<String> ids = new ArrayList<String>(list(orgIds));
		for (int i = 0; i < ids.size(); i++) {
			for (Map<String, String> o : Store.select("org", "PARENTORGID", ids.get(i))) {
				if (!ids.contains(o.get("ORG_ID"))) ids.add(o.get("ORG_ID"));
			}
		}
		return ids;
	}

	/** getCredit: the credits a write earned ("0" when it failed). */
	static List<Map<String, String>> credit(boolean earned) {
		return Services.rows("CREDIT", earned ? "" + REVIEW_CREDIT : "0");
	}

	static void addCredit(Map<String, String> user, int n) {
		user.put("CREDIT", "" + (Long.parseLong(user.getOrDefault("CREDIT", "0")) + n));
	}

	/** A file's thumbnail path under files/grow/: a video's videopic/<name>.jpg, a picture itself. */
	static String thumbnail(Map<String, String> f) {
		return "grow/" + (f.get("FILE_PATH").endsWith(".mp4") ? "videopic/" + f.get("FILE_NAME").split(".mp4")[0] + ".jpg" : f.get("FILE_PATH"));
	}

	/** A plain grey JPEG standing in for a picture the server cannot make (video frames, seed pictures). */
	static byte[] placeholder() throws Exception {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static List<String> list(String commaList) {
		List<String> l = new ArrayList<String>();
		for (String s : (commaList == null ? "" : commaList).split(",")) {
			if (!s.trim().isEmpty() && !"null".equals(s.trim())) l.add(s.trim());
		}
		return l;
	}

	static boolean disjoint(List<String> a, List<String> b) {
		for (String s : b) {
			if (a.contains(s)) return false;
		}
		return true;
	}
}
