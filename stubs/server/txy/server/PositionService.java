package txy.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A parent near the school (service.ChatService): the staff of the children's classes, to whom the app sends the
 * zk:system:info notice, and the stored positions (table position: USERNAME, CHILD_NUMS, JD, WD, CREATE_TIME).
 */
public class PositionService {

	static void register() {
		// The users of the types (comma list, "1010" = staff) whose ORG_IDS hold one of orgIds: [{USERNAME, NAME}].
		Services.query("TxyCommon", "listUserByOrgIdService", p -> {
			List<String> orgIds = UserinfoService.split(p.get("orgIds")), types = UserinfoService.split(p.get("types"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> u : Store.table("user")) {
				if (!types.contains(u.get("TYPE"))) continue;
				for (String org : UserinfoService.split(u.get("ORG_IDS"))) {
					if (orgIds.contains(org)) {
						rows.addAll(Services.rows("USERNAME", u.get("USERNAME"), "NAME", u.get("NAME")));
						break;
					}
				}
			}
			return rows;
		});

		// The parent's position (jd longitude, wd latitude) with the children's numbers.
		Services.write("TxyCommon", "insertPositionService", p -> {
			Store.insert("position", "USERNAME", p.get("username"), "CHILD_NUMS", p.get("child_nums"), "JD", p.get("jd"), "WD", p.get("wd"),
					"CREATE_TIME", Store.now());
			return 1;
		});
	}
}
