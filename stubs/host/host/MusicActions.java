package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths of the app's server replacement (see AppServer) for the music jobs: the Migu proxy. Songs
 * come from the "music" data, their files from /files/; ringtones are set per phone number.
 */
class MusicActions {

	static void install(final AppServer server) {
		final JsonObject music = server.data.getAsJsonObject("music");
		// 号码 → 彩铃、振铃的歌曲 miguId
		final Map<String, String> rings = new HashMap<>();
		final Map<String, String> shakeRings = new HashMap<>();
		// 某民族的歌曲列表
		server.on(Actions.APP + "/migu_showAllMusicByNation", (p, f) -> {
			JsonArray list = new JsonArray();
			for (JsonElement song : music.getAsJsonArray("songs")) {
				if (song.getAsJsonObject().get("nationId").getAsString().equals(p.get("nationid"))) {
					JsonObject bean = song.getAsJsonObject().deepCopy();
					bean.remove("file");
					bean.remove("lrc");
					list.add(bean);
				}
			}
			return list.size() == 0 ? AppServer.fail("该民族暂无歌曲") : AppServer.ok("", list);
		});
		// 播放详情：歌名、歌手、歌词和歌曲文件地址
		server.on(Actions.APP + "/migu_playMusic", (p, f) -> {
			JsonObject song = song(music, p.get("musicid"));
			if (song == null) {
				return AppServer.fail("歌曲不存在");
			}
			String file = song.get("file").getAsString();
			JsonObject detail = new JsonObject();
			detail.addProperty("songname", song.get("copyrightname").getAsString());
			detail.addProperty("singername", song.get("singer").getAsString());
			detail.addProperty("lrc", song.get("lrc").getAsString());
			detail.addProperty("picurl", song.get("photourl").getAsString());
			detail.addProperty("durl", server.base + "/files/" + file);
			for (JsonElement entry : server.array("files")) {
				if (entry.getAsJsonObject().get("name").getAsString().equals(file)) {
					detail.addProperty("filesize", entry.getAsJsonObject().get("size").getAsLong());
				}
			}
			return AppServer.ok("", detail);
		});
		// 彩铃：先取开通说明，确认后设置
		server.on(Actions.APP + "/migu_getRing", (p, f) -> {
			JsonObject song = song(music, p.get("musicid"));
			String refused = refuse(song, p.get("phoneNum"));
			if (refused == null && p.get("musicid").equals(rings.get(p.get("phoneNum")))) {
				refused = "该歌曲已是您的彩铃";
			}
			return refused != null ? AppServer.fail(refused) : AppServer.ok("",
					String.format(music.get("ring").getAsString(), song.get("copyrightname").getAsString(), p.get("phoneNum")));
		});
		server.on(Actions.APP + "/migu_setRing", (p, f) -> {
			String refused = refuse(song(music, p.get("musicid")), p.get("phoneNum"));
			if (refused == null && p.get("musicid").equals(rings.get(p.get("phoneNum")))) {
				refused = "该歌曲已是您的彩铃";
			}
			if (refused != null) {
				return AppServer.fail(refused);
			}
			rings.put(p.get("phoneNum"), p.get("musicid"));
			return AppServer.ok("彩铃设置成功", null);
		});
		// 振铃
		server.on(Actions.APP + "/migu_setSharkRing", (p, f) -> {
			String refused = refuse(song(music, p.get("musicid")), p.get("phoneNum"));
			if (refused != null) {
				return AppServer.fail(refused);
			}
			shakeRings.put(p.get("phoneNum"), p.get("musicid"));
			return AppServer.ok("振铃设置成功", null);
		});
	}

	private static JsonObject song(JsonObject music, String miguId) {
		for (JsonElement song : music.getAsJsonArray("songs")) {
			if (song.getAsJsonObject().get("miguId").getAsString().equals(miguId)) {
				return song.getAsJsonObject();
			}
		}
		return null;
	}

	/** Why a ringtone can't be set, or null: it needs a known song and a mobile number. */
	private static String refuse(JsonObject song, String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) {
			return "请使用手机号登录后再设置铃声";
		}
		return song == null ? "歌曲不存在" : null;
	}
}
