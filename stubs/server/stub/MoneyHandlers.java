package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The stub server's answers for the package and order screens: the vendor and the express query. */
class MoneyHandlers {

	static void register(final StubServer server) {
		server.on("/product/getProduct", null, r -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : server.where("products", "productGroup", r.get("productGroup"))) {
				list.put(pick(p, "productId", "productName", "productDesc", "productPrice", "surfacePlot"));
			}
			return list;
		});
		server.on("/product/getDetail", null, r -> {
			JSONObject p = server.find("products", "productId", r.get("productId"));
			return p == null ? status("0", "没有该产品")
					: pick(p, "productId", "productName", "originalCost", "priceTag", "productPrice", "productDesc", "productMap");
		});
		server.on("/product/config", null, r -> {
			JSONObject p = server.find("products", "productId", r.get("productId"));
			return p == null ? page("没有该产品", "") : page(p.getString("productName"), p.getString("config"));
		});
		server.on("/product/agreement", null, r -> {
			JSONObject a = server.table("agreement").get(0);
			return page(a.getString("title"), a.getString("content"));
		});
		server.on("/order/create", null, r -> {
			JSONObject p = server.find("products", "productId", r.get("productId"));
			if (p == null) {
				return status("0", "没有该产品");
			}
			if (r.get("userId").isEmpty() || r.get("recipient").isEmpty() || r.get("tel").isEmpty() || r.get("address").isEmpty()) {
				return status("0", "订单信息不完整");
			}
			JSONObject o = pick(p, "productId", "productName", "surfacePlot");
			o.put("orderId", "O" + (1001 + server.table("orders").size()));
			o.put("userId", r.get("userId")).put("payFee", p.getString("productPrice")).put("payWay", r.get("payWay"));
			o.put("orderStatus", "0").put("recipient", r.get("recipient")).put("tel", r.get("tel"));
			o.put("location", "").put("address", r.get("address")).put("expressCompany", "").put("expressOrderId", "");
			o.put("purchaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			server.table("orders").add(o);
			return status("1", "下单成功").put("orderId", o.getString("orderId"));
		});
		server.on("/order/getOrder", null, r -> {
			JSONArray list = new JSONArray();
			List<JSONObject> orders = server.where("orders", "userId", r.get("userId"));
			for (int i = orders.size() - 1; i >= 0; i--) {
				list.put(orders.get(i));
			}
			return list;
		});
		server.on("/order/getOrderDetail", null, r -> {
			JSONObject o = order(server, r);
			return o == null ? status("0", "没有该订单") : o;
		});
		server.on("/order/confirm", null, r -> change(order(server, r), "3", "4", "确认收货成功", "订单未发货，不能确认收货"));
		server.on("/order/cancel", null, r -> change(order(server, r), "0", "5", "订单已取消", "订单已支付，不能取消"));
		server.on("/query", null, r -> {
			JSONArray data = new JSONArray();
			List<JSONObject> lines = server.where("express", "postid", r.get("postid"));
			for (int i = lines.size() - 1; i >= 0; i--) {
				if (lines.get(i).getString("company").equals(r.get("type"))) {
					data.put(pick(lines.get(i), "time", "context"));
				}
			}
			JSONObject answer = new JSONObject().put("nu", r.get("postid")).put("data", data);
			return answer.put("message", data.length() == 0 ? "参数错误：单号不存在" : "ok");
		});
	}

	/** The order the request names, if it is the requesting user's. */
	private static JSONObject order(StubServer server, StubServer.Request r) throws Exception {
		JSONObject o = server.find("orders", "orderId", r.get("orderId"));
		return o != null && o.getString("userId").equals(r.get("userId")) ? o : null;
	}

	/** Moves an order from one status to the next, or refuses. */
	private static JSONObject change(JSONObject o, String from, String to, String done, String refused) throws Exception {
		if (o == null) {
			return status("0", "没有该订单");
		}
		if (!from.equals(o.getString("orderStatus"))) {
			return status("0", refused);
		}
		o.put("orderStatus", to);
		return status("1", done);
	}

	private static JSONObject status(String status, String msg) throws Exception {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.getString(key));
		}
		return out;
	}

	private static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
	}
}
