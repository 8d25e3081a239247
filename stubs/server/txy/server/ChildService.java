package txy.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The child records (txyStudentInfo, txyTeacherInfo, TxyRecipe): profile, honours, health checks, timetable, recipes.
 * Tables (seed-child.json; children are the rows of table student):
 *
 *   student  also SEX, BIRTHDAY, NATION, BIRTHPLACE, CARDNUMBER, HUKOUPLACE, ADDRESS (the profile form; absent = "")
 *   honor    stars a teacher gave a child on a day: SNUMBER, ORG_ID, CURRENT_DAY (yyyy-MM-dd), JL_LEVEL (1-5),
 *            TENANT_ID, CREATE_USER, CREATE_TIME
 *   health   a health check: CUID, TENANT_ID, SNUMBER, CURRENT_DAY, HEIGHT, WEIGHT, TEMPERATURE, LEFT_VISION,
 *            RIGHT_VISION, IS_ANOREXIA, IS_COLD, IS_ALLERGY (0/1), DESCRIPTION, CREATE_USER, CREATE_TIME
 *   course   a class's weekly timetable in order: ORG_ID, WEEK (星期一…), COURSE_TIME, COURSE_NAME, TEACHER_NAME
 *   food     a school's dishes: CUID, SCHOOL_ID, NAME, TYPE, DESCRIPTION, IMG_SRC (comma paths under /txy/grow/),
 *            FLAVOR, NUTRITION, TOPPINGS
 *   recipe   a meal: CUID, SCHOOL_ID, DATE (yyyy-MM-dd; a seed row has "" and DAY 1-7: that day of the week the
 *            store is first asked in), DINE_TYPE_ID, DINE_TYPE (早餐…), FOOD_CUID (comma food CUIDs), DESCRIPTION, DES1
 *
 * A child's growth record reads the circle posts (tables grow and grow_file, see the circles' service) meant for the
 * child: public ones (FLAG 1), those for the child's class (2, CLASS_IDS) and those for the child (3, STUDENTS).
 * The child photo is stored as studentpic/<tenantId>/<snumber>.jpg (Constants.studentPicDownLoad).
 */
public class ChildService {

