package txy.server;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * TxyVersion: the app's latest version (table version: CUID, VERSION_ID = versionCode, VERSION_NAME, UPDATE_TIME,
 * FILE_PATH under stubs/run/files, REMARK) and user feedback (table opinion).
 */
public class VersionService {

	static void register() throws Exception {
		// No real build of the app exists: each version's APK is a small placeholder zip, written when missing.
		for (Map<String, String> v : Store.select("version")) {
			File apk = FileStore.file(v.get("FILE_PATH"));
			if (apk.exists()) continue;
			apk.getParentFile().mkdirs();
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write(("placeholder package of version " + v.get("VERSION_NAME") + "\n").getBytes(StandardCharsets.UTF_8));
			}
		}

		// WelcomeActivity / AboutActivity: Gson UpdateRes; an update is offered when VERSION_ID differs from the
		// app's versionCode. The call also reports the device (cuid, pwidth, pheight, pbrand, pmodel, imei, …).
		Services.query("TxyVersion", "selectLastVersionService", p -> {
			Store.table("device").add(new LinkedHashMap<String, String>(p.map));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> v : Store.select("version")) {
				if (rows.isEmpty() || Long.parseLong(v.get("VERSION_ID")) > Long.parseLong(rows.get(0).get("VERSION_ID"))) {
					rows.clear();
					rows.add(v);
				}
			}
			if (rows.isEmpty()) return rows;
			Map<String, String> latest = new LinkedHashMap<String, String>(rows.get(0));
			latest.put("FILE_PATH", Main.base + "/txy/" + latest.get("FILE_PATH"));
			rows.set(0, latest);
			return rows;
		});

		// FeedBackActivity: ofusername, opcontent, optype, cuid.
		Services.write("TxyVersion", "addOpinionService", p -> {
			Store.insert("opinion", "CUID", p.has("cuid") ? p.get("cuid") : Store.newId(), "OFUSERNAME", p.get("ofusername"),
					"OPCONTENT", p.get("opcontent"), "OPTYPE", p.get("optype"), "CREATE_TIME", Store.now());
			return 1;
		});
	}
}
