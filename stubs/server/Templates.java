/*
 * Templates stand-in for the editor's template service (editor.shop, editor and app .example):
 * - /product/app/xml/template.php?producttemplate=<file>, clip.php, background.php and fonts.php serve the XMLs in
 *   stubs/data/template (template files, the clip and background catalogues, the fonts list);
 * - /template/<pack>/zoom/<name>_<NN>.<ext> draws a placeholder (one solid shape in a colour from the name) at NN % of
 *   the full size that the templates, catalogues or the app's calendar CSV give for <pack>/<name>.<ext>;
 * - /renderTextv2/renderSVG draws the Base64 text in the named font, size, colours, stroke and orientation on a
 *   transparent PNG. The fonts that fonts.xml names are copies of fonts the machine has (Debian fonts-wqy-zenhei for CJK,
 *   fonts-dejavu-core), made under stubs/certs/fonts/.
 */
import java.awt.*;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

class Templates {
	/** fonts.xml names and the machine's fonts they are copies of. */
	static final String[][] MACHINE_FONTS = {
			{"zhonghei.ttf", "/usr/share/fonts/truetype/wqy/wqy-zenhei.ttc"},
			{"DejaVuSans.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"},
			{"DejaVuSerif.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf"}};
	/** "pack/file" -> {width, height}, and the kind of resource (background, clip, mask, ab). */
	static final Map<String, int[]> SIZES = new HashMap<>();
	static final Map<String, String> KINDS = new HashMap<>();
	static final Map<String, Font> FONTS = new HashMap<>();
	static Path dir;

