package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

/**
 * Paths of the app's server replacement (see AppServer) for the account jobs: SMS codes, register,
 * security questions, find/change the password, profile, signature and avatar. Users live in
 * server.users (by userNO), passwords as the hashes the app sends.
 */
class AccountActions {

	static void install(final AppServer server) {
		final String app = Actions.APP;
		final Random random = new Random();
		// 验证码：生成六位数字，“发到”手机（记在 accounts.sms 里，手机号 → 最近的验证码），并返回给客户端比对
		final JsonObject sms = new JsonObject();
		server.data.getAsJsonObject("accounts").add("sms", sms);
		server.on(app + "/user_sendAValidateMsg", (p, f) -> {
			if (empty(p.get("phone"))) {
				return AppServer.fail("手机号不能为空");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms.addProperty(p.get("phone"), code);
			return AppServer.ok("验证码已发送", code);
		});
		server.on(app + "/question_getQuestionList", (p, f) -> AppServer.ok("", questions(server)));
		// 注册：手机号不能重复，保存密码摘要、问题和答案
		server.on(app + "/user_register", (p, f) -> {
			String name = p.get("userName");
			if (empty(name) || empty(p.get("password"))) {
				return AppServer.fail("用户名和密码不能为空");
			}
			if (server.users.containsKey(name)) {
				return AppServer.fail("该手机号已注册");
			}
			int id = 1;
			for (JsonObject user : server.users.values()) {
				id = Math.max(id, user.get("id").getAsInt());
			}
			JsonObject user = new JsonObject();
			user.addProperty("id", String.valueOf(id + 1));
			user.addProperty("userNO", name);
			user.addProperty("nickName", name);
			user.addProperty("phone", empty(p.get("phone")) ? name : p.get("phone"));
			user.addProperty("password", p.get("password"));
			user.addProperty("headUrl", "");
			user.addProperty("gender", "0");
			user.addProperty("signed", "");
			user.addProperty("questionId", nvl(p.get("quesId")));
			user.addProperty("question", question(server, p.get("quesId")));
			user.addProperty("answer", nvl(p.get("answer")));
			user.addProperty("terminalType", nvl(p.get("terminalType")));
			server.users.put(name, user);
			return AppServer.ok("注册成功", null);
		});
		// 找回密码（新旧两个接口，新密码的参数名不同）
		AppServer.Action reset = (p, f) -> {
			JsonObject user = server.users.get(p.get("userName"));
			String password = p.containsKey("newPassWord") ? p.get("newPassWord") : p.get("newPassword");
			if (user == null) {
				return AppServer.fail("该手机号未注册");
			}
			if (empty(password)) {
				return AppServer.fail("新密码不能为空");
			}
			user.addProperty("password", password);
			return AppServer.ok("密码重置成功", null);
		};
		server.on(app + "/user_forgetPassword", reset);
		server.on(app + "/user_findPassword", reset);
		// 修改密码：原密码摘要要对，带了答案的还要答案对
		server.on(app + "/user_updatePassword", (p, f) -> {
			JsonObject user = server.users.get(p.get("userName"));
			String password = p.containsKey("newPassWord") ? p.get("newPassWord") : p.get("newPassword");
			if (user == null) {
				return AppServer.fail("用户不存在");
			}
			if (!user.get("password").getAsString().equals(p.get("password"))) {
				return AppServer.fail("原密码不正确");
			}
			if (p.containsKey("answer") && !user.get("answer").getAsString().equals(p.get("answer"))) {
				return AppServer.fail("问题答案不正确");
			}
			if (empty(password)) {
				return AppServer.fail("新密码不能为空");
			}
			user.addProperty("password", password);
			return AppServer.ok("密码修改成功", null);
		});
		// 资料：昵称和性别，返回改后的用户
		server.on(app + "/user_updateInfo", (p, f) -> {
			JsonObject user = server.users.get(p.get("userName"));
			if (user == null) {
				return AppServer.fail("用户不存在");
			}
			user.addProperty("nickName", nvl(p.get("nickName")));
			user.addProperty("gender", "1".equals(p.get("gender")) ? "1" : "0");
			return AppServer.ok("个人资料修改成功", user);
		});
		// 签名：新接口的 userId 是用户名，旧接口的是 id
		server.on(app + "/user_updateSign", (p, f) -> sign(server.users.get(p.get("userId")), p));
		server.on(app + "/user_signed", (p, f) -> sign(byId(server, p.get("userId")), p));
		// 头像：保存上传的图片，在 /files/ 下提供，地址作为 headUrl 返回
		final int[] uploads = new int[1];
		server.on(app + "/user_upload", (p, f) -> {
			JsonObject user = byId(server, p.get("userId"));
			if (user == null) {
				return AppServer.fail("用户不存在");
			}
			if (f == null || f.length == 0) {
				return AppServer.fail("没有收到图片");
			}
			final byte[] image = f;
			String path = "/files/avatar_" + user.get("id").getAsString() + "_" + (++uploads[0]) + ".jpg";
			server.on(path, (q, g) -> image);
			user.addProperty("headUrl", server.base + path);
			return AppServer.ok("上传成功", user);
		});
	}

	private static JsonObject sign(JsonObject user, Map<String, String> p) {
		if (user == null) {
			return AppServer.fail("用户不存在");
		}
		user.addProperty("signed", nvl(p.get("signed")));
		return AppServer.ok("签名修改成功", null);
	}

	private static JsonObject byId(AppServer server, String id) {
		for (JsonObject user : server.users.values()) {
			if (user.get("id").getAsString().equals(id)) {
				return user;
			}
		}
		return null;
	}

	private static JsonElement questions(AppServer server) {
		return server.data.getAsJsonObject("accounts").getAsJsonArray("questions");
	}

	private static String question(AppServer server, String id) {
		for (JsonElement question : questions(server).getAsJsonArray()) {
			if (question.getAsJsonObject().get("id").getAsString().equals(id)) {
				return question.getAsJsonObject().get("content").getAsString();
			}
		}
		return "";
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static String nvl(String text) {
		return text == null ? "" : text;
	}
}