	static void register() throws Exception {
		// Seed dish pictures: placeholder JPEGs, written when missing (CircleService writes the growth posts' ones).
		for (Map<String, String> f : Store.select("food")) {
			for (String path : list(f.get("IMG_SRC"))) placeholder("grow/" + path, new Color(240, 190, 120));
		}

		// BabyInformationActivity (Gson DocumentEntry): the child's basics, honours and health checks (newest first),
		// attendance (AttendanceService), and the growth posts with their pictures and videos.
		Services.add("txyStudentInfo", "selectStudentInfoService", p -> {
			Map<String, String> s = Store.first("student", "SNUMBER", p.get("snumber"));
			List<Map<String, String>> basic = new ArrayList<Map<String, String>>(), honors = new ArrayList<Map<String, String>>(),
					health = new ArrayList<Map<String, String>>(), grows = new ArrayList<Map<String, String>>(),
					pics = new ArrayList<Map<String, String>>(), videos = new ArrayList<Map<String, String>>();
			if (s != null) {
				basic = Services.rows("SNUMBER", s.get("SNUMBER"), "SNAME", s.get("SNAME"), "CHILDORG", s.get("CHILDORG"),
						"CHILDORGNAME", orgName(s.get("CHILDORG")));
				for (Map<String, String> h : newest(Store.select("honor", "SNUMBER", s.get("SNUMBER")))) {
					honors.addAll(Services.rows("CURRENT_DAY", h.get("CURRENT_DAY"), "JL_LEVEL", h.get("JL_LEVEL")));
				}
				health = newest(Store.select("health", "SNUMBER", s.get("SNUMBER")));
				for (Map<String, String> g : Store.select("grow", "TENANT_ID", s.get("TENANT_ID"))) {
					String flag = g.get("FLAG");
					if (!("1".equals(flag) || "2".equals(flag) && list(g.get("CLASS_IDS")).contains(s.get("CHILDORG"))
							|| "3".equals(flag) && list(g.get("STUDENTS")).contains(s.get("SNUMBER")))) continue;
					grows.addAll(Services.rows("CUID", g.get("CUID"), "SNAME", s.get("SNAME"), "CONTENT", g.get("CONTENT"),
							"CREATE_USER", g.get("CREATE_USER"), "CREATE_USER_NAME", g.get("CREATE_USER_NAME"), "CREATE_TIME", g.get("CREATE_TIME")));
					for (Map<String, String> f : Store.select("grow_file", "TABLE_ID", g.get("CUID"))) {
						(f.get("FILE_PATH").endsWith(".mp4") ? videos : pics).add(f);
					}
				}
				grows.sort(Comparator.comparing((Map<String, String> g) -> g.get("CREATE_TIME")).reversed());
			}
			return Services.ok().with("selectStudentBasicInfo", basic).with("selectStudentHonorInfo", honors)
					.with("selectStudentAttenceInfo", AttendanceService.attenceInfo(p.get("snumber"))).with("selectStudentGrowingInfo", grows)
					.with("selectStudentHealthInfo", health).with("selectGrowingPic", pics).with("selectVideo", videos);
		});

		// BabyPerfectInformationAtivity: the profile form of the child snumber, and its saving (cuid = the child's CUID).
		Services.query("txyStudentInfo", "selectStudentDetailService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : Store.select("student", "SNUMBER", p.get("snumber"), "TENANT_ID", p.get("tenantId"))) {
				rows.addAll(Services.rows("SNUMBER", s.get("SNUMBER"), "SNAME", s.get("SNAME"), "SEX", s.getOrDefault("SEX", ""),
						"BIRTHDAY", s.getOrDefault("BIRTHDAY", ""), "NATION", s.getOrDefault("NATION", ""),
						"BIRTHPLACE", s.getOrDefault("BIRTHPLACE", ""), "CARDNUMBER", s.getOrDefault("CARDNUMBER", ""),
						"HUKOUPLACE", s.getOrDefault("HUKOUPLACE", ""), "ADDRESS", s.getOrDefault("ADDRESS", "")));
			}
			return rows;
		});
		Services.write("txyStudentInfo", "updateStudentInfoService", p -> {
			if (p.get("sex").isEmpty() || p.get("birthday").isEmpty()) return 0;
			return Store.update("student", new String[] { "SEX", p.get("sex"), "BIRTHDAY", p.get("birthday"), "NATION", p.get("nation"),
					"BIRTHPLACE", p.get("birthplace"), "CARDNUMBER", p.get("cardnumber"), "HUKOUPLACE", p.get("hukouplace"),
					"ADDRESS", p.get("address") }, "CUID", p.get("cuid"), "SNUMBER", p.get("snumber"));
		});

		// BabyCourseListActivity: the timetable of the child's class.
		Services.query("txyStudentInfo", "selectStudentCourseService", p -> {
			Map<String, String> s = Store.first("student", "SNUMBER", p.get("snumber"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (s == null) return rows;
			for (Map<String, String> c : Store.select("course", "ORG_ID", s.get("CHILDORG"))) {
				rows.addAll(Services.rows("WEEK", c.get("WEEK"), "COURSE_TIME", c.get("COURSE_TIME"), "COURSE_NAME", c.get("COURSE_NAME"),
						"TEACHER_NAME", c.get("TEACHER_NAME")));
			}
			return rows;
		});

		// ClassmateActivity, TeacherBabyHealthActivity, SelectParentActivity (Gson ListStudentEntry): the children of
		// orgid (a class, or a school: the screens start with the first org of the user's tree); CURRENT_DAY is today
		// when the child has a health check today, else "".
		Services.add("txyTeacherInfo", "selectStuByTeaOrgService", p -> {
			String today = CommonService.today();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : children(p.get("orgid"))) {
				Map<String, String> honor = Store.first("honor", "SNUMBER", s.get("SNUMBER"), "CURRENT_DAY", today);
				rows.addAll(Services.rows("CURRENT_DAY", Store.first("health", "SNUMBER", s.get("SNUMBER"), "CURRENT_DAY", today) == null ? "" : today,
						"SNUMBER", s.get("SNUMBER"), "SNAME", s.get("SNAME"), "ORG_ID", s.get("CHILDORG"),
						"JL_LEVEL", honor == null ? "" : honor.get("JL_LEVEL")));
			}
			return Services.ok().with("CURRENT_DAY", today).with("selectStuByTeaOrg", rows);
		});

		// TeacherHonorActivity (Gson ListHonorEntry): the children of orgid with their stars of currentDay ("" = none
		// yet).
		Services.query("txyTeacherInfo", "selectHonorService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> s : children(p.get("orgid"))) {
				Map<String, String> honor = Store.first("honor", "SNUMBER", s.get("SNUMBER"), "CURRENT_DAY", p.get("currentDay"));
				rows.addAll(Services.rows("SNUMBER", s.get("SNUMBER"), "SNAME", s.get("SNAME"), "ORG_ID", s.get("CHILDORG"),
						"JL_LEVEL", honor == null ? "" : honor.get("JL_LEVEL"), "CURRENT_DAY", p.get("currentDay")));
			}
			return rows;
		});

		// TeacherHonorActivity: jllevel stars (1-5) for each child of ofusernames (comma SNUMBERs) in class calssid on
		// currentday. COLNUM counts the children not given them (not of the class, or already given stars that day):
		// "0" is success.
		Services.write("txyTeacherInfo", "addHonorService", p -> {
			List<String> children = list(p.get("ofusernames"));
			int level = p.get("jllevel").matches("[1-5]") ? Integer.parseInt(p.get("jllevel")) : 0;
			int failed = 0;
			for (String snumber : children) {
				if (level == 0 || Store.first("student", "SNUMBER", snumber, "CHILDORG", p.get("calssid")) == null
						|| Store.first("honor", "SNUMBER", snumber, "CURRENT_DAY", p.get("currentday")) != null) {
					failed++;
					continue;
				}
				Store.insert("honor", "SNUMBER", snumber, "ORG_ID", p.get("calssid"), "CURRENT_DAY", p.get("currentday"), "JL_LEVEL", "" + level,
						"TENANT_ID", p.get("tenantid"), "CREATE_USER", p.get("createuser"), "CREATE_TIME", Store.now());
			}
			return children.isEmpty() ? 1 : failed;
		});

		// TeacherChangeHealthActivity (Gson ListHealthEntry): the child's health check of currentDay, if any.
		Services.query("txyTeacherInfo", "selectHealthService",
				p -> Store.select("health", "SNUMBER", p.get("snumber"), "CURRENT_DAY", p.get("currentDay"), "TENANT_ID", p.get("tenantId")));

		// TeacherChangeHealthActivity: a child's health check of the day (ofusername = SNUMBER); one a day.
		Services.write("txyTeacherInfo", "insertHealthService", p -> {
			Map<String, String> s = Store.first("student", "SNUMBER", p.get("ofusername"), "TENANT_ID", p.get("tenant_id"));
			if (s == null || Store.first("health", "SNUMBER", s.get("SNUMBER"), "CURRENT_DAY", p.get("current_day")) != null) return 0;
			Store.insert("health", "CUID", p.get("cuid"), "TENANT_ID", p.get("tenant_id"), "SNUMBER", s.get("SNUMBER"),
					"CURRENT_DAY", p.get("current_day"), "HEIGHT", p.get("height"), "WEIGHT", p.get("weight"), "TEMPERATURE", p.get("temperature"),
					"LEFT_VISION", p.get("left_vision"), "RIGHT_VISION", p.get("right_vision"), "IS_ANOREXIA", p.get("is_anorexia"),
					"IS_COLD", p.get("is_cold"), "IS_ALLERGY", p.get("is_allergy"), "DESCRIPTION", p.get("description"),
					"CREATE_USER", p.get("create_user"), "CREATE_TIME", Store.now());
			return 1;
		});

		// RecipesActivity: the school's meals from start_date to end_date, by day and meal, with their dishes' names
		// and pictures.
		Services.query("TxyRecipe", "selectRecipeService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : recipes(p.get("school_id"))) {
				if (r.get("DATE").compareTo(p.get("start_date")) < 0 || r.get("DATE").compareTo(p.get("end_date")) > 0) continue;
				List<String> names = new ArrayList<String>(), pictures = new ArrayList<String>();
				for (String cuid : list(r.get("FOOD_CUID"))) {
					Map<String, String> f = Store.first("food", "CUID", cuid);
					if (f == null) continue;
					names.add(f.get("NAME"));
					pictures.addAll(list(f.get("IMG_SRC")));
				}
				rows.addAll(Services.rows("CUID", r.get("CUID"), "DATE", r.get("DATE"), "DESCRIPTION", r.get("DESCRIPTION"),
						"DINE_TYPE", r.get("DINE_TYPE"), "FOOD_CUID", r.get("FOOD_CUID"), "FOOD_NAME", String.join("、", names),
						"IMG_SRC", String.join(",", pictures), "DES1", r.get("DES1"), "DINE_TYPE_ID", r.get("DINE_TYPE_ID")));
			}
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("DATE")).thenComparing(r -> r.get("DINE_TYPE_ID")));
			return rows;
		});

		// EditFoodActivity: the school's dishes, a new dish (cuid made by the app), a changed one, and the dishes of a
		// meal (food_cuid, comma CUIDs of the school's dishes).
		Services.query("TxyRecipe", "selectFoodService", p -> Store.select("food", "SCHOOL_ID", p.get("school_id")));
		Services.write("TxyRecipe", "insertFoodService", p -> {
			if (p.get("name").trim().isEmpty() || Store.first("food", "CUID", p.get("cuid")) != null) return 0;
			Store.insert("food", "CUID", p.get("cuid"), "SCHOOL_ID", p.get("school_id"), "NAME", p.get("name"), "TYPE", "",
					"DESCRIPTION", p.get("description"), "IMG_SRC", "", "FLAVOR", "", "NUTRITION", "", "TOPPINGS", "", "CREATE_USER", p.get("createuser"));
			return 1;
		});
		Services.write("TxyRecipe", "updateFoodService", p -> p.get("name").trim().isEmpty() ? 0
				: Store.update("food", new String[] { "NAME", p.get("name"), "DESCRIPTION", p.get("description") }, "CUID", p.get("cuid"),
						"SCHOOL_ID", p.get("school_id")));
		Services.write("TxyRecipe", "updateRecipeService", p -> {
			Map<String, String> r = Store.first("recipe", "CUID", p.get("cuid"));
			List<String> foods = list(p.get("food_cuid"));
			if (r == null || foods.isEmpty()) return 0;
			for (String cuid : foods) {
				if (Store.first("food", "CUID", cuid, "SCHOOL_ID", r.get("SCHOOL_ID")) == null) return 0;
			}
			r.put("FOOD_CUID", String.join(",", foods));
			r.put("UPDATE_USER", p.get("updateuser"));
			return 1;
		});

		// BabyInformationActivity: the child's new photo (a cropped PNG sent as temppic.jpg).
		Uploads.add("studentPic", f -> {
			if (!f.files.containsKey("file") || Store.first("student", "SNUMBER", f.get("snumber"), "TENANT_ID", f.get("tenantId")) == null) {
				return "failure: no such child";
			}
			FileStore.save("studentpic/" + f.get("tenantId") + "/" + f.get("snumber") + ".jpg", f.files.get("file").data);
			return "upload file complete";
		});
	}

	/** The school's meals; a seed meal without DATE gets the date of its DAY in the current week. */
	static List<Map<String, String>> recipes(String schoolId) {
		Calendar monday = Calendar.getInstance();
		monday.setFirstDayOfWeek(Calendar.MONDAY);
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, String>> rows = Store.select("recipe", "SCHOOL_ID", schoolId);
		for (Map<String, String> r : rows) {
			if (!r.get("DATE").isEmpty()) continue;
			Calendar c = (Calendar) monday.clone();
			c.add(Calendar.DATE, Integer.parseInt(r.get("DAY")) - 1);
			r.put("DATE", day.format(c.getTime()));
		}
		return rows;
	}

	/** The children of the org and of every org below it. */
	static List<Map<String, String>> children(String orgId) {
		List<String> orgs = new ArrayList<String>(Arrays.asList(orgId));
		for (int i = 0; i < orgs.size(); i++) {
			for (Map<String, String> o : Store.select("org", "PARENTORGID", orgs.get(i))) orgs.add(o.get("ORG_ID"));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> s : Store.select("student")) {
			if (orgs.contains(s.get("CHILDORG"))) rows.add(s);
		}
		return rows;
	}

	/** Rows by CURRENT_DAY, newest first. */
	static List<Map<String, String>> newest(List<Map<String, String>> rows) {
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("CURRENT_DAY")).reversed());
		return rows;
	}

	static String orgName(String orgId) {
		Map<String, String> org = Store.first("org", "ORG_ID", orgId);
		return org == null ? "" : org.get("ORG_NAME");
	}

	/** "a,b," -> [a, b]; "" -> []. */
	static List<String> list(String s) {
		List<String> l = new ArrayList<String>();
		for (String v : Arrays.asList((s == null ? "" : s).split(","))) {
			if (!v.trim().isEmpty()) l.add(v.trim());
		}
		return l;
	}

	/** Writes a plain JPEG of the colour at files/<path> unless a file is there. */
	static void placeholder(String path, Color color) throws Exception {
		if (FileStore.file(path).exists()) return;
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		FileStore.save(path, out.toByteArray());
	}
}
