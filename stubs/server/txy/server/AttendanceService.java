package txy.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Attendance, the pick-up desk and child leave (txyTeacherInfo, txyStudentInfo). Tables (seed-attendance.json):
 *
 *   card    the school gate's card swipes: ID, TENANTID, CARDTYPE, CARDID, SNUMBER, STARTTIME (yyyy-MM-dd HH:mm:ss),
 *           OPTTYPE (0 in, 1 out), ISVALID (1/0), IMG_PATH (the gate camera's picture, files/cardpic/<IMG_PATH>),
 *           CREATE_TIME ("" = STARTTIME)
 *   attend  a child's day at the pick-up desk: CUID, SNUMBER, DAY (yyyy-MM-dd), ST_TIME / ET_TIME and ST_USER / ET_USER
 *           (when and by whom a teacher confirmed the arrival / departure), TEMPERATURE (morning check: -1 abnormal, 0 normal)
 *   leave   CUID, STUDENT_NUM, STUDENT_NAME, START_TIME, END_TIME (yyyy-MM-dd HH:mm), LEAVE_TYPE, LEAVE_REASON, TENANT_ID,
 *           CREATE_OFUSER, PARENTS_OFUSER, CREATE_TIME, LEAVE_STATUS (2 pending, 1 granted, 0 refused), TEACHER_OFUSER,
 *           TEACHER_UPDATE_TIME, UPDATE_CONTENT
 *
 * A seed time "@N rest" is the day N days from today and rest, set when the store is first asked after loading.
 * A child's arrival on a day is the first valid in-swipe, else the teacher's confirmation; the departure the last
 * valid out-swipe, else the confirmation.
 */
public class AttendanceService {

	static void register() {
		// IntelligentTransportationActivity, arrival and departure tabs: each child of orgId (and the orgs below it) on
		// dayStr (yyyyMMdd) with the granted leaves covering that day; IS_TODAY "1" lets the teacher confirm;
		// DISTANCE (metres) and DIST_TIME are the last position a parent of the child sent that day.
		Services.add("txyTeacherInfo", "listStartsEndsService", p -> {
			String day = date(p.get("dayStr"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, String> s : children(p.get("orgId"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(day(s.get("SNUMBER"), day));
				Map<String, String> pos = position(s.get("SNUMBER"), day);
				List<Map<String, String>> leaves = new ArrayList<Map<String, String>>();
				for (Map<String, String> l : leaves(s.get("SNUMBER"), day + " 00:00", day + " 23:59")) {
					if ("1".equals(l.get("LEAVE_STATUS"))) leaves.add(l);
				}
				row.put("SNAME", s.get("SNAME"));
				row.put("SNUMBER", s.get("SNUMBER"));
				row.put("TENANT_ID", s.get("TENANT_ID"));
				row.put("IS_TODAY", day.equals(CommonService.today()) ? "1" : "0");
				row.put("DISTANCE", pos == null ? "" : distance(pos, s.get("TENANT_ID")));
				row.put("DIST_TIME", pos == null ? "" : pos.get("CREATE_TIME"));
				row.put("LEAVE_LIST", leaves);
				rows.add(row);
			}
			return Services.ok().with("listStartsEnds", rows);
		});

		// IntelligentTransportationActivity, records tab: the card swipes of orgId's children on dayStr.
		Services.query("txyTeacherInfo", "listRecordsService", p -> {
			String day = date(p.get("dayStr"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : children(p.get("orgId"))) rows.addAll(records(s, day));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("STARTTIME")));
			return rows;
		});

		// IntelligentTransportationActivity, leave tab: the leaves of orgId's children covering dayStr, limitStr rows.
		Services.query("txyTeacherInfo", "listLeavesService", p -> {
			String day = date(p.get("dayStr"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : children(p.get("orgId"))) rows.addAll(leaves(s.get("SNUMBER"), day + " 00:00", day + " 23:59"));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("START_TIME")));
			return p.limit(rows, "limitStr");
		});

		// The teacher confirms today's arrival / departure of the child snumber, or sets its morning check.
		Services.write("txyTeacherInfo", "confirmStartService", p -> {
			Map<String, String> a = today(p.get("snumber"));
			a.put("ST_TIME", Store.now());
			a.put("ST_USER", p.get("username"));
			return 1;
		});
		Services.write("txyTeacherInfo", "confirmEndService", p -> {
			Map<String, String> a = today(p.get("snumber"));
			a.put("ET_TIME", Store.now());
			a.put("ET_USER", p.get("username"));
			return 1;
		});
		Services.write("txyTeacherInfo", "updateHealthyService", p -> {
			today(p.get("snumber")).put("TEMPERATURE", p.get("temperature"));
			return 1;
		});

		// ParentIntellgentActivity: the days of monthStr (yyyyMM) the child came or left, and the month's card swipes.
		Services.add("txyStudentInfo", "listMonthAttOfBabyService", p -> {
			Map<String, String> s = Store.first("student", "SNUMBER", p.get("snumber"));
			List<Map<String, String>> days = new ArrayList<Map<String, String>>(), records = new ArrayList<Map<String, String>>();
			if (s != null && p.get("monthStr").matches("\\d{6}")) {
				Calendar c = Calendar.getInstance();
				c.setTime(new SimpleDateFormat("yyyyMM").parse(p.get("monthStr")));
				for (int n = c.getActualMaximum(Calendar.DAY_OF_MONTH); n > 0; n--, c.add(Calendar.DATE, 1)) {
					String day = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
					Map<String, String> d = day(s.get("SNUMBER"), day);
					if (!d.get("START_TIME").isEmpty() || !d.get("END_TIME").isEmpty()) {
						days.addAll(Services.rows("START_TIME", d.get("START_TIME"), "END_TIME", d.get("END_TIME")));
					}
					records.addAll(records(s, day));
				}
			}
			return Services.ok().with("listMonthAttOfBaby", days).with("listRecords", records);
		});

		// BabyLeaveActivity: the child's leaves.
		Services.add("txyStudentInfo", "selectLeaveBySnumberService", p -> {
			resolve();
			return Services.ok().with("selectStudentLeave", Store.select("leave", "STUDENT_NUM", p.get("snumber")));
		});

		// AddBabyLeaveActivity: a parent's leave for the child, pending until a teacher decides.
		Services.write("txyStudentInfo", "insertStudentLeaveService", p -> {
			Store.insert("leave", "CUID", p.get("cuid"), "STUDENT_NUM", p.get("student_num"), "STUDENT_NAME", p.get("student_name"),
					"START_TIME", p.get("start_time"), "END_TIME", p.get("end_time"), "LEAVE_TYPE", p.get("LEAVE_TYPE"),
					"LEAVE_REASON", p.get("leave_reason"), "TENANT_ID", p.get("tenant_id"), "CREATE_OFUSER", p.get("create_ofuser"),
					"PARENTS_OFUSER", p.get("parents_ofuser"), "CREATE_TIME", Store.now(), "LEAVE_STATUS", "2", "TEACHER_OFUSER", "",
					"TEACHER_UPDATE_TIME", "", "UPDATE_CONTENT", "");
			return 1;
		});

		// BabyLeaveDetailActivity, TeacherBabyLeaveDetailActivity: one leave, with TNAME the deciding teacher's name.
		Services.query("txyStudentInfo", "selectStudentLeaveInfoService", p -> {
			resolve();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> l : Store.select("leave", "CUID", p.get("cuid"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(l);
				Map<String, String> t = Store.first("user", "USERNAME", l.get("TEACHER_OFUSER"));
				row.put("TNAME", t == null ? "" : t.get("NAME"));
				rows.add(row);
			}
			return rows;
		});

		// TeacherBabyLeaveActivity: the leaves of the children of the teacher's classes, the latest first.
		Services.query("txyStudentInfo", "tchSelectStuLeaveService", p -> {
			resolve();
			Map<String, String> t = Store.first("user", "USERNAME", p.get("ofusername"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String org : UserinfoService.split(t == null ? "" : t.get("ORG_IDS"))) {
				for (Map<String, String> s : children(org)) rows.addAll(Store.select("leave", "STUDENT_NUM", s.get("SNUMBER")));
			}
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("START_TIME")).reversed());
			return rows;
		});

		// TeacherBabyLeaveDetailActivity, the pick-up desk's leave tab: the teacher grants (1) or refuses (0) a leave.
		Services.write("txyStudentInfo", "tchUpdateStuLeaveService", p -> Store.update("leave", new String[] { "LEAVE_STATUS",
				p.get("leave_status"), "UPDATE_CONTENT", p.get("update_content"), "TEACHER_OFUSER", p.get("teacher_ofuser"),
				"TEACHER_UPDATE_TIME", Store.now() }, "CUID", p.get("cuid")));
	}

	/**
	 * The child's days for selectStudentAttenceInfo (BabyInformationActivity → AttendanceActivity), the latest first:
	 * CURRENT_DAY, START_SIGN / END_SIGN (1 came / left, else 0), HEALTH_SIGN (1 checked and well, 0 not checked, -1
	 * abnormal), and the granted leave of the morning (CUID1, TYPE1, REASON1) and of the afternoon (…2).
	 */
	static List<Map<String, String>> attenceInfo(String snumber) {
		resolve();
		String today = CommonService.today();
		TreeSet<String> days = new TreeSet<String>(Comparator.reverseOrder());
		for (Map<String, String> c : Store.select("card", "SNUMBER", snumber)) days.add(c.get("STARTTIME").substring(0, 10));
		for (Map<String, String> a : Store.select("attend", "SNUMBER", snumber)) days.add(a.get("DAY"));
		for (Map<String, String> l : Store.select("leave", "STUDENT_NUM", snumber, "LEAVE_STATUS", "1")) {
			for (String d = l.get("START_TIME").substring(0, 10); d.compareTo(l.get("END_TIME")) <= 0 && d.compareTo(today) <= 0; d = next(d)) days.add(d);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String day : days) {
			Map<String, String> d = day(snumber, day);
			String[] half = new String[6];
			for (int i = 0; i < 2; i++) {
				for (Map<String, String> l : leaves(snumber, day + (i == 0 ? " 00:00" : " 12:00"), day + (i == 0 ? " 11:59" : " 23:59"))) {
					if ("1".equals(l.get("LEAVE_STATUS"))) {
						half[i * 3] = l.get("LEAVE_TYPE");
						half[i * 3 + 1] = l.get("LEAVE_REASON");
						half[i * 3 + 2] = l.get("CUID");
					}
				}
			}
			String t = d.get("TEMPERATURE");
			rows.addAll(Services.rows("CURRENT_DAY", day, "START_SIGN", d.get("START_TIME").isEmpty() ? "0" : "1",
					"END_SIGN", d.get("END_TIME").isEmpty() ? "0" : "1", "HEALTH_SIGN", "-1".equals(t) ? "-1" : t.isEmpty() ? "0" : "1",
					"TYPE1", nz(half[0]), "REASON1", nz(half[1]), "CUID1", nz(half[2]), "TYPE2", nz(half[3]), "REASON2", nz(half[4]), "CUID2", nz(half[5])));
		}
		return rows;
	}

	/** The child's day: CUID (of its attend row, or ""), START_TIME, ST_PATH, END_TIME, ET_PATH, ST_TIME, ET_TIME, TEMPERATURE. */
	static Map<String, String> day(String snumber, String day) {
		resolve();
		Map<String, String> in = null, out = null;
		for (Map<String, String> c : Store.select("card", "SNUMBER", snumber, "ISVALID", "1")) {
			if (!c.get("STARTTIME").startsWith(day)) continue;
			if ("0".equals(c.get("OPTTYPE")) && (in == null || c.get("STARTTIME").compareTo(in.get("STARTTIME")) < 0)) in = c;
			if ("1".equals(c.get("OPTTYPE")) && (out == null || c.get("STARTTIME").compareTo(out.get("STARTTIME")) > 0)) out = c;
		}
		Map<String, String> a = Store.first("attend", "SNUMBER", snumber, "DAY", day);
		String st = a == null ? "" : a.get("ST_TIME"), et = a == null ? "" : a.get("ET_TIME");
		return Services.rows("CUID", a == null ? "" : a.get("CUID"), "START_TIME", in != null ? in.get("STARTTIME") : st,
				"ST_PATH", in != null ? in.get("IMG_PATH") : "", "END_TIME", out != null ? out.get("STARTTIME") : et,
				"ET_PATH", out != null ? out.get("IMG_PATH") : "", "ST_TIME", st, "ET_TIME", et,
				"TEMPERATURE", a == null ? "" : a.get("TEMPERATURE")).get(0);
	}

	/** The child's attend row of today, made when missing. */
	private static Map<String, String> today(String snumber) {
		Map<String, String> a = Store.first("attend", "SNUMBER", snumber, "DAY", CommonService.today());
		return a != null ? a : Store.insert("attend", "CUID", Store.newId(), "SNUMBER", snumber, "DAY", CommonService.today(),
				"ST_TIME", "", "ST_USER", "", "ET_TIME", "", "ET_USER", "", "TEMPERATURE", "");
	}

	/** The child's leaves overlapping from-to (yyyy-MM-dd HH:mm), in the order they were filed. */
	private static List<Map<String, String>> leaves(String snumber, String from, String to) {
		resolve();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : Store.select("leave", "STUDENT_NUM", snumber)) {
			if (l.get("START_TIME").compareTo(to) <= 0 && l.get("END_TIME").compareTo(from) >= 0) rows.add(l);
		}
		return rows;
	}

	/** The child's card swipes of the day, with SNAME and ORG_ID. */
	private static List<Map<String, String>> records(Map<String, String> s, String day) {
		resolve();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : Store.select("card", "SNUMBER", s.get("SNUMBER"))) {
			if (!c.get("STARTTIME").startsWith(day)) continue;
			Map<String, String> row = new LinkedHashMap<String, String>(c);
			row.put("CREATE_TIME", c.getOrDefault("CREATE_TIME", "").isEmpty() ? c.get("STARTTIME") : c.get("CREATE_TIME"));
			row.put("SNAME", s.get("SNAME"));
			row.put("ORG_ID", s.get("CHILDORG"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("STARTTIME")));
		return rows;
	}

	/** The children of the org and of the orgs below it. */
	private static List<Map<String, String>> children(String orgId) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : UserinfoService.childOrgs(orgId)) rows.addAll(Store.select("student", "CHILDORG", o.get("ORGID")));
		return rows;
	}

	/** The last position of the day sent by a parent of the child (table position, see PositionService), or null. */
	private static Map<String, String> position(String snumber, String day) {
		Map<String, String> last = null;
		for (Map<String, String> p : Store.select("position")) {
			if (UserinfoService.split(p.get("CHILD_NUMS")).contains(snumber) && p.get("CREATE_TIME").startsWith(day)) last = p;
		}
		return last;
	}

	/** Metres from the position to the tenant's school. */
	private static String distance(Map<String, String> pos, String tenantId) {
		Map<String, String> school = Store.first("school", "TENANT_ID", tenantId);
		if (school == null) return "";
		double lat1 = Math.toRadians(Double.parseDouble(pos.get("WD"))), lat2 = Math.toRadians(Double.parseDouble(school.get("WD")));
		double dLng = Math.toRadians(Double.parseDouble(pos.get("JD")) - Double.parseDouble(school.get("JD")));
		double a = Math.sin((lat2 - lat1) / 2) * Math.sin((lat2 - lat1) / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Long.toString(Math.round(6371000 * 2 * Math.asin(Math.sqrt(a))));
	}

	/** Sets the seed's "@N rest" times to the day N days from today, and writes the seed rows' card pictures. */
	private static void resolve() {
		for (String table : new String[] { "card", "leave" }) {
			for (Map<String, String> row : Store.table(table)) {
				for (Map.Entry<String, String> e : row.entrySet()) {
					if (!e.getValue().matches("@-?\\d+( .*)?")) continue;
					String[] v = e.getValue().substring(1).split(" ", 2);
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DATE, Integer.parseInt(v[0]));
					e.setValue(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + (v.length > 1 ? " " + v[1] : ""));
					if (e.getKey().equals("STARTTIME")) picture(row.get("IMG_PATH"));
				}
			}
		}
	}

	/** files/cardpic/<path>: a placeholder JPEG, written when missing. */
	private static void picture(String path) {
		try {
			if (path.isEmpty() || FileStore.file("cardpic/" + path).exists()) return;
			BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(120, 160, 200));
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.WHITE);
			g.fillOval(120, 50, 80, 80);
			g.fillRect(100, 140, 120, 100);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			FileStore.save("cardpic/" + path, out.toByteArray());
		} catch (Exception e) {
			Main.log("card picture " + path + ": " + e);
		}
	}

	/** yyyyMMdd -> yyyy-MM-dd (today when it is no day). */
	private static String date(String dayStr) {
		return dayStr.matches("\\d{8}") ? dayStr.substring(0, 4) + "-" + dayStr.substring(4, 6) + "-" + dayStr.substring(6) : CommonService.today();
	}

	/** The day after yyyy-MM-dd. */
	private static String next(String day) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			c.add(Calendar.DATE, 1);
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		} catch (java.text.ParseException e) {
			throw new RuntimeException(e);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
