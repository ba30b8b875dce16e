package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The stub server's answers for the balance, life-payment, chat and password screens. */
class AccountHandlers {

	static final String PORTAL = "/WebHandler/m_handler/";

	static void register(StubServer server) {
		// 余额: type=balance, user, StudentId
		server.on(PORTAL + "SysAdmin/AmountInfo.ashx", "balance", r -> {
			JSONObject account = server.find("balances", "StudentId", student(server, r));
			if (account == null) {
				return StartHandlers.state(false, "无此账户");
			}
			return StartHandlers.state(true, "").put("Amount", account.getString("Amount"));
		});
		// 充值记录: type=list, user, ClassId; oldest first, the screen puts each on top
		server.on(PORTAL + "SysAdmin/AmountInfo.ashx", "list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : server.where("recharges", "StudentId", student(server, r))) {
				if (row.getString("ClassId").equals(r.get("ClassId"))) {
					rows.add(row);
				}
			}
			return StartHandlers.state(true, "").put("list", sorted(rows, "MoneyFlowTime"));
		});
		// 生活代缴项目: type=list, user, StudentId
		server.on(PORTAL + "SysAdmin/ProgectInfo.ashx", "list",
				r -> StartHandlers.state(true, "").put("list", sorted(server.where("life", "StudentId", student(server, r)), "EndTime")));
		// 聊天记录: type=get_msg, user, parents_id, liner_id, in the order sent; the teacher's become read
		server.on(PORTAL + "Handler.Manual/HomeSchoolHandler.ashx", "get_msg", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject row : server.where("messages", "liner_id", r.get("liner_id"))) {
				if (row.getString("ParentsId").equals(r.get("parents_id"))) {
					if ("teacher".equals(row.getString("sender"))) {
						row.put("read", true);
					}
					rows.add(row);
				}
			}
			return StartHandlers.state(true, "").put("list", new JSONArray(rows));
		});
		// 发消息: type=send_msg, user, parents_id, liner_id, content
		server.on(PORTAL + "Handler.Manual/HomeSchoolHandler.ashx", "send_msg", r -> {
			if (r.get("content").trim().isEmpty() || server.find("teachers", "liner_id", r.get("liner_id")) == null) {
				return StartHandlers.state(false, "发送失败");
			}
			List<JSONObject> messages = server.table("messages");
			messages.add(new JSONObject().put("msg_id", "M" + (messages.size() + 1)).put("liner_id", r.get("liner_id"))
					.put("ParentsId", r.get("parents_id")).put("sender", "parent").put("content", r.get("content"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("read", false));
			return StartHandlers.state(true, "发送成功");
		});
		// 修改密码: type=edit_password, user, old_pwd, new_pwd
		server.on(PORTAL + "Handler.Manual/UserPwdHandler.ashx", "edit_password", r -> {
			JSONObject user = server.find("users", "user", r.get("user"));
			if (user == null || !user.getString("password").equals(r.get("old_pwd"))) {
				return StartHandlers.state(false, "原密码错误");
			}
			if (r.get("new_pwd").isEmpty()) {
				return StartHandlers.state(false, "新密码不能为空");
			}
			user.put("password", r.get("new_pwd"));
			return StartHandlers.state(true, "密码修改成功");
		});
	}

	/** The request's user's student; none when the request names another student. */
	static String student(StubServer server, StubServer.Request r) throws Exception {
		JSONObject user = server.find("users", "user", r.get("user"));
		String own = user == null ? "" : user.getString("StudentId");
		return r.get("StudentId").isEmpty() || r.get("StudentId").equals(own) ? own : "";
	}

	static JSONArray sorted(List<JSONObject> rows, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>(rows);
		list.sort((a, b) -> a.optString(key).compareTo(b.optString(key)));
		return new JSONArray(list);
	}
}
