package txy.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * 看宝宝: the school cameras, paid and trial access to them, and the class albums (seed-video.json).
 * Tables: camera (DEVICE_ID, DEVICE_TYPE, DESCRIPTION, TENANT_ID, SCHOOL_ID, DEV_NAME, ADDRESS, VAL_CODE, AM_START_TIME,
 * AM_END_TIME, PM_START_TIME, PM_END_TIME), camera_token (TENANT_ID, ACCESS_TOKEN: the camera cloud's token),
 * school_video (TENANT_ID, SCHOOL_ID: the school has the service), video_price (TENANT_ID, ORG_PRICE, NOW_PRICE,
 * DISCOUNT, NUMBER months), free_video (USERNAME, START_DATE, END_DATE: the one trial of a user), album (ALBUM_ID,
 * ORG_ID class, ALBUM_NAME, IMG_PATH cover) and photo (ALBUM_ID, CREATE_TIME, TYPE 1 picture / 2 video, MTYPE,
 * CREATE_USER, FILE_NAME, URL1 file, URL2 video still or ""). Paid access is a paid es_order (WalletService) within
 * its START_DATE..END_DATE. Album files are paths under files/download/ (Constants.download); the grow picture
 * preview reads the same paths under files/grow/ (Constants.imageGrowPath).
 */
public class VideoService {

	/** The staff menu node of 看宝宝. */
	private static final String VIDEO_NODE = "15100920010158080";
	private static final int TRIAL_DAYS = 3;

	static void register() throws Exception {
		// MainActivity, ParentIntellgentActivity (the parents' gate) and VideoListActivity: the school's cameras for
		// staff with the menu and for parents of a school with the service who have paid or trial access.
		Services.add("TxyCommon", "listSchoolCamerasService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			if (user == null) return Services.fail("001", "no such user");
			String tenantId = user.get("TENANT_ID");
			List<Map<String, String>> cameras = new ArrayList<Map<String, String>>();
			List<Map<String, String>> token = new ArrayList<Map<String, String>>();
			Services.Reply reply = Services.ok();
			boolean access;
			if ("1012".equals(user.get("TYPE"))) {
				List<Map<String, String>> school = Store.select("school_video", "TENANT_ID", tenantId, "SCHOOL_ID", p.get("schoolId"));
				List<Map<String, String>> paid = access(user.get("USERNAME"));
				Map<String, String> trial = Store.first("free_video", "USERNAME", user.get("USERNAME"));
				boolean trialOn = trial != null && within(trial);
				reply.with("getSchoolVideoAuthority", school).with("getVideoAuthority", paid)
						.with("selectVideoPrice", Store.select("video_price", "TENANT_ID", tenantId))
						.with("freeVideoAuthority", Services.rows("FREE", trial == null || trialOn ? "1" : "0", "IS_ONE", trial == null ? "1" : "0"));
				access = !school.isEmpty() && !paid.isEmpty();
			} else {
				access = Store.first("role_menu", "ROLE_ID", user.get("ROLE_ID"), "NODE_ID", VIDEO_NODE) != null;
			}
			if (access) {
				cameras = Store.select("camera", "TENANT_ID", tenantId, "SCHOOL_ID", p.get("schoolId"));
				for (Map<String, String> t : Store.select("camera_token", "TENANT_ID", tenantId)) {
					token.addAll(Services.rows("TOKEN_JSON", "{\"result\":{\"data\":{\"accessToken\":\"" + t.get("ACCESS_TOKEN") + "\"}}}"));
				}
			}
			return reply.with("listSchoolCameras", cameras).with("tokenDetail", token);
		});

		// PayOrderActivity 试看: the user's one free trial, TRIAL_DAYS days from today.
		Services.write("TxyVideoConsume", "freeVideoService", p -> {
			Map<String, String> user = Store.first("user", "USERNAME", p.get("username"));
			if (user == null || !"1012".equals(user.get("TYPE")) || Store.first("free_video", "USERNAME", p.get("username")) != null) return 0;
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, TRIAL_DAYS - 1);
			Store.insert("free_video", "USERNAME", p.get("username"), "START_DATE", CommonService.today(), "END_DATE",
					new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
			return 1;
		});

		// VideoListActivity 宝宝相册: the albums of the classes in orgIds and of the classes below the orgs in orgIds
		// (a school and its grades), with their item counts.
		Services.query("TxySpace", "listAlbumService", p -> {
			List<String> orgs = CircleService.orgsBelow(p.get("orgIds"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> a : Store.select("album", "TENANT_ID", p.get("tenantId"))) {
				if (!orgs.contains(a.get("ORG_ID"))) continue;
				rows.addAll(Services.rows("ORG_ID", a.get("ORG_ID"), "ALBUM_ID", a.get("ALBUM_ID"), "ALBUM_NAME", a.get("ALBUM_NAME"),
						"IMG_PATH", a.get("IMG_PATH"), "COUNT", Integer.toString(Store.select("photo", "ALBUM_ID", a.get("ALBUM_ID")).size())));
			}
			return rows;
		});

		// VideoListActivity: an album's pictures and videos, newest first, a page at a time (limitStr).
		Services.query("TxySpace", "listPhotoesService", p -> {
			if (Store.first("album", "ALBUM_ID", p.get("albumId"), "TENANT_ID", p.get("tenantId")) == null) return new ArrayList<Map<String, String>>();
			List<Map<String, String>> rows = Store.select("photo", "ALBUM_ID", p.get("albumId"));
			Collections.sort(rows, (a, b) -> b.get("CREATE_TIME").compareTo(a.get("CREATE_TIME")));
			return p.limit(rows, "limitStr");
		});

		// the seed albums' files: a placeholder picture for each picture and video still
		for (Map<String, String> ph : Store.table("photo")) {
			placeholder("1".equals(ph.get("TYPE")) ? ph.get("URL1") : ph.get("URL2"), ph.get("FILE_NAME"));
		}
	}

	/** The user's paid orders whose dates hold today, and the trial if it runs: [{START_DATE, END_DATE}]. */
	private static List<Map<String, String>> access(String username) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> dated = Store.select("es_order", "MEMBER_ID", username, "STATUS", "1");
		dated.addAll(Store.select("free_video", "USERNAME", username));
		for (Map<String, String> r : dated) {
			if (within(r)) rows.addAll(Services.rows("START_DATE", r.get("START_DATE"), "END_DATE", r.get("END_DATE")));
		}
		return rows;
	}

	private static boolean within(Map<String, String> r) {
		String today = CommonService.today();
		return r.get("START_DATE").compareTo(today) <= 0 && today.compareTo(r.get("END_DATE")) <= 0;
	}

	/** Writes a grey JPEG with the file's name as download/<path> and grow/<path>, unless it is there. */
	private static void placeholder(String path, String name) throws Exception {
		for (String dir : new String[] { "download/", "grow/" }) {
			File f = FileStore.file(dir + path);
			if (f.exists()) continue;
			BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x8FB8DE));
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.WHITE);
			g.drawString(name, 20, 120);
			g.dispose();
			f.getParentFile().mkdirs();
			ImageIO.write(img, "jpg", f);
		}
	}
}
