package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Paths of the app's server replacement (see AppServer) for the content jobs: channels, events with
 * their praises, collections and sign-ups (kept in the "content" data), and the praises and
 * collections of the portal's pages and of news and works (kept in memory, one per user and item).
 */
class ContentActions {

	static final String SITE = "/zuiyunnan_new/public";

	/** 报名表里活动要求填写的项：开关字段 → 参数名 */
	private static final String[][] SIGN_FIELDS = { { "nameflag", "name" }, { "connectflag", "connect" },
			{ "articlenamflag", "articleName" }, { "teamleaderflag", "teamLeader" }, { "teamflag", "team" },
			{ "recommendunitflag", "recommendUnit" } };

	static void install(final AppServer server) {
		final JsonObject content = server.data.getAsJsonObject("content");
		// 点赞、收藏过的用户：按“类别:对象”记
		final Map<String, Set<String>> marks = new HashMap<>();

		// 子频道
		server.on(Actions.APP + "/channel_getSonChannel", (p, f) -> {
			JsonArray sons = new JsonArray();
			for (JsonElement e : content.getAsJsonArray("channels")) {
				JsonObject channel = e.getAsJsonObject();
				if (channel.get("parentId").getAsString().equals(p.get("parentId"))) {
					JsonObject son = new JsonObject();
					son.add("id", channel.get("id"));
					son.add("name", channel.get("name"));
					sons.add(son);
				}
			}
			return AppServer.ok("", sons);
		});
		// 频道下的活动，分页
		server.on(Actions.APP + "/activity_findActivityByAreaChanel", (p, f) -> {
			int size = Integer.parseInt(p.get("pagesize"));
			int skip = (Integer.parseInt(p.get("pagenum")) - 1) * size;
			JsonArray page = new JsonArray();
			for (JsonElement e : content.getAsJsonArray("activities")) {
				JsonObject activity = e.getAsJsonObject();
				if (activity.get("channelId").getAsString().equals(p.get("channelId")) && skip-- <= 0 && page.size() < size) {
					JsonObject row = activity.deepCopy();
					row.remove("channelId");
					row.remove("praisedBy");
					row.remove("collectedBy");
					row.remove("signups");
					row.addProperty("praisenum", activity.getAsJsonArray("praisedBy").size());
					page.add(row);
				}
			}
			return AppServer.ok("", page);
		});
		server.on(Actions.APP + "/praise_countPraise", (p, f) -> {
			// 影像云南的资讯、作品按类别和编号计
			if (p.containsKey("objType")) {
				return AppServer.ok("", users(marks, "yxyn-praise:" + p.get("objType") + ":" + p.get("objId")).size());
			}
			JsonObject activity = activity(content, p.get("activityId"));
			return activity == null ? AppServer.fail("活动不存在") : AppServer.ok("", activity.getAsJsonArray("praisedBy").size());
		});
		server.on(Actions.APP + "/activity_praise", (p, f) -> mark(activity(content, p.get("activityId")), "praisedBy", p.get("userId"), "您已经赞过了"));
		server.on(Actions.APP + "/activity_collect", (p, f) -> mark(activity(content, p.get("activityId")), "collectedBy", p.get("userId"), "您已经收藏过了"));
		// 报名：活动要求的项都要填，每人一次
		server.on(Actions.APP + "/activity_signUp", (p, f) -> {
			JsonObject activity = activity(content, p.get("activityId"));
			if (activity == null) {
				return AppServer.fail("活动不存在");
			}
			if (activity.get("joinFlag").getAsInt() == 0) {
				return AppServer.fail("该活动不接受报名");
			}
			for (String[] field : SIGN_FIELDS) {
				if (activity.get(field[0]).getAsInt() != 0 && p.get(field[1]).isEmpty()) {
					return AppServer.fail("请填写完整的报名信息");
				}
			}
			for (JsonElement e : activity.getAsJsonArray("signups")) {
				if (e.getAsJsonObject().get("userid").getAsString().equals(p.get("userid"))) {
					return AppServer.fail("您已经报过名了");
				}
			}
			JsonObject signup = new JsonObject();
			for (Map.Entry<String, String> param : p.entrySet()) {
				signup.addProperty(param.getKey(), param.getValue());
			}
			activity.getAsJsonArray("signups").add(signup);
			return AppServer.ok("报名成功", null);
		});
		// 影像云南的资讯、作品：点赞返回新的赞数
		server.on(Actions.APP + "/yxyn/yxynActivity_praise", (p, f) -> {
			Set<String> users = users(marks, "yxyn-praise:" + p.get("objType") + ":" + p.get("objId"));
			if (!users.add(p.get("userId"))) {
				return AppServer.fail("您已经赞过了");
			}
			return AppServer.ok("点赞成功", new JsonPrimitive(users.size()));
		});
		server.on(Actions.APP + "/yxyn/yxynActivity_collect", (p, f) -> {
			if (!users(marks, "yxyn-collect:" + p.get("objType") + ":" + p.get("objId")).add(p.get("userId"))) {
				return AppServer.fail("您已经收藏过了");
			}
			return AppServer.ok("收藏成功", null);
		});
		// 门户页面的点赞、收藏（用户按手机号）
		server.on(SITE + "/upvote", (p, f) -> site(users(marks, "upvote:" + key(p)).add(p.get("userId")), "点赞成功", "您已经赞过了"));
		server.on(SITE + "/collect", (p, f) -> site(users(marks, "collect:" + key(p)).add(p.get("userId")), "收藏成功", "您已经收藏过了"));
	}

	private static JsonObject activity(JsonObject content, String id) {
		for (JsonElement e : content.getAsJsonArray("activities")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 用户给活动点赞或收藏，每人一次 */
	private static JsonObject mark(JsonObject activity, String list, String userId, String again) {
		if (activity == null) {
			return AppServer.fail("活动不存在");
		}
		JsonArray users = activity.getAsJsonArray(list);
		if (users.contains(new JsonPrimitive(userId))) {
			return AppServer.fail(again);
		}
		users.add(userId);
		return AppServer.ok("操作成功！", null);
	}

	private static Set<String> users(Map<String, Set<String>> marks, String key) {
		Set<String> users = marks.get(key);
		if (users == null) {
			users = new HashSet<>();
			marks.put(key, users);
		}
		return users;
	}

	private static String key(Map<String, String> p) {
		return p.get("module") + ":" + p.get("objType") + ":" + p.get("objId");
	}

	/** 网页站点的应答 {"success":…,"msg":…} */
	private static JsonObject site(boolean success, String ok, String fail) {
		JsonObject body = new JsonObject();
		body.addProperty("success", success);
		body.addProperty("msg", success ? ok : fail);
		return body;
	}
}
