/*
 * Replacement for the app's web servers (printshop, photobook, photo-editor, editor-service, back.editor-service,
 * shop, service, api, editor, editor.shop and app .example): one JDK HttpServer on ports 80 and 8080 and an
 * HttpsServer on 443 (keystore made by stubs/start.sh). Requests go to the handlers in HANDLERS in turn; the first
 * that takes one answers it. Data is kept in memory, seeded from stubs/data. Also: form, query and multipart parsing,
 * a cookie session (Domain=.example, so one login serves every host), a small JSON reader/writer and placeholder images.
 * Run: java Main <data dir> <keystore>   (stubs/start.sh does it).
 */
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class Main {
	interface Handler { boolean handle(Req r) throws Exception; }

	/** Each handler answers the requests it knows and returns true. */
	static final List<Handler> HANDLERS = new ArrayList<>(List.of(Products::handle, Members::handle, Books::handle,
			Orders::handle, Templates::handle, Main::images));

	static Path DATA;
	static final Map<String, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		DATA = Paths.get(args[0]);
		Products.load();
		Members.load();
		Books.load();
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(args[1])) { ks.load(in, pw); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		List<HttpServer> servers = List.of(HttpServer.create(new InetSocketAddress(80), 50),
				HttpServer.create(new InetSocketAddress(8080), 50), https);
		for (HttpServer s : servers) {
			s.createContext("/", Main::dispatch);
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		System.out.println("stub server up on 80, 8080, 443");
	}

	static void dispatch(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			boolean done = false;
			for (Handler h : HANDLERS) if (done = h.handle(r)) break;
			if (!done) r.send(404, "text/plain", "not found".getBytes());
			System.out.println(r.method + " " + r.host + ex.getRequestURI() + " " + ex.getResponseCode());
		} catch (Throwable t) {
			t.printStackTrace();
			try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
		} finally {
			ex.close();
		}
	}

	// ---- placeholder images: /images/<kind>/<name> for the names the data gives (a solid colour from the name)
	static final Set<String> IMAGE_NAMES = ConcurrentHashMap.newKeySet();

	static boolean images(Req r) throws IOException {
		if (!r.path.startsWith("/images/")) return false;
		String name = r.path.substring("/images/".length());
		if (!IMAGE_NAMES.contains(name)) return false;
		r.send(200, name.endsWith(".png") ? "image/png" : "image/jpeg", solidImage(name, 400, 300));
		return true;
	}

	static byte[] solidImage(String seed, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((seed.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, seed.endsWith(".png") ? "png" : "jpg", out);
		return out.toByteArray();
	}

	// ---- JSON
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, o);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static void writeJson(StringBuilder sb, Object o) {
		if (o == null) sb.append("null");
		else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				sb.append(sep);
				writeJson(sb, e.getKey());
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object v : (Collection<Object>) o) { sb.append(sep); writeJson(sb, v); sep = ","; }
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) sb.append(o);
		else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}

	/** Ordered map from key, value pairs. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Reads JSON into LinkedHashMap, ArrayList, String, Double, Boolean and null. */
	static Object parseJson(String s) {
		int[] pos = {0};
		return parseValue(s, pos);
	}

	static Object readData(String file) throws IOException {
		return parseJson(new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8));
	}

	private static Object parseValue(String s, int[] p) {
		skip(s, p);
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') { p[0]++; return m; }
			while (true) {
				String k = (String) parseValue(s, p);
				skip(s, p);
				p[0]++; // ':'
				m.put(k, parseValue(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == '}') return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') { p[0]++; return l; }
			while (true) {
				l.add(parseValue(s, p));
				skip(s, p);
				if (s.charAt(p[0]++) == ']') return l;
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			p[0]++;
			while ((c = s.charAt(p[0]++)) != '"') {
				if (c == '\\') {
					c = s.charAt(p[0]++);
					if (c == 'n') c = '\n';
					else if (c == 't') c = '\t';
					else if (c == 'u') { c = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16); p[0] += 4; }
				}
				sb.append(c);
			}
			return sb.toString();
		}
		int start = p[0];
		while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) p[0]++;
		String word = s.substring(start, p[0]);
		if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
		if (word.equals("null")) return null;
		return Double.valueOf(word);
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** One request: parsed query, form or multipart body, cookie session, and ways to answer. */
	static class Req {
		final HttpExchange ex;
		final String method, host, path;
		final Map<String, String> query, form = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		byte[] body;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
			path = ex.getRequestURI().getPath();
			query = parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null) return;
			if (type.startsWith("application/x-www-form-urlencoded")) {
				// Escapes are read as UTF-8 unless the form says it is ISO-8859-1.
				form.putAll(parseForm(new String(body, StandardCharsets.ISO_8859_1),
						type.toLowerCase().contains("iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				parseMultipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			}
		}

		static Map<String, String> parseForm(String s, java.nio.charset.Charset cs) {
			Map<String, String> m = new HashMap<>();
			if (s == null || s.isEmpty()) return m;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
				m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
			}
			return m;
		}

		private void parseMultipart(String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, sep, 0);
			while (at >= 0) {
				int headStart = at + sep.length + 2;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(), headStart);
				int next = indexOf(body, sep, headStart);
				if (headEnd < 0 || next < 0) break;
				String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
				if (head.contains("filename=\"")) {
					files.put(name, content);
					fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				} else form.put(name, new String(content, StandardCharsets.UTF_8));
				at = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** A form field, else a query parameter. */
		String p(String name) {
			String v = form.get(name);
			return v != null ? v : query.get(name);
		}

		boolean is(String p) {
			return path.equalsIgnoreCase(p);
		}

		/** The session named by the SID cookie, made (and set as a cookie for every .example host) when absent. */
		Map<String, Object> session() {
			Map<String, Object> s = existingSession();
			if (s != null) return s;
			String id = UUID.randomUUID().toString();
			s = new ConcurrentHashMap<>();
			SESSIONS.put(id, s);
			ex.getResponseHeaders().add("Set-Cookie", "SID=" + id + "; Domain=.example; Path=/");
			return s;
		}

		Map<String, Object> existingSession() {
			for (String line : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : line.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("SID") && SESSIONS.containsKey(kv[1])) return SESSIONS.get(kv[1]);
				}
			return null;
		}

		void send(int code, String type, byte[] data) throws IOException {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			if (data.length > 0) ex.getResponseBody().write(data);
		}

		void json(Object o) throws IOException {
			send(200, "application/json; charset=utf-8", Main.json(o).getBytes(StandardCharsets.UTF_8));
		}

		void text(int code, String type, String s) throws IOException {
			send(code, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}
}
