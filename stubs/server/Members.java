/*
 * Stands in for the member service (members seeded from data/members.json, kept in memory; the session cookie
 * SID is set with Domain=.example, so a login made here is known on every host):
 *   POST https://photobook.example/AppService/Login           form Username, Password (LOGIN)
 *        -> {"status":"0","message":"","data":{"userName","profileType","storeType","payType","delveryTypeSusr6",
 *            "storerAvailableAmount"}}, or {"status":"1","message":"…"}
 *   POST https://photobook.example/AppService/GetUserProfile  no body, login cookie (GET_USER_PROFILE)
 *        -> {"status":"0","message":"","data":{"status","name","alias","gender","birth","primaryCellPhoneNumber",
 *            "phoneNumber","primaryEmail","otherEmails","zip","country","state","locality","area","street",
 *            "availableAmount"}}, or {"status":"1","message":"…"} without a login
 *   GET  https://photobook.example/Home/Captcha, https://photo-editor.example/Home/Captcha?r=
 *        a 120x40 PNG of a 4-digit code kept in the session: digit i is drawn in seven-segment style in the cell
 *        x 30i..30i+29, segments a (top) b (upper right) c (lower right) d (bottom) e (lower left) f (upper left)
 *        g (middle) are dark rectangles centred at (15,6) (24,13) (24,27) (15,34) (6,27) (6,13) (15,20) of the cell
 *   POST https://photobook.example/AppService/CheckDupName    form Username -> {"status":"0"} free, else "1"
 *   POST https://photobook.example/AppService/Signup          form Username, Password, ConfirmPassword, CellPhoneNumber,
 *        Email, ValidationCode, IsSubscribe, IsAgreePolicy -> {"status":"success"} or {"status":"error","message"}
 *   POST https://photo-editor.example/AppService/ApiContactUs?Name=&PhoneNumber=&Email=&Content=&Code=
 *        -> {"status":"0","message"} (message kept) or {"status":"1","message"}
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class Members {
	static final Map<String, Map<String, Object>> MEMBERS = new ConcurrentHashMap<>();
	static final List<Map<String, Object>> MESSAGES = new CopyOnWriteArrayList<>();
	static final SecureRandom RANDOM = new SecureRandom();
	static final String[] PROFILE = {"name", "alias", "gender", "birth", "primaryCellPhoneNumber", "phoneNumber",
			"primaryEmail", "otherEmails", "zip", "country", "state", "locality", "area", "street"};

	static void load() throws Exception {
		for (Object m : (List<Object>) Main.readData("members.json")) {
			Map<String, Object> member = (Map<String, Object>) m;
			MEMBERS.put(((String) member.get("userName")).toLowerCase(), member);
		}
	}

	/** The member logged in on this request's session, or null. */
	static Map<String, Object> current(Main.Req r) {
		Map<String, Object> s = r.existingSession();
		return s == null ? null : (Map<String, Object>) s.get("member");
	}

	static double balance(Map<String, Object> m) {
		return ((Number) m.get("balance")).doubleValue();
	}

	static boolean handle(Main.Req r) throws Exception {
		if (r.is("/AppService/Login")) {
			Map<String, Object> m = r.p("Username") == null ? null : MEMBERS.get(r.p("Username").trim().toLowerCase());
			if (m == null || !m.get("password").equals(r.p("Password"))) {
				r.json(Main.map("status", "1", "message", "用户名或密码错误"));
			} else {
				r.session().put("member", m);
				r.json(Main.map("status", "0", "message", "", "data", Main.map("userName", m.get("userName"),
						"profileType", m.get("profileType"), "storeType", m.get("storeType"), "payType", m.get("payType"),
						"delveryTypeSusr6", m.get("delveryTypeSusr6"), "storerAvailableAmount", Main.money(balance(m)))));
			}
			return true;
		}
		if (r.is("/AppService/GetUserProfile")) {
			Map<String, Object> m = current(r);
			if (m == null) {
				r.json(Main.map("status", "1", "message", "请先登录"));
				return true;
			}
			Map<String, Object> data = Main.map("status", "0");
			Map<String, Object> profile = (Map<String, Object>) m.get("profile");
			for (String k : PROFILE) data.put(k, profile.getOrDefault(k, ""));
			data.put("availableAmount", Main.money(balance(m)));
			r.json(Main.map("status", "0", "message", "", "data", data));
			return true;
		}
		if (r.is("/Home/Captcha")) {
			String code = String.format("%04d", RANDOM.nextInt(10000));
			r.session().put("captcha", code);
			r.send(200, "image/png", captcha(code));
			return true;
		}
		if (r.is("/AppService/CheckDupName")) {
			String name = r.p("Username") == null ? "" : r.p("Username").trim();
			boolean taken = name.isEmpty() || MEMBERS.containsKey(name.toLowerCase());
			r.json(taken ? Main.map("status", "1", "message", "用户名已被使用") : Main.map("status", "0", "message", ""));
			return true;
		}
		if (r.is("/AppService/Signup")) {
			String error = signup(r);
			r.json(error == null ? Main.map("status", "success") : Main.map("status", "error", "message", error));
			return true;
		}
		if (r.is("/AppService/ApiContactUs")) {
			String error = !codeMatches(r, r.p("Code")) ? "验证码错误"
					: blank(r.p("Name")) || blank(r.p("Content")) ? "请填写姓名和内容" : null;
			if (error != null) {
				r.json(Main.map("status", "1", "message", error));
				return true;
			}
			MESSAGES.add(Main.map("Name", r.p("Name"), "PhoneNumber", r.p("PhoneNumber"), "Email", r.p("Email"),
					"Content", r.p("Content"), "Date", new Date().toString()));
			r.existingSession().remove("captcha");
			System.out.println("contact message " + MESSAGES.size() + " from " + r.p("Name") + ": " + r.p("Content"));
			r.json(Main.map("status", "0", "message", "留言已送出"));
			return true;
		}
		return false;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean codeMatches(Main.Req r, String code) {
		Map<String, Object> s = r.existingSession();
		return s != null && code != null && code.trim().equals(s.get("captcha"));
	}

	static String signup(Main.Req r) {
		String name = r.p("Username") == null ? "" : r.p("Username").trim(), pw = r.p("Password");
		if (!codeMatches(r, r.p("ValidationCode"))) return "验证码错误";
		if (name.isEmpty() || blank(pw)) return "请填写用户名和密码";
		if (!pw.equals(r.p("ConfirmPassword"))) return "两次输入的密码不一致";
		if (!"true".equals(r.p("IsAgreePolicy"))) return "请同意会员条款";
		Map<String, Object> profile = Main.map("name", name, "alias", "", "gender", "", "birth", "",
				"primaryCellPhoneNumber", r.p("CellPhoneNumber"), "phoneNumber", "", "primaryEmail", r.p("Email"),
				"otherEmails", "", "zip", "", "country", "", "state", "", "locality", "", "area", "", "street", "");
		Map<String, Object> m = Main.map("userName", name, "password", pw, "profileType", "1", "storeType", "20151R",
				"payType", "0", "delveryTypeSusr6", "0", "balance", 0.0, "subscribe", r.p("IsSubscribe"),
				"profile", profile);
		if (MEMBERS.putIfAbsent(name.toLowerCase(), m) != null) return "用户名已被使用";
		r.existingSession().remove("captcha");
		return null;
	}

	/** Segments of each digit, bits a..g from 0. */
	static final int[] DIGITS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
	static final int[][] SEGMENTS = {{15, 6, 14, 4}, {24, 13, 4, 12}, {24, 27, 4, 12}, {15, 34, 14, 4},
			{6, 27, 4, 12}, {6, 13, 4, 12}, {15, 20, 14, 4}}; // centre x, centre y, width, height

	static byte[] captcha(String code) throws Exception {
		BufferedImage img = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xf2f2e6));
		g.fillRect(0, 0, 120, 40);
		g.setColor(new Color(0x202060));
		for (int i = 0; i < 4; i++) {
			int bits = DIGITS[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				int[] seg = SEGMENTS[s];
				if ((bits >> s & 1) == 1) g.fillRect(30 * i + seg[0] - seg[2] / 2, seg[1] - seg[3] / 2, seg[2], seg[3]);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
