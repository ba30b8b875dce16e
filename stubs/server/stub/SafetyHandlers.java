package stub;

import static stub.StartHandlers.PORTAL;
import static stub.StartHandlers.state;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stub server's answers for the safety screens: fences, one-key monitor, track replay, alarms. */
class SafetyHandlers {

	private static final String FENCE = PORTAL + "SysAdmin/FencceInfo.ashx";
	private static final String[] FIELDS = { "FencceName", "FencceStyle", "Address", "Marker", "Week" };

	static void register(final StubServer server) {
		server.on(FENCE, "list", r -> {
			JSONArray list = new JSONArray();
			if (student(server, r.get("user"), r.get("student_id"))) {
				for (JSONObject f : server.where("fences", "StudentId", r.get("student_id"))) {
					list.put(f);
				}
			}
			return state(true, "").put("list", list);
		});
		// 新增：entity 是围栏的 JSON；时间只给了时分时，按“日期 时间”保存
		server.on(FENCE, "create", r -> {
			JSONObject e = new JSONObject(r.get("entity").isEmpty() ? "{}" : r.get("entity"));
			if (!student(server, r.get("user"), r.get("student_id")) || !complete(e)) {
				return state(false, "提交失败!");
			}
			int id = 100;
			for (JSONObject f : server.table("fences")) {
				id = Math.max(id, Integer.parseInt(f.getString("FencceId")));
			}
			JSONObject fence = new JSONObject().put("FencceId", String.valueOf(id + 1))
					.put("StudentId", r.get("student_id"));
			server.table("fences").add(copy(e, fence));
			return state(true, "提交成功!");
		});
		server.on(FENCE, "modify", r -> {
			JSONObject e = new JSONObject(r.get("entity").isEmpty() ? "{}" : r.get("entity"));
			JSONObject fence = server.find("fences", "FencceId", e.optString("FencceId"));
			if (fence == null || !student(server, r.get("user"), fence.getString("StudentId")) || !complete(e)) {
				return state(false, "提交失败!");
			}
			copy(e, fence);
			return state(true, "提交成功!");
		});
		server.on(FENCE, "del", r -> {
			int n = 0;
			for (String id : r.get("ids").split(",")) {
				JSONObject fence = server.find("fences", "FencceId", id);
				if (fence != null && student(server, r.get("user"), fence.getString("StudentId"))) {
					server.table("fences").remove(fence);
					n++;
				}
			}
			return n > 0 ? state(true, "删除成功!") : state(false, "删除失败!");
		});
		// 轨迹回放：该学生当天的全部位置，按时间先后
		server.on(PORTAL + "Handler.Manual/PathRecordHandle.ashx", "replay", r -> {
			List<JSONObject> points = new ArrayList<JSONObject>();
			for (String table : Arrays.asList("positions", "track")) {
				for (JSONObject p : server.where(table, "StudentId", r.get("StudentId"))) {
					if (!r.get("date").isEmpty() && p.getString("time").startsWith(r.get("date"))) {
						points.add(p);
					}
				}
			}
			points.sort((a, b) -> a.optString("time").compareTo(b.optString("time")));
			JSONArray list = new JSONArray();
			for (JSONObject p : points) {
				list.put(new JSONObject().put("latitude", p.getString("latitude"))
						.put("longitudes", p.getString("longitudes")).put("time", p.getString("time")));
			}
			return state(!points.isEmpty(), points.isEmpty() ? "当天没有轨迹" : "").put("list", list);
		});
		// 一键监听：记下呼叫请求，学生终端稍后拨打该号码
		server.on(PORTAL + "Handler.Manual/MonitorInfoHanlder.ashx", "monitor", r -> {
			JSONObject s = server.find("students", "StudentId", r.get("StudentId"));
			if (!student(server, r.get("user"), r.get("StudentId")) || s.optString("Sim").isEmpty()) {
				return state(false, "未找到学生终端");
			}
			server.table("monitor_calls").add(new JSONObject().put("StudentId", r.get("StudentId"))
					.put("Sim", s.getString("Sim")).put("tel", r.get("tel")).put("user", r.get("user"))
					.put("time", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
			return state(true, "监听指令已发送，请等待来电");
		});
		server.on(PORTAL + "SysAdmin/AlarmInfo.ashx", "list", r -> {
			JSONArray list = new JSONArray();
			if (student(server, r.get("user"), r.get("StudentId"))) {
				String name = server.find("students", "StudentId", r.get("StudentId")).getString("StudentName");
				List<JSONObject> alarms = server.where("alarms", "StudentId", r.get("StudentId"));
				alarms.sort((a, b) -> b.optString("AlarmTime").compareTo(a.optString("AlarmTime")));
				for (JSONObject a : alarms) {
					list.put(new JSONObject(a.toString()).put("StudentName", name));
				}
			}
			return state(true, "").put("list", list);
		});
	}

	/** Whether the user is a parent of this student. */
	private static boolean student(StubServer server, String user, String studentId) throws Exception {
		JSONObject u = server.find("users", "user", user);
		return u != null && u.getString("StudentId").equals(studentId)
				&& server.find("students", "StudentId", studentId) != null;
	}

	private static boolean complete(JSONObject e) {
		return !e.optString("FencceName").isEmpty() && e.optString("Marker").contains(",") && e.optInt("Radius") > 0;
	}

	private static JSONObject copy(JSONObject e, JSONObject fence) throws Exception {
		for (String f : FIELDS) {
			fence.put(f, e.optString(f));
		}
		fence.put("Radius", e.getInt("Radius"));
		for (String f : new String[] { "StartTime", "EndTime" }) {
			String t = e.optString(f);
			fence.put(f, t.contains(" ") ? t : LocalDate.now() + " " + t);
		}
		return fence;
	}
}
