package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

/** The stub server's answers for the start screens: login, the three tabs and the forgotten password. */
class StartHandlers {

	static final String PORTAL = "/WebHandler/m_handler/";
	private static final Random RANDOM = new Random();

	static void register(final StubServer server) {
		server.on(PORTAL + "Handler.Manual/UserLogin.ashx", "login", r -> {
			JSONObject user = server.find("users", "user", r.get("user"));
			if (user == null || !user.getString("password").equals(r.get("password"))) {
				return state(false, "用户名或密码错误");
			}
			return state(true, "登录成功").put("UserId", user.getString("UserId"))
					.put("CorpId", user.getString("CorpId")).put("userName", user.getString("userName"))
					.put("StudentId", user.getString("StudentId"));
		});
		server.on(PORTAL + "SysAdmin/StudentInfo.ashx", "detail", r -> {
			JSONObject student = server.find("students", "UserId", r.get("id"));
			if (student == null || server.find("users", "user", r.get("user")) == null) {
				return state(false, "未找到学生信息").put("entity", "");
			}
			return state(true, "").put("entity", student);
		});
		server.on(PORTAL + "SysAdmin/SendMsgConfig.ashx", "detail", r -> {
			JSONObject config = server.find("msgconfig", "StudentId", r.get("student_id"));
			return config == null ? state(false, "未找到设置").put("entity", "") : state(true, "").put("entity", config);
		});
		// 套餐授权：只有测试自己写入 auth 表的用户才算已购买
		server.on("/auth/serviceAuth", null, r -> {
			JSONObject auth = server.find("auth", "userId", r.get("userId"));
			return auth == null ? new JSONObject().put("status", 0).put("msg", "no auth")
					: new JSONObject().put("status", 1).put("msg", auth.getString("msg"));
		});
		// 最后一次定位：该学生时间最晚的一条位置
		server.on(PORTAL + "Handler.Manual/PathRecordHandle.ashx", "location", r -> {
			JSONObject last = null;
			for (JSONObject p : server.where("positions", "StudentId", r.get("StudentId"))) {
				if (last == null || p.getString("time").compareTo(last.getString("time")) > 0) {
					last = p;
				}
			}
			if (last == null) {
				return state(false, "暂无定位信息").put("list", "");
			}
			return state(true, "").put("time", last.getString("time")).put("list", new JSONObject()
					.put("latitude", last.getString("latitude")).put("longitudes", last.getString("longitudes")));
		});
		// 家校互动：学生所在班级的老师，以及每位老师发来的未读消息数
		server.on(PORTAL + "Handler.Manual/HomeSchoolHandler.ashx", "get_parents_liner", r -> {
			String parents = r.get("parents_id");
			JSONArray teachers = new JSONArray();
			for (JSONObject student : server.where("students", "ParentsId", parents)) {
				for (JSONObject t : server.where("teachers", "ClassId", student.getString("ClassId"))) {
					int count = 0;
					for (JSONObject m : server.where("messages", "liner_id", t.getString("liner_id"))) {
						if (m.optString("ParentsId").equals(parents) && "teacher".equals(m.optString("sender"))
								&& !m.optBoolean("read")) {
							count++;
						}
					}
					teachers.put(new JSONObject().put("liner_id", t.getString("liner_id"))
							.put("liner_name", t.getString("liner_name")).put("liner_type", t.getString("liner_type"))
							.put("iCount", count));
				}
			}
			return state(true, "").put("type", "get_parents_liner").put("list", new JSONObject().put("Teacher", teachers));
		});
		server.on(PORTAL + "Handler.Manual/ClassInfoHanlder.ashx", "get_class_info", r -> {
			JSONObject c = server.find("classes", "ClassId", r.get("ClassId"));
			if (c == null) {
				return state(false, "未找到班级");
			}
			return state(true, "").put("HeadTeacherName", c.getString("HeadTeacherName"))
					.put("HeadTeacherPhone", c.getString("HeadTeacherPhone"));
		});
		// 发送验证码：验证码记入 sms 表（即“发到手机上”），不在应答里给出
		server.on(PORTAL + "Handler.Manual/UserPwdHandler.ashx", "send_msg", r -> {
			String phone = r.get("telphone");
			if (server.find("users", "phone", phone) == null) {
				return state(false, "该手机号未注册").put("code", "");
			}
			List<JSONObject> sms = server.table("sms");
			sms.removeAll(server.where("sms", "phone", phone));
			sms.add(new JSONObject().put("phone", phone).put("code", String.format("%06d", RANDOM.nextInt(1000000))));
			return state(true, "验证码已发送").put("code", "");
		});
		// 找回密码：验证码须是发到该账号手机上的那一个；新密码在名为 "" 的参数里
		server.on(PORTAL + "Handler.Manual/UserPwdHandler.ashx", "find_password", r -> {
			JSONObject user = server.find("users", "user", r.get("user_name"));
			if (user == null) {
				return state(false, "账号不存在");
			}
			JSONObject sent = server.find("sms", "phone", user.getString("phone"));
			if (sent == null || !sent.getString("code").equals(r.get("code"))) {
				return state(false, "验证码错误");
			}
			if (r.get("").isEmpty()) {
				return state(false, "请输入新密码");
			}
			user.put("password", r.get(""));
			server.table("sms").remove(sent);
			return state(true, "密码修改成功");
		});
	}

	static JSONObject state(boolean ok, String msg) throws Exception {
		return new JSONObject().put("result_state", String.valueOf(ok)).put("msg", msg);
	}
}
