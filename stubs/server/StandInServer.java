// Stand-in for the app's backend and the outside hosts it names (not served here): the main API,
// the parcel locker handler, user photos, the captcha image, the terms pages, the APK download and
// the Baidu geocoder/place search, all on 127.0.0.1 (the names map there through stubs/server/hosts).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class StandInServer {
	static final Path DIR = Paths.get("stubs/server");
	final Backend b;
	final List<HttpServer> servers = new ArrayList<>();
	final List<String[]> places = new ArrayList<>();
	final byte[] apk = "stand-in APK".getBytes(StandardCharsets.UTF_8);

	StandInServer(int apiPort, int expressPort, int mapPort) throws IOException {
		b = new Backend(DIR);
		// Places: name|address|lat|lng|city
		for (String line : Files.readAllLines(DIR.resolve("places.txt"), StandardCharsets.UTF_8))
			if (!line.startsWith("#") && line.split("\\|").length == 5) places.add(line.split("\\|"));
		HttpServer api = serve(apiPort, "/", this::site);
		api.createContext("/Api/BankCard/", new BankCardBilling());
		serve(expressPort, "/handler/xcb.ashx", x -> json(x, b.express(params(x, null))));
		serve(mapPort, "/", this::map);
	}

	/** Starts on the ports the app uses: 7060 (API, photos, captcha, terms, APK), 9050 (lockers), 80 (map). */
	public static StandInServer start() throws IOException {
		return start(7060, 9050, 80);
	}

	public static StandInServer start(int apiPort, int expressPort, int mapPort) throws IOException {
		System.setProperty("java.awt.headless", "true");
		return new StandInServer(apiPort, expressPort, mapPort);
	}

	public void stop() {
		for (HttpServer s : servers) s.stop(0);
	}

	/** The last code texted to the phone: a verification code, a new password (FindPass) or an order's receipt code. */
	public String lastSmsCode(String phone) {
		synchronized (b) {
			return b.sms.get(phone);
		}
	}

	public String lastPicCode() {
		synchronized (b) {
			return b.lastPic;
		}
	}

	/** A parcel put in a locker for the user with this phone by the courier with courierPhone; returns its express_id. */
	public String putParcel(String phone, String courierPhone, String companyId, String expressNumber, String address,
			String doorNumber, int hoursAgo, boolean free) {
		return b.putParcel(phone, courierPhone, companyId, expressNumber, address, doorNumber, hoursAgo, free);
	}

	public void setBalance(String phone, String amount) {
		synchronized (b) {
			b.user(phone).put("_money", new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
		}
	}

	/** The courier deposit that GetPriceInfo answers as SiteDeposit. */
	public void setDeposit(String amount) {
		synchronized (b) {
			b.conf.setProperty("siteDeposit", amount);
		}
	}

	/** UserType "7" or "9" makes the user a locker courier (courier view of the parcels tab). */
	public void setUserType(String phone, String type) {
		synchronized (b) {
			b.user(phone).put("UserType", type);
		}
	}

	/** Staff approval of a courier (飞毛腿) application: IsDeliver "1", IsOk "1". */
	public void approveCourier(String phone) {
		synchronized (b) {
			Map<String, String> u = b.user(phone);
			u.put("IsDeliver", "1");
			u.put("IsOk", "1");
			u.put("StateRecTime", Backend.now());
			b.addNews(u.get("UserId"), "0", "0", b.conf.getProperty("managePhone"), "您的飞毛腿申请已通过审核");
		}
	}

	/** A field the server keeps for the user: "_cid" (ClientID of the last login or register), "_lat"/"_lng" (last SetPosition). */
	public String userField(String phone, String key) {
		synchronized (b) {
			return b.user(phone).get(key);
		}
	}

	/** A user registered the way RegisterUser does it (SMS and picture codes issued first). */
	public void addUser(String phone, String password) {
		synchronized (b) {
			b.api("GetMobileCode", Map.of("MobileNum", phone, "Type", "0"), null);
			Map<String, String> p = Map.of("MobileNum", phone, "Password", password, "MobileCode", b.sms.get(phone),
					"PicCode", b.newPicCode(phone), "ClientID", phone);
			b.api("RegisterUser", p, null);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[stand-in server] listening on 127.0.0.1:7060, 9050 and 80");
		Thread.sleep(Long.MAX_VALUE);
	}

	HttpServer serve(int port, String path, HttpHandler h) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), port), 0);
		s.createContext(path, x -> {
			try {
				h.handle(x);
			} catch (Exception e) {
				e.printStackTrace();
				if (x.getResponseCode() == -1) send(x, 500, "text/plain", new byte[0]);
			} finally {
				x.close();
			}
		});
		s.start();
		servers.add(s);
		return s;
	}

	void site(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Matcher m = Pattern.compile("/Api/(\\w+)\\.ashx").matcher(path);
		if (path.equals("/Api/GetPicCode.ashx")) {
			String cid = params(x, null).getOrDefault("ClientID", "");
			send(x, 200, "image/png", png(b.newPicCode(cid)));
		} else if (m.matches()) {
			byte[][] file = new byte[1][];
			JSONObject r = b.api(m.group(1), params(x, file), file[0]);
			if (r == null) send(x, 404, "text/plain", new byte[0]);
			else json(x, r);
		} else if (path.startsWith("/Files/UserPhotos/")) {
			byte[] f;
			synchronized (b) {
				f = b.files.get(path.substring(18));
			}
			send(x, f == null ? 404 : 200, "image/png", f == null ? new byte[0] : f);
		} else if (path.matches("/Htmls/(RegTerm|UserTerm|SiteTerm)\\.htm")) {
			send(x, 200, "text/html; charset=utf-8", Files.readAllBytes(DIR.resolve(path.substring(1))));
		} else if (path.equals(b.conf.getProperty("apkPath"))) {
			send(x, 200, "application/vnd.android.package-archive", apk);
		} else send(x, 404, "text/plain", new byte[0]);
	}

	/** Baidu geocoder (reverse: nearest place) and place search, from the places table. */
	void map(HttpExchange x) throws IOException {
		Map<String, String> p = params(x, null);
		String path = x.getRequestURI().getPath();
		JSONObject r = new JSONObject();
		// Baidu's reverse geocoder answers from its own map data; this stub instead picks the
		// places-table row nearest the given lat,lng and answers status 2 when the table is empty
		// or location is not a numeric lat,lng pair.
		if (path.startsWith("/geocoder/v2")) {
			String[] ll = p.getOrDefault("location", "").split(",");
			String[] best = null;
			double bd = Double.MAX_VALUE;
			for (String[] pl : places) {
				double d = ll.length == 2 ? Backend.num(Backend.km(ll[0], ll[1], pl[2], pl[3])) : Double.MAX_VALUE;
				if (d < bd) {
					bd = d;
					best = pl;
				}
			}
			if (best == null) {
				r.put("status", 2);
				r.put("message", "Parameter Invalid");
			} else {
				r.put("status", 0);
				JSONObject res = new JSONObject();
				res.put("location", location(ll[0], ll[1]));
				res.put("formatted_address", best[1]);
				// Only city is filled in here, where Baidu's addressComponent also carries fields
				// such as province, district and street.
				JSONObject comp = new JSONObject();
				comp.put("city", best[4]);
				res.put("addressComponent", comp);
				r.put("result", res);
			}
		} else if (path.startsWith("/place/v2/search")) {
			String q = p.getOrDefault("query", ""), region = p.getOrDefault("region", "");
			JSONArray a = new JSONArray();
			// Every row whose city and name or address contain the request strings comes back in
			// one list, where Baidu's place search ranks its own data and pages the results by
			// page_size and page_num.
			for (String[] pl : places)
				if ((pl[4].contains(region) || region.contains(pl[4])) && (pl[0].contains(q) || pl[1].contains(q))) {
					JSONObject o = new JSONObject();
					o.put("name", pl[0]);
					o.put("address", pl[1]);
					o.put("location", location(pl[2], pl[3]));
					a.add(o);
				}
			r.put("status", 0);
			r.put("message", "ok");
			r.put("total", a.size());
			r.put("results", a);
		} else {
			send(x, 404, "text/plain", new byte[0]);
			return;
		}
		json(x, r);
	}

	static JSONObject location(String lat, String lng) {
		JSONObject o = new JSONObject();
		o.put("lat", Double.valueOf(lat));
		o.put("lng", Double.valueOf(lng));
		return o;
	}

	static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	static void json(HttpExchange x, JSONObject r) throws IOException {
		send(x, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** Query and form fields; a multipart file part goes to file[0], its file name to the field of its part name. */
	static Map<String, String> params(HttpExchange x, byte[][] file) throws IOException {
		Map<String, String> p = new HashMap<>();
		form(x.getRequestURI().getRawQuery(), p);
		byte[] body = x.getRequestBody().readAllBytes();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/form-data") && bm.find()) {
			byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] all = new byte[body.length + 2];
			all[0] = '\r';
			all[1] = '\n';
			System.arraycopy(body, 0, all, 2, body.length);
			for (int at = indexOf(all, delim, 0), next; at >= 0; at = next) {
				int start = at + delim.length + 2;
				next = indexOf(all, delim, start);
				if (next < 0) break;
				int hEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				String head = new String(all, start, hEnd - start, StandardCharsets.UTF_8);
				String name = attr(head, "name"), fileName = attr(head, "filename");
				byte[] data = Arrays.copyOfRange(all, hEnd + 4, next);
				if (fileName == null) p.put(name, new String(data, StandardCharsets.UTF_8));
				else if (file != null) {
					p.put(name, fileName);
					file[0] = data;
				}
			}
		} else form(new String(body, StandardCharsets.UTF_8), p);
		return p;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("; " + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] a, byte[] k, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - k.length; i++) {
			for (int j = 0; j < k.length; j++) if (a[i + j] != k[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** The digits drawn as seven-segment figures (no fonts needed). */
	static byte[] png(String digits) throws IOException {
		int[] seg = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
		BufferedImage img = new BufferedImage(20 * digits.length() + 10, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x1A237E));
		for (int i = 0; i < digits.length(); i++) {
			int s = seg[digits.charAt(i) - '0'], x = 8 + 20 * i, y = 6, w = 14, h = 24, t = 3;
			int[][] r = { { x, y, w, t }, { x + w - t, y, t, h / 2 }, { x + w - t, y + h / 2, t, h / 2 },
					{ x, y + h - t, w, t }, { x, y + h / 2, t, h / 2 }, { x, y, t, h / 2 }, { x, y + (h - t) / 2, w, t } };
			for (int k = 0; k < 7; k++) if ((s >> k & 1) != 0) g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
