package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Paths of the app's server replacement (see AppServer) for the sso jobs: the operator's gateway
 * (a token from SsoApp back to its phone number, the sign-on app's download address) and the app
 * server's log-in by phone number.
 */
class SsoActions {

	static void install(final AppServer server) {
		for (JsonElement user : server.data.getAsJsonObject("sso").getAsJsonArray("users")) {
			server.users.put(user.getAsJsonObject().get("userNO").getAsString(), user.getAsJsonObject());
		}
		// 运营商网关：令牌只能换一次手机号
		server.on("/api/tokenValidate", (p, f) -> {
			JsonObject request = JsonParser.parseString(p.get("json")).getAsJsonObject();
			String token = request.getAsJsonObject("body").get("token").getAsString();
			String phone;
			synchronized (SsoApp.tokens) {
				phone = SsoApp.tokens.remove(token);
			}
			JsonObject header = request.getAsJsonObject("header").deepCopy();
			JsonObject answer = new JsonObject();
			answer.add("header", header);
			if (phone == null) {
				header.addProperty("resultcode", "103101");
				header.addProperty("resultdesc", "token 无效");
				return answer;
			}
			header.addProperty("resultcode", "103000");
			JsonObject body = new JsonObject();
			body.addProperty("msisdn", phone);
			answer.add("body", body);
			return answer;
		});
		// 没装一键登录应用时，SDK 来问它的下载地址
		server.on("/client/queryVersion", (p, f) -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("apkUrl", server.base + "/files/" + server.data.getAsJsonObject("sso").get("apk").getAsString());
			return answer;
		});
		server.on(Actions.APP + "/user_isRegister", (p, f) ->
				AppServer.ok(byPhone(server, p.get("userName")) == null ? "该手机号不存在" : "已注册", null));
		server.on(Actions.APP + "/user_easyLogin", (p, f) -> {
			JsonObject user = byPhone(server, p.get("userName"));
			return user == null ? AppServer.fail("该手机号未注册") : AppServer.ok("登录成功", user);
		});
	}

	/** 手机号对应的用户：用户名或绑定的手机号 */
	private static JsonObject byPhone(AppServer server, String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		for (JsonObject user : server.users.values()) {
			if (phone.equals(user.get("userNO").getAsString()) || phone.equals(user.get("phone").getAsString())) {
				return user;
			}
		}
		return null;
	}
}
