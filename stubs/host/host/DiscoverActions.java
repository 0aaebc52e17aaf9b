package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Paths of the app's server replacement (see AppServer) for the discover jobs.
 */
class DiscoverActions {

	static void install(final AppServer server) {
		// 发现：该地区的活动
		server.on(Actions.APP + "/activity_discoveryActivity", (p, f) -> {
			JsonArray found = new JsonArray();
			for (JsonElement item : discover(server).getAsJsonArray("found")) {
				if (item.getAsJsonObject().get("areaCode").getAsString().equals(p.get("areaCode"))) {
					found.add(item);
				}
			}
			return found.size() == 0 ? AppServer.fail("该地区暂无活动") : AppServer.ok("", found);
		});
		// 摇一摇：离 lat/lgn 最近的活动和它的距离（米）
		server.on(Actions.APP + "/activity_findNearActivity", (p, f) -> {
			double lat = Double.parseDouble(p.get("lat"));
			double lgn = Double.parseDouble(p.get("lgn"));
			JsonObject nearest = null;
			long distance = Long.MAX_VALUE;
			for (JsonElement item : discover(server).getAsJsonArray("events")) {
				JsonObject event = item.getAsJsonObject();
				long d = metres(lat, lgn, event.get("lat").getAsDouble(), event.get("lgn").getAsDouble());
				if (d < distance) {
					distance = d;
					nearest = event;
				}
			}
			if (nearest == null) {
				return AppServer.fail("附近没有活动");
			}
			JsonObject activity = new JsonObject();
			for (String key : new String[] { "id", "title", "subTitle" }) {
				activity.add(key, nearest.get(key));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("distance", String.valueOf(distance));
			answer.add("activity", activity);
			return AppServer.ok("", answer);
		});
		// 消息：第 index 页，每页 size 条
		server.on(Actions.APP + "/msg_msgList", (p, f) -> {
			JsonArray all = discover(server).getAsJsonArray("messages");
			int size = Integer.parseInt(p.get("size"));
			JsonArray page = new JsonArray();
			for (int i = (Integer.parseInt(p.get("index")) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
				page.add(all.get(i));
			}
			return page.size() == 0 ? AppServer.fail("暂无消息") : AppServer.ok("", page);
		});
	}

	private static JsonObject discover(AppServer server) {
		return server.data.getAsJsonObject("discover");
	}

	/** 两点间的球面距离 */
	private static long metres(double lat1, double lgn1, double lat2, double lgn2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLgn = Math.toRadians(lgn2 - lgn1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLgn / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}
}