	static synchronized void load() throws Exception {
		if (dir != null) return;
		Path d = Main.DATA.resolve("template");
		try (DirectoryStream<Path> xmls = Files.newDirectoryStream(d, "*.xml")) {
			for (Path x : xmls) {
				NodeList packs = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(x.toFile()).getElementsByTagName("pack");
				for (int i = 0; i < packs.getLength(); i++) {
					Element pack = (Element) packs.item(i);
					for (Node n = pack.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (!(n instanceof Element)) continue;
						Element e = (Element) n;
						if (e.getTagName().equals("frame")) {
							add(pack.getAttribute("name"), e.getAttribute("mask"), e, "mask");
							add(pack.getAttribute("name"), e.getAttribute("ab"), e, "ab");
						} else add(pack.getAttribute("name"), e.getTextContent().trim(), e, e.getTagName());
					}
				}
			}
		}
		// The calendar clips the app picks from its asset CSV (no,svgfile,width,height) into pack pcal_<cc>.
		try (DirectoryStream<Path> csvs = Files.newDirectoryStream(Main.DATA.resolve("../../src/main/assets/calendar"), "calendar_*.csv")) {
			for (Path csv : csvs) {
				String pack = "pcal_" + csv.getFileName().toString().replaceAll("calendar_|\\.csv", "");
				for (String line : Files.readAllLines(csv)) {
					String[] f = line.split(",");
					SIZES.put(pack + "/" + f[1].replace("svg", "png"), new int[] {Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim())});
					KINDS.put(pack + "/" + f[1].replace("svg", "png"), "clip");
				}
			}
		}
		Path fontDir = Paths.get("certs/fonts");
		Files.createDirectories(fontDir);
		for (String[] f : MACHINE_FONTS) {
			Path copy = fontDir.resolve(f[0]);
			if (!Files.exists(copy) && Files.exists(Paths.get(f[1]))) Files.copy(Paths.get(f[1]), copy);
			if (Files.exists(copy)) FONTS.put(f[0].substring(0, f[0].lastIndexOf('.')), Font.createFont(Font.TRUETYPE_FONT, copy.toFile()));
		}
		dir = d;
	}

	private static void add(String pack, String file, Element e, String kind) {
		if (file.isEmpty() || e.getAttribute("width").isEmpty()) return;
		SIZES.put(pack + "/" + file, new int[] {(int) Double.parseDouble(e.getAttribute("width")), (int) Double.parseDouble(e.getAttribute("height"))});
		KINDS.put(pack + "/" + file, kind);
	}

	static boolean handle(Main.Req r) throws Exception {
		load();
		if (r.host.equals("editor.shop.example") && r.path.startsWith("/product/app/xml/")) {
			String php = r.path.substring("/product/app/xml/".length());
			String file = php.equals("template.php") ? r.query.get("producttemplate")
					: php.equals("clip.php") || php.equals("background.php") || php.equals("fonts.php") ? php.replace(".php", ".xml") : null;
			if (file == null || !file.matches("[\\w.-]+\\.xml") || !Files.exists(dir.resolve(file))) return false;
			r.send(200, "text/xml; charset=utf-8", Files.readAllBytes(dir.resolve(file)));
			return true;
		}
		if (r.path.startsWith("/template/") && r.host.matches("(app|editor|editor\\.shop)\\.example")) {
			return zoomImage(r);
		}
		if (r.path.equals("/renderTextv2/renderSVG") && r.host.matches("(app|editor)\\.example")) {
			r.send(200, "image/png", renderText(r.ex.getRequestURI().getRawQuery()));
			return true;
		}
		return false;
	}

	/** /template/<pack>/zoom/<name>_<NN>.<ext>: the resource <pack>/<name>.<ext> at NN %. */
	static boolean zoomImage(Main.Req r) throws IOException {
		String[] parts = r.path.substring("/template/".length()).split("/zoom/");
		if (parts.length != 2) return false;
		String file = parts[1];
		int us = file.lastIndexOf('_'), dot = file.lastIndexOf('.');
		if (us < 0 || dot < us) return false;
		String key = parts[0] + "/" + file.substring(0, us) + file.substring(dot);
		int[] size = SIZES.get(key);
		if (size == null || !file.substring(us + 1, dot).matches("\\d+")) return false;
		double zoom = Integer.parseInt(file.substring(us + 1, dot)) / 100.0;
		int w = Math.max(1, (int) Math.round(size[0] * zoom)), h = Math.max(1, (int) Math.round(size[1] * zoom));
		boolean png = file.endsWith(".png");
		BufferedImage img = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		String kind = KINDS.get(key);
		g.setColor(kind.equals("mask") ? Color.BLACK : Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, 0.9f));
		if (!png || kind.equals("background")) g.fillRect(0, 0, w, h);
		else if (kind.equals("ab")) {
			// The border drawn over a pack frame's photo: a ring along the mask's oval.
			float b = Math.max(1, Math.min(w, h) / 25f);
			g.setStroke(new BasicStroke(b));
			g.drawOval((int) (b / 2), (int) (b / 2), (int) (w - b), (int) (h - b));
		} else g.fillOval(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, png ? "png" : "jpg", out);
		r.send(200, png ? "image/png" : "image/jpeg", out.toByteArray());
		return true;
	}

	/**
	 * textsizea, textAlign, fonta, useStroke, strokeWidth, strokeColor and textcolora (Base64 "#rrggbb"), content (URL
	 * encoded Base64 UTF-8), vertical ("1": columns from right to left). Lines are split at '\n'.
	 */
	static byte[] renderText(String rawQuery) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.put(pair.substring(0, i), pair.substring(i + 1));
		}
		Base64.Decoder b64 = Base64.getMimeDecoder();
		String content = new String(b64.decode(URLDecoder.decode(q.getOrDefault("content", ""), "UTF-8")), StandardCharsets.UTF_8);
		Color color = Color.decode(new String(b64.decode(q.getOrDefault("textcolora", "IzAwMDAwMA==")), StandardCharsets.UTF_8).trim());
		Color strokeColor = Color.decode(new String(b64.decode(q.getOrDefault("strokeColor", "I2ZmZmZmZg==")), StandardCharsets.UTF_8).trim());
		float stroke = "1".equals(q.get("useStroke")) ? Float.parseFloat(q.getOrDefault("strokeWidth", "0")) : 0;
		boolean vertical = "1".equals(q.get("vertical"));
		String align = q.getOrDefault("textAlign", "left");
		Font font = FONTS.getOrDefault(q.get("fonta"), FONTS.getOrDefault("zhonghei", new Font(Font.SANS_SERIF, Font.PLAIN, 1))).deriveFont(Float.parseFloat(q.getOrDefault("textsizea", "48")));

		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.createGraphics().getFontMetrics(font);
		String[] lines = content.split("\n", -1);
		int lineH = fm.getAscent() + fm.getDescent(), cellW = fm.charWidth('\u6587'), longest = 1;
		for (String l : lines) longest = Math.max(longest, vertical ? l.codePointCount(0, l.length()) : fm.stringWidth(l));
		int pad = (int) Math.ceil(stroke) + 2;
		int w = (vertical ? lines.length * cellW : longest) + 2 * pad;
		int h = (vertical ? longest * lineH : lines.length * lineH) + 2 * pad;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < lines.length; i++) {
			if (vertical) {
				int x = w - pad - (i + 1) * cellW, y = pad + fm.getAscent();
				for (int cp : lines[i].codePoints().toArray()) {
					String ch = new String(Character.toChars(cp));
					draw(g, font, ch, x + (cellW - fm.stringWidth(ch)) / 2, y, color, strokeColor, stroke);
					y += lineH;
				}
			} else {
				int lw = fm.stringWidth(lines[i]);
				int x = align.equals("center") ? (w - lw) / 2 : align.equals("right") ? w - pad - lw : pad;
				draw(g, font, lines[i], x, pad + i * lineH + fm.getAscent(), color, strokeColor, stroke);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void draw(Graphics2D g, Font font, String s, int x, int y, Color color, Color strokeColor, float stroke) {
		if (s.isEmpty()) return;
		Shape outline = new TextLayout(s, font, g.getFontRenderContext()).getOutline(AffineTransform.getTranslateInstance(x, y));
		if (stroke > 0) {
			g.setColor(strokeColor);
			g.setStroke(new BasicStroke(stroke * 2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.draw(outline);
		}
		g.setColor(color);
		g.fill(outline);
	}
}
