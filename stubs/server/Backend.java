// Stand-in for the app's backend (not served here): the in-memory work behind the main API
// (server.example:7060/Api/<Name>.ashx) and the parcel locker handler (server.example:9050/handler/xcb.ashx).
package server;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class Backend {
	static final int PAGE = 10;
	static final String[] ORDER_KEYS = { "ObjName", "ObjCount", "DispatchTime", "SenderArea", "SenderLatitude",
			"SenderLongitude", "RecieverArea", "RecieverLatitude", "RecieverLongitude", "TransePrice", "SenderMobile",
			"RecieverMobile", "PayMethod", "Remark" };
	static final String[] PATH_KEYS = { "UserMobile", "StartArea", "StartLatitude", "StartLongitude", "EndArea",
			"EndLatitude", "EndLongitude", "StartTime", "EndTime", "TransePrice", "Remark", "PayMethod" };

	final Properties conf = new Properties();
	final Random rnd = new Random();
	// Records are maps: keys as the app reads them, internal keys start with "_".
	final List<Map<String, String>> users = new ArrayList<>(), orders = new ArrayList<>(), paths = new ArrayList<>(),
			news = new ArrayList<>(), opinions = new ArrayList<>(), parcels = new ArrayList<>();
	final Map<String, String> sms = new HashMap<>(), picCodes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	String lastPic = "";
	int seq = 1000;

	Backend(Path dir) throws IOException {
		try (Reader r = Files.newBufferedReader(dir.resolve("server.properties"), StandardCharsets.UTF_8)) {
			conf.load(r);
		}
		// Parcel records put in by the locker hardware: phone|courierPhone|company|number|address|door|hoursAgo|isFree
		for (String line : Files.readAllLines(dir.resolve("parcels.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 8) continue;
			putParcel(f[0], f[1], f[2], f[3], f[4], f[5], Integer.parseInt(f[6].trim()), f[7].trim().equals("1"));
		}
	}

	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	static JSONObject reply(String result, String msg) {
		JSONObject r = new JSONObject();
		r.put("result", result);
		r.put("msg", msg);
		return r;
	}

	static JSONObject err(String msg) {
		return reply("-1", msg);
	}

	static JSONObject item(Map<String, String> m) {
		JSONObject o = new JSONObject();
		m.forEach((k, x) -> {
			if (!k.startsWith("_")) o.put(k, x);
		});
		return o;
	}

	static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null ? "" : s.trim();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static boolean passed(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	/** Great-circle distance in km with one decimal, or "" when a coordinate is missing. */
	static String km(String lat1, String lng1, String lat2, String lng2) {
		try {
			double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
			double d = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
			double c = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d);
			return String.format("%.1f", 6371 * Math.acos(Math.min(1, c)));
		} catch (Exception e) {
			return "";
		}
	}

	static double num(Object s) {
		try {
			return Double.parseDouble(s.toString());
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}

	static Map<String, String> find(List<Map<String, String>> l, String k, String v) {
		for (Map<String, String> m : l) if (v.equals(m.get(k))) return m;
		return null;
	}

	String code(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) s.append(rnd.nextInt(10));
		return s.toString();
	}

	void sendSms(String phone, String code, String text) {
		sms.put(phone, code);
		System.out.println("[stand-in server] SMS to " + phone + ": " + text);
	}

	boolean smsOk(String phone, String code) {
		return !code.isEmpty() && code.equals(sms.get(phone));
	}

	synchronized String newPicCode(String clientId) {
		lastPic = code(4);
		picCodes.put(clientId, lastPic);
		return lastPic;
	}

	static String name(Map<String, String> u) {
		return u == null ? "" : u.get("UserName").isEmpty() ? u.get("MobileNum") : u.get("UserName");
	}

	Map<String, String> user(String phone) {
		Map<String, String> u = find(users, "MobileNum", phone);
		if (u == null) throw new IllegalArgumentException("no user " + phone);
		return u;
	}

	void addNews(String userId, String productId, String helpMe, String phone, String content) {
		news.add(rec("NewsId", String.valueOf(++seq), "ProductId", productId, "IsHelpMe", helpMe, "AcceptTime", now(),
				"MobileNum", phone, "Content", content, "IsView", "0", "_user", userId));
	}

	String store(Map<String, String> u, byte[] data, String fileName) {
		String n = fileName == null ? "" : fileName;
		String name = u.get("UserId") + "_" + (++seq) + (n.contains(".") ? n.substring(n.lastIndexOf('.')) : ".png");
		files.put(name, data);
		return name;
	}

	/** Rows of the user's records newest first, PageNum (zero-based) of PAGE rows. */
	static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
		int n = (int) Math.max(0, Math.min(num(v(p, "PageNum").isEmpty() ? "0" : v(p, "PageNum")), 100000));
		JSONArray a = new JSONArray();
		a.addAll(rows.subList(Math.min(n * PAGE, rows.size()), Math.min(n * PAGE + PAGE, rows.size())));
		JSONObject r = reply("0", "");
		r.put("List", a);
		return r;
	}

	static List<Map<String, String>> newest(List<Map<String, String>> l) {
		List<Map<String, String>> c = new ArrayList<>(l);
		Collections.reverse(c);
		return c;
	}

	JSONObject orderItem(Map<String, String> o, String lat, String lng) {
		JSONObject j = item(o);
		Map<String, String> owner = find(users, "UserId", o.get("_owner")), acc = find(users, "UserId", o.get("_acc"));
		boolean song = o.get("IsHelpMe").equals("1");
		j.put("Distance", song ? km(lat, lng, o.get("SenderLatitude"), o.get("SenderLongitude"))
				: km(lat, lng, o.get("RecieverLatitude"), o.get("RecieverLongitude")));
		j.put("SenderName", song ? name(owner) : name(acc));
		j.put("RecieverName", song ? o.get("RecieverMobile") : name(owner));
		j.put("AccepterMobile", acc == null ? "" : acc.get("MobileNum"));
		j.put("IsPassed", o.get("_status").equals("0") && passed(o.get("DispatchTime")) ? "1" : "0");
		return j;
	}

	synchronized JSONObject api(String name, Map<String, String> p, byte[] file) {
		switch (name) {
		case "Login": {
			Map<String, String> u = find(users, "MobileNum", v(p, "MobileNum"));
			if (u == null || !u.get("_pass").equals(v(p, "Password"))) return err("手机号或密码错误");
			u.put("_cid", v(p, "ClientID"));
			JSONObject r = reply("0", "登录成功");
			r.put("userInfo", item(u));
			int unread = 0;
			for (Map<String, String> x : news) if (x.get("_user").equals(u.get("UserId")) && x.get("IsView").equals("0")) unread++;
			r.put("NewsCount", unread);
			return r;
		}
		case "GetMobileCode": {
			String ph = v(p, "MobileNum"), t = v(p, "Type");
			if (!ph.matches("1\\d{10}")) return err("请输入正确的手机号");
			if (!t.equals("1") && find(users, "MobileNum", ph) != null) return err("该手机号已注册");
			String c = code(6);
			sendSms(ph, c, "您的验证码是" + c);
			return reply("0", "验证码已发送，请注意查收");
		}
		case "RegisterUser": {
			String ph = v(p, "MobileNum"), cid = v(p, "ClientID");
			if (!ph.matches("1\\d{10}")) return err("请输入正确的手机号");
			if (find(users, "MobileNum", ph) != null) return err("该手机号已注册");
			if (v(p, "Password").isEmpty()) return err("请输入密码");
			if (!smsOk(ph, v(p, "MobileCode"))) return err("短信验证码错误");
			if (!v(p, "PicCode").equals(picCodes.get(cid))) return err("图片验证码错误");
			sms.remove(ph);
			picCodes.remove(cid);
			String id = String.valueOf(++seq);
			Map<String, String> u = rec("UserId", id, "OtherUserId", String.valueOf(90000 + seq), "Oauth_Token",
					UUID.randomUUID().toString().replace("-", ""), "PushFlag", "1", "UserName", "", "MobileNum", ph,
					"UserPic", "", "SchoolArea", v(p, "SchoolArea"), "IsDeliver", "0", "DeliveryID", "", "SchoolName", "",
					"IDNum", "", "RealName", "", "IDPicBack", "", "IDPicFront", "", "IsOk", "", "ActiveState", "1",
					"StateRecTime", now(), "UserType", "0", "_pass", v(p, "Password"), "_money", "0.00", "_cid", cid);
			users.add(u);
			JSONObject r = reply("0", "注册成功");
			for (String k : new String[] { "UserId", "OtherUserId", "Oauth_Token" }) r.put(k, u.get(k));
			return r;
		}
		case "FindPass": {
			Map<String, String> u = find(users, "MobileNum", v(p, "MobileNum"));
			if (u == null) return err("该手机号未注册");
			String np = code(6);
			u.put("_pass", np);
			sendSms(u.get("MobileNum"), np, "您的新密码是" + np + "，请登录后修改");
			return reply("0", "新密码已发送到手机");
		}
		case "GetNewVersion": {
			JSONObject r = reply("0", "");
			r.put("Version", conf.getProperty("version"));
			r.put("Path", conf.getProperty("apkPath"));
			return r;
		}
		}
		Map<String, String> u = find(users, "UserId", v(p, "UserId"));
		if (u == null || !u.get("Oauth_Token").equals(v(p, "Oauth_Token"))) return err("登录已失效，请重新登录");
		String me = u.get("UserId"), pid = v(p, "ProductId");
		boolean approved = u.get("IsDeliver").equals("1") && u.get("IsOk").equals("1");
		Map<String, String> o = find(orders, "ProductId", pid);
		List<JSONObject> rows = new ArrayList<>();
		switch (name) {
		case "SetUserPic":
		case "FileUpload": {
			if (file == null || file.length == 0) return err("请选择图片");
			String f = store(u, file, p.get("uploadFile"));
			if (name.equals("SetUserPic")) {
				u.put("UserPic", f);
				return reply("0", "头像上传成功");
			}
			JSONObject r = reply("0", "上传成功");
			r.put("FileName", f);
			return r;
		}
		case "SetHelpMeInfo":
		case "SetBuyInfo": {
			boolean song = name.equals("SetHelpMeInfo");
			if (v(p, "ObjName").isEmpty() || v(p, "RecieverArea").isEmpty() || song && v(p, "SenderArea").isEmpty())
				return err("请填写完整的订单信息");
			String id = String.valueOf(++seq);
			o = rec("ProductId", id, "IsHelpMe", song ? "1" : "0", "Time", "", "_owner", me, "_acc", "", "_status", "0",
					"SerialNum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
			for (String k : ORDER_KEYS) o.put(k, v(p, k));
			if (!song) o.put("RecieverMobile", o.get("SenderMobile")); // who posts a buy order receives it
			o.put("PathDistance", km(o.get("SenderLatitude"), o.get("SenderLongitude"), o.get("RecieverLatitude"),
					o.get("RecieverLongitude")));
			orders.add(o);
			return reply("0", "发布成功");
		}
		case "GetProductList":
			for (Map<String, String> x : newest(orders))
				if (x.get("_status").equals("0") && x.get("_acc").isEmpty() && !x.get("_owner").equals(me)
						&& !passed(x.get("DispatchTime")))
					rows.add(orderItem(x, v(p, "CurLatitude"), v(p, "CurLongitude")));
			rows.sort(Comparator.comparingDouble(j -> num(j.get("Distance"))));
			return page(rows, p);
		case "GetProductDetail": {
			if (o == null) return err("订单不存在");
			JSONObject r = orderItem(o, "", "");
			r.putAll(reply("0", ""));
			return r;
		}
		case "AcceptProduct": {
			if (!approved) return err("您还不是飞毛腿，不能接单");
			if (o == null || !o.get("_status").equals("0")) return err("订单不存在或已取消");
			if (!o.get("_acc").isEmpty()) return err("该订单已被接走");
			if (o.get("_owner").equals(me)) return err("不能承接自己发布的订单");
			String c = code(6), to = o.get("RecieverMobile").isEmpty() ? o.get("SenderMobile") : o.get("RecieverMobile");
			o.put("_acc", me);
			o.put("_certify", c);
			o.put("Time", now());
			sendSms(to, c, "订单" + o.get("SerialNum") + "已由" + u.get("MobileNum") + "承接，收货确认码" + c);
			addNews(o.get("_owner"), pid, o.get("IsHelpMe"), u.get("MobileNum"),
					"您的订单" + o.get("SerialNum") + "已被接单，承接人电话" + u.get("MobileNum"));
			return reply("0", "接单成功");
		}
		case "GetMyAcceptList":
		case "GetMyProductList": {
			boolean acc = name.equals("GetMyAcceptList");
			for (Map<String, String> x : newest(orders))
				if (x.get(acc ? "_acc" : "_owner").equals(me) && x.get("_status").equals(v(p, "Status"))
						&& x.get(acc ? "_delA" : "_delO") == null)
					rows.add(orderItem(x, "", ""));
			return page(rows, p);
		}
		case "CancelProduct":
			if (o == null || !o.get("_owner").equals(me) || !o.get("_status").equals("0")) return err("订单无法取消");
			o.put("_status", "-1");
			o.put("Time", now());
			if (!o.get("_acc").isEmpty())
				addNews(o.get("_acc"), pid, o.get("IsHelpMe"), u.get("MobileNum"), "订单" + o.get("SerialNum") + "已被发单人取消");
			return reply("0", "订单已取消");
		case "DeleteProduct":
			if (o == null || o.get("_status").equals("0") || !me.equals(o.get("_owner")) && !me.equals(o.get("_acc")))
				return err("订单无法删除");
			o.put(me.equals(o.get("_owner")) ? "_delO" : "_delA", "1");
			return reply("0", "删除成功");
		case "ProductComplete":
			if (o == null || !me.equals(o.get("_acc")) || !o.get("_status").equals("0")) return err("订单无法完成");
			if (!v(p, "CertifyCode").equals(o.get("_certify"))) return err("确认码错误");
			o.put("_status", "1");
			o.put("Time", now());
			addNews(o.get("_owner"), pid, o.get("IsHelpMe"), u.get("MobileNum"), "您的订单" + o.get("SerialNum") + "已完成");
			return reply("0", "订单已完成");
		case "ReportPath": {
			if (!approved) return err("您还不是飞毛腿，不能发布行程");
			if (v(p, "StartArea").isEmpty() || v(p, "EndArea").isEmpty()) return err("请填写起点和终点");
			Map<String, String> x = rec("PathId", String.valueOf(++seq), "_owner", me);
			for (String k : PATH_KEYS) x.put(k, v(p, k));
			paths.add(x);
			return reply("0", "发布成功");
		}
		case "GetPathList":
		case "GetMyPathList": {
			boolean mine = name.equals("GetMyPathList");
			for (Map<String, String> x : newest(paths))
				if (x.get("_cancel") == null && (mine ? x.get("_owner").equals(me) : !passed(x.get("EndTime")))) {
					JSONObject j = item(x);
					j.put("Distance", km(v(p, "CurLatitude"), v(p, "CurLongitude"), x.get("StartLatitude"), x.get("StartLongitude")));
					rows.add(j);
				}
			if (!mine) rows.sort(Comparator.comparingDouble(j -> num(j.get("Distance"))));
			return page(rows, p);
		}
		case "CancelPath": {
			Map<String, String> x = find(paths, "PathId", v(p, "PathId"));
			if (x == null || !x.get("_owner").equals(me) || x.get("_cancel") != null) return err("行程不存在");
			x.put("_cancel", "1");
			return reply("0", "行程已取消");
		}
		case "ChgUserData":
			u.put("UserName", v(p, "UserName"));
			u.put("SchoolArea", v(p, "SchoolArea"));
			return reply("0", "修改成功");
		case "ChgPass":
			if (!u.get("_pass").equals(v(p, "OldPass"))) return err("原密码错误");
			if (v(p, "NewPass").isEmpty()) return err("请输入新密码");
			u.put("_pass", v(p, "NewPass"));
			return reply("0", "密码修改成功");
		case "ChgMobileNum": {
			String ph = v(p, "NewMobileNum");
			if (find(users, "MobileNum", ph) != null) return err("该手机号已注册");
			if (!smsOk(ph, v(p, "MobileCode"))) return err("短信验证码错误");
			sms.remove(ph);
			u.put("MobileNum", ph);
			return reply("0", "手机号修改成功");
		}
		case "SetPushFlag":
			u.put("PushFlag", v(p, "PushFlag").equals("0") ? "0" : "1");
			return reply("0", "设置成功");
		case "SetPosition":
			u.put("_lat", v(p, "Latitude"));
			u.put("_lng", v(p, "Longitude"));
			return reply("0", "");
		case "RequestDelivery": {
			if (u.get("IsDeliver").equals("1")) return err(approved ? "您已经是飞毛腿" : "您的申请正在审核中");
			if (!smsOk(v(p, "MobileNum"), v(p, "MobileCode"))) return err("短信验证码错误");
			if (v(p, "RealName").isEmpty() || v(p, "IDNum").isEmpty()) return err("请填写完整的申请信息");
			if (!files.containsKey(v(p, "IDPicFront")) || !files.containsKey(v(p, "IDPicBack"))) return err("请上传学生证照片");
			sms.remove(v(p, "MobileNum"));
			for (String k : new String[] { "RealName", "SchoolName", "IDNum", "IDPicFront", "IDPicBack" }) u.put(k, v(p, k));
			u.put("IsDeliver", "1");
			u.put("IsOk", "0");
			u.put("DeliveryID", me);
			u.put("StateRecTime", now());
			JSONObject r = reply("0", "申请已提交，请等待审核");
			r.put("ManagePhone", conf.getProperty("managePhone"));
			return r;
		}
		case "GetPriceInfo": {
			JSONObject r = reply("0", "");
			r.put("Amount", u.get("_money"));
			r.put("SiteDeposit", conf.getProperty("siteDeposit"));
			return r;
		}
		case "GetTradeNo": {
			// Kind "0" courier deposit, "1" recharge. The payment services are stand-ins that answer
			// unpaid, so no trade is ever confirmed.
			if (!v(p, "Kind").equals("0") && !v(p, "Kind").equals("1")) return err("参数错误");
			JSONObject r = reply("0", "");
			r.put("TradeNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + v(p, "Kind") + (++seq));
			return r;
		}
		case "ReportOpinion":
			if (v(p, "Content").isEmpty()) return err("请输入反馈内容");
			opinions.add(rec("OpinionId", String.valueOf(++seq), "OpinionText", v(p, "Content"), "OpinionTime", now(),
					"IsAnswer", "0", "AnswerText", "", "AnswerTime", "", "_user", me));
			return reply("0", "提交成功，感谢您的反馈");
		case "GetOpinionList":
		case "GetMyNewsList":
			for (Map<String, String> x : newest(name.equals("GetOpinionList") ? opinions : news))
				if (x.get("_user").equals(me)) rows.add(item(x));
			return page(rows, p);
		case "NewsView":
			for (Map<String, String> x : news) if (x.get("_user").equals(me)) x.put("IsView", "1");
			return reply("0", "");
		}
		return null;
	}

	// ---- parcel locker handler: envelope resultCode/errorMsg/resultMsg, success "1" ----

	static JSONObject xr(String code, String msg) {
		JSONObject r = new JSONObject();
		r.put("resultCode", code);
		r.put("errorMsg", msg);
		return r;
	}

	synchronized String putParcel(String phone, String courierPhone, String companyId, String number, String address,
			String door, int hoursAgo, boolean free) {
		long put = System.currentTimeMillis() - hoursAgo * 3600000L;
		String id = String.valueOf(++seq);
		parcels.add(rec("express_id", id, "address", address, "company_id", companyId, "express_number", number,
				"door_number", door, "is_free", free ? "1" : "2", "put_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(put)), "pick_time", "", "_to", phone,
				"_courier", courierPhone, "_put", String.valueOf(put)));
		return id;
	}

	static int hours(Map<String, String> x) {
		long end = x.get("_pick") == null ? System.currentTimeMillis() : Long.parseLong(x.get("_pick"));
		return (int) ((end - Long.parseLong(x.get("_put"))) / 3600000L);
	}

	/** The app's rule: 1 yuan per whole 24 hours saved, for paid ("2") pickups. */
	static int fee(Map<String, String> x) {
		return x.get("is_free").equals("2") ? hours(x) / 24 : 0;
	}

	synchronized JSONObject express(Map<String, String> p) {
		Map<String, String> u = find(users, "OtherUserId", v(p, "user_id"));
		if (u == null) return xr("0", "用户不存在");
		boolean courier = u.get("UserType").equals("7") || u.get("UserType").equals("9");
		String phone = u.get("MobileNum"), w = v(p, "word");
		Map<String, String> x = find(parcels, "express_id", v(p, "express_id"));
		if (x != null && !x.get("_to").equals(phone)) x = null;
		switch (v(p, "serviceType")) {
		case "GetExpressList": {
			JSONArray a = new JSONArray();
			for (Map<String, String> y : parcels) {
				boolean picked = y.get("_pick") != null;
				if (!y.get(courier ? "_courier" : "_to").equals(phone) || y.get("_del") != null
						|| !(w.equals("1") ? picked : !picked && (w.equals("2") || w.equals("3") && hours(y) >= 24)))
					continue;
				JSONObject j = item(y);
				j.put("phone", y.get(courier ? "_to" : "_courier"));
				j.put("saved_time", String.valueOf(hours(y)));
				j.put("amount", String.valueOf(fee(y)));
				a.add(j);
			}
			JSONObject r = xr("1", "");
			r.put("resultMsg", a);
			return r;
		}
		case "ExpressPick": {
			if (x == null || x.get("_pick") != null) return xr("0", "快件不存在或已取走");
			BigDecimal money = new BigDecimal(u.get("_money")), f = BigDecimal.valueOf(fee(x));
			if (money.compareTo(f) < 0) return xr("0", "余额不足，请先充值");
			u.put("_money", money.subtract(f).setScale(2).toPlainString());
			x.put("_pick", String.valueOf(System.currentTimeMillis()));
			x.put("pick_time", now());
			return xr("1", "箱门" + x.get("door_number") + "已打开，请取件");
		}
		case "DelExpress":
			if (x == null || x.get("_pick") == null) return xr("0", "只能删除已取的快件");
			x.put("_del", "1");
			return xr("1", "删除成功");
		}
		return xr("0", "未知的服务类型");
	}
}
