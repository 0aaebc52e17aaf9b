package host;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * The paths of the app's server replacement (see AppServer), each with its real behaviour over the
 * server's state.
 */
class Actions {

	static final String APP = "/zuiyn";

	static void install(final AppServer server) {
		AccountActions.install(server);
		SsoActions.install(server);
		ContentActions.install(server);
		DiscoverActions.install(server);
		MusicActions.install(server);
		// 版本：比客户端新的版本才返回
		server.on(APP + "/sys_getLatestVersion", (p, f) -> {
			JsonObject version = server.data.getAsJsonObject("version").deepCopy();
			if (version.get("versionCode").getAsInt() <= Integer.parseInt(p.get("versionCode"))) {
				return AppServer.fail("已经是最新版本了");
			}
			version.addProperty("apkUrl", server.base + "/files/" + version.remove("apk").getAsString());
			// 关于页读 VersionInfo 的字段
			version.addProperty("update", "true");
			version.addProperty("forceupdate", version.get("isForce").getAsInt() == 1 ? "true" : "false");
			version.add("url", version.get("apkUrl"));
			version.addProperty("description", "版本 " + version.get("versionName").getAsString());
			return AppServer.ok("有新版本", version);
		});
		// 登录：游客账号开放，其他用户核对密码摘要
		server.on(APP + "/user_login", (p, f) -> {
			JsonObject user = server.users.get(p.get("userName"));
			if (user == null) {
				return AppServer.fail("用户不存在");
			}
			if (!"1".equals(user.get("id").getAsString()) && !user.get("password").getAsString().equals(p.get("password"))) {
				return AppServer.fail("密码错误");
			}
			return AppServer.ok("登录成功", user);
		});
		// 下载：文件内容按名字生成，长度取自数据
		for (com.google.gson.JsonElement file : server.array("files")) {
			final JsonObject entry = file.getAsJsonObject();
			server.on("/files/" + entry.get("name").getAsString(), (p, f) -> {
				byte[] bytes = new byte[entry.get("size").getAsInt()];
				Arrays.fill(bytes, (byte) entry.get("name").getAsString().hashCode());
				return bytes;
			});
		}
	}
}
