package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The stub server's answers for the school screens: notices, albums, courses, attendance, scores, homework. */
class SchoolHandlers {

	static final String ADMIN = StartHandlers.PORTAL + "SysAdmin/";

	static void register(final StubServer server) {
		// 通知公告：班级的通知，最新的在前
		server.on(ADMIN + "NoticeInfo.ashx", "list", r -> list(newestFirst(server.where("notices", "ClassId", r.get("ClassId")), "NoticeTime")));
		server.on(ADMIN + "ClassAlbumCover.ashx", "list", r -> list(server.where("albums", "ClassId", r.get("ClassId"))));
		server.on(ADMIN + "ClassAlbumInfo.ashx", "list", r -> list(server.where("album_photos", "AlbumId", r.get("AlbumId"))));
		// 课程表：门户不认识的班级答复失败，不带 list
		server.on(ADMIN + "StudentCourseInfo.ashx", "list", r -> server.find("classes", "ClassId", r.get("ClassId")) == null
				? StartHandlers.state(false, "未找到班级") : list(server.where("courses", "ClassId", r.get("ClassId"))));
		// 考勤：学生某一天的记录；日期 "today" 的行是当天的
		server.on(ADMIN + "AttendanceSummary.ashx", "list", r -> {
			List<JSONObject> day = new ArrayList<JSONObject>();
			for (JSONObject row : server.where("attendance", "StudentId", r.get("StudentId"))) {
				String date = row.getString("Date").equals("today") ? LocalDate.now().toString() : row.getString("Date");
				if (date.equals(r.get("TodayInfo"))) {
					day.add(row);
				}
			}
			return list(day);
		});
		// 学期：用户所在学校的学期；找不到学生时答复失败，不带 list
		server.on(ADMIN + "TermInfo.ashx", "list", r -> {
			JSONObject user = server.find("users", "user", r.get("user"));
			JSONObject student = user == null ? null : server.find("students", "StudentId", user.getString("StudentId"));
			return student == null ? StartHandlers.state(false, "未找到学生信息")
					: list(server.where("terms", "SchoolId", student.getString("SchoolId")));
		});
		server.on(ADMIN + "ScoreInfo.ashx", "list", r -> {
			List<JSONObject> term = new ArrayList<JSONObject>();
			for (JSONObject row : server.where("scores", "StudentId", r.get("StudentId"))) {
				if (row.getString("TermName").equals(r.get("TermName"))) {
					term.add(row);
				}
			}
			return list(term);
		});
		server.on(ADMIN + "HomeworkInfo.ashx", "list", r -> list(newestFirst(server.where("homework", "ClassId", r.get("ClassId")), "ArrangementTime")));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
		return rows;
	}

	private static JSONObject list(List<JSONObject> rows) throws Exception {
		return StartHandlers.state(true, "").put("list", new JSONArray(rows));
	}
}
