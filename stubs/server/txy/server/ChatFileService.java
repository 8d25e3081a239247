package txy.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The chat's files. Upload targets (view.SendLinearlayout): "chat" (Constants.servletIp: pictures, voice, map
 * snapshots, annexes) and "video" (Constants.vedioServletIp: short videos). A file is stored as
 * chat/<from_username>/<cuid><file_flag> (the flag is ".jpg", ".amr" or an extension without its dot), which is where
 * receivers fetch it: Constants.downloadIp + "/<from>/<messageId><ext>". A video also gets its thumbnail
 * chat/<from>/<cuid>.jpg (Constants.vedioPicPath): a plain placeholder picture, since the stand-in decodes no video.
 * Table chat_file: CUID, TYPE (1000 single / 10000 group / video), MSG_STR (the message JSON), FROM_USERNAME,
 * TO_USERNAME (single: the peer's account; group: the group JID), URL (the path under downloadIp), CREATE_TIME.
 * An upload without its file part is refused (HTTP 500), so the app's upload fails and the message stays unsent.
 */
public class ChatFileService {

	static void register() {
		Uploads.add("chat", f -> store(f, f.get("type"), f.get("msg_str"), f.get("to_username")));
		Uploads.add("video", f -> {
			String reply = store(f, "video", "", "");
			FileStore.save("chat/" + f.get("from_username") + "/" + f.get("cuid") + ".jpg", placeholder());
			return reply;
		});

		// AnnxActivity: the annexes (message type 30000) of a chat. type "1": between operatorId and touserid, either
		// way; type "2": sent to the group roomjid. Rows {MESSAGEID, CONTENT (the message JSON), CREATEDATE, SENDER, URL}.
		Services.query("TxyInfo", "listAnnxService", p -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> r : Store.table("chat_file")) {
				boolean chat = "2".equals(p.get("type"))
						? r.get("TO_USERNAME").startsWith(p.get("roomjid") + "@")
						: "1000".equals(r.get("TYPE")) && (r.get("FROM_USERNAME").equals(p.get("operatorId")) && r.get("TO_USERNAME").equals(p.get("touserid"))
								|| r.get("FROM_USERNAME").equals(p.get("touserid")) && r.get("TO_USERNAME").equals(p.get("operatorId")));
				if (chat && "30000".equals(messageType(r.get("MSG_STR")))) {
					rows.addAll(Services.rows("MESSAGEID", r.get("CUID"), "CONTENT", r.get("MSG_STR"), "CREATEDATE", r.get("CREATE_TIME"),
							"SENDER", r.get("FROM_USERNAME"), "URL", r.get("URL")));
				}
			}
			return rows;
		});
	}

	private static String store(Uploads.Form f, String type, String msg, String to) throws Exception {
		Uploads.Part file = f.files.get("file");
		if (file == null || f.get("cuid").isEmpty()) throw new IllegalArgumentException("chat upload without file or cuid");
		String flag = f.get("file_flag");
		String url = f.get("from_username") + "/" + f.get("cuid") + (flag.startsWith(".") ? flag : "." + flag);
		FileStore.save("chat/" + url, file.data);
		Store.insert("chat_file", "CUID", f.get("cuid"), "TYPE", type, "MSG_STR", msg, "FROM_USERNAME", f.get("from_username"),
				"TO_USERNAME", to, "URL", url, "CREATE_TIME", Store.now());
		return "success";
	}

	/** The "type" of a message JSON, or "" when it is no JSON. */
	@SuppressWarnings("unchecked")
	private static String messageType(String msg) {
		try {
			Object type = ((Map<String, Object>) Json.parse(msg)).get("type");
			return type == null ? "" : type.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** A grey 160x120 JPEG with a white play triangle. */
	private static byte[] placeholder() throws Exception {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.WHITE);
		g.fillPolygon(new int[] { 65, 65, 100 }, new int[] { 40, 80, 60 }, 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
