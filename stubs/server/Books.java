/*
 * Stands in for the book (saved work) service and the published-works gallery. Books are kept in memory with their
 * product, owner (the logged-in member, if any), saved template XML and uploaded photos; data/published.json seeds
 * works of other members.
 *   POST https://editor-service.example/AppService/CreateBook        (CREATE_BOOK_ID) form ProductID, ProductClassID,
 *        MainClassID, Name, and BookID to keep the id of a work saved before -> {"status":"0","message":"","BookID":"1027"}
 *   POST https://editor-service.example/AppService/UploadBookImage   (UPLOAD_BOOK_IMAGES) multipart bookid, mode
 *        ("photo"), file1
 *        -> {"status":"0","message":"","FileName":"upload/1027/p3.jpg"}: the frame content; the file is then served at
 *        http://app.example/<FileName>, http://editor.example/<FileName> (any host); ".../null" and unknown give 404
 *   POST https://editor-service.example/AppService/SetXml            (SET_XML_V2) form bookid, xml -> {"status":"0"}
 *   POST https://editor-service.example/AppService/GetXml            (GET_XML_V2) form bookid -> the saved XML, or 404
 *   GET  https://printshop.example/AppService/GetPublishData?page=0&recordsPerPage=20   saved and seeded works, newest
 *        first, pages from 0 -> {"status":"0","data":{"TotalItems":"27","Portfolio":[{"Thumbnail","BookID","Name",
 *        "UserName","IsButterflyBook"}]}}
 *   GET  https://printshop.example/Product/TemplatePreview?bookID=    an HTML page of the book's pages
 */
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unchecked")
public class Books {
	static final Map<String, Map<String, Object>> BOOKS = new ConcurrentHashMap<>();
	static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
	static final AtomicInteger NEXT_ID = new AtomicInteger(1001), NEXT_FILE = new AtomicInteger(1);

	static void load() throws Exception {
		for (Object o : (List<Object>) Main.readData("published.json")) {
			Map<String, Object> seed = (Map<String, Object>) o;
			Map<String, Object> b = newBook((String) seed.get("ProductID"), (String) seed.get("Name"),
					(String) seed.get("UserName"));
			b.put("xml", "");
			int pages = ((Number) seed.get("pages")).intValue();
			for (int i = 0; i < pages; i++) {
				String name = "published/" + b.get("id") + "_" + i + ".jpg";
				Main.IMAGE_NAMES.add(name);
				((Map<Integer, String>) b.get("thumbs")).put(i, "images/" + name);
			}
		}
	}

	static Map<String, Object> newBook(String productId, String name, String owner) {
		Map<String, Object> product = Products.product(productId);
		String id = String.valueOf(NEXT_ID.getAndIncrement());
		Map<String, Object> b = new ConcurrentHashMap<>();
		Main.map("id", id, "productId", productId, "name", name, "owner", owner, "created", System.currentTimeMillis(),
				"photos", Collections.synchronizedList(new ArrayList<String>()), "thumbs", new ConcurrentSkipMap())
				.forEach((k, v) -> { if (v != null) b.put(k, v); }); // a guest's book has no owner
		if (product != null) {
			b.put("productClassId", product.get("ProductClassID"));
			b.put("mainClassId", product.get("MainClassID"));
		}
		BOOKS.put(id, b);
		return b;
	}

	static class ConcurrentSkipMap extends java.util.concurrent.ConcurrentSkipListMap<Integer, String> { }

	/** The picture that stands for a book: its first page thumbnail, else its first photo, else none. */
	static String cover(Map<String, Object> b) {
		Map<Integer, String> thumbs = (Map<Integer, String>) b.get("thumbs");
		List<String> photos = (List<String>) b.get("photos");
		return !thumbs.isEmpty() ? thumbs.values().iterator().next() : photos.isEmpty() ? null : photos.get(0);
	}

	static boolean handle(Main.Req r) throws Exception {
		if (r.is("/AppService/CreateBook")) {
			Map<String, Object> member = Members.current(r);
			Map<String, Object> b = r.p("BookID") == null ? null : BOOKS.get(r.p("BookID"));
			if (Products.product(r.p("ProductID")) == null) {
				r.json(Main.map("status", "1", "message", "无此商品"));
				return true;
			}
			if (b == null) b = newBook(r.p("ProductID"), r.p("Name"), member == null ? null : (String) member.get("userName"));
			else if (r.p("Name") != null) b.put("name", r.p("Name"));
			r.json(Main.map("status", "0", "message", "", "BookID", b.get("id")));
			return true;
		}
		if (r.is("/AppService/UploadBookImage")) {
			Map<String, Object> b = r.p("bookid") == null ? null : BOOKS.get(r.p("bookid"));
			byte[] file = r.files.get("file1");
			if (b == null || file == null || file.length == 0) {
				r.json(Main.map("status", "1", "message", b == null ? "无此作品" : "没有文件"));
				return true;
			}
			String fileName = r.fileNames.get("file1");
			String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
			String path = "upload/" + b.get("id") + "/p" + NEXT_FILE.getAndIncrement() + ext;
			FILES.put(path, file);
			((List<String>) b.get("photos")).add(path);
			r.json(Main.map("status", "0", "message", "", "FileName", path));
			return true;
		}
		if (r.path.startsWith("/upload/")) {
			byte[] file = FILES.get(r.path.substring(1));
			if (file == null) return false;
			r.send(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", file);
			return true;
		}
		if (r.is("/AppService/SetXml")) {
			Map<String, Object> b = r.p("bookid") == null ? null : BOOKS.get(r.p("bookid"));
			if (b == null || Members.blank(r.p("xml"))) {
				r.json(Main.map("status", "1", "message", b == null ? "无此作品" : "没有内容"));
				return true;
			}
			b.put("xml", r.p("xml"));
			b.put("saved", System.currentTimeMillis());
			r.json(Main.map("status", "0", "message", ""));
			return true;
		}
		if (r.is("/AppService/GetXml")) {
			Map<String, Object> b = r.p("bookid") == null ? null : BOOKS.get(r.p("bookid"));
			String xml = b == null ? null : (String) b.get("xml");
			if (xml == null || xml.isEmpty()) r.text(404, "text/plain", "no such book");
			else r.text(200, "text/xml", xml);
			return true;
		}
		if (r.is("/AppService/GetPublishData")) {
			publishData(r);
			return true;
		}
		if (r.is("/Product/TemplatePreview")) {
			preview(r);
			return true;
		}
		return false;
	}

	static void publishData(Main.Req r) throws Exception {
		int page, size;
		try {
			page = Integer.parseInt(r.p("page"));
			size = r.p("recordsPerPage") == null ? 20 : Integer.parseInt(r.p("recordsPerPage"));
		} catch (NumberFormatException e) {
			r.json(Main.map("status", "1", "message", "page?"));
			return;
		}
		List<Map<String, Object>> works = new ArrayList<>();
		for (Map<String, Object> b : BOOKS.values()) if (b.containsKey("xml")) works.add(b);
		works.sort((a, b) -> Integer.parseInt((String) b.get("id")) - Integer.parseInt((String) a.get("id")));
		List<Object> out = new ArrayList<>();
		for (int i = page * size; i >= 0 && i < works.size() && i < (page + 1) * size; i++) {
			Map<String, Object> b = works.get(i);
			String cover = cover(b);
			if (cover == null) {
				cover = "images/published/" + b.get("id") + ".jpg";
				Main.IMAGE_NAMES.add(cover.substring("images/".length()));
			}
			out.add(Main.map("Thumbnail", "https://printshop.example/" + cover, "BookID", b.get("id"),
					"Name", b.get("name") == null ? "" : b.get("name"), "UserName", b.get("owner") == null ? "" : b.get("owner"),
					"IsButterflyBook", String.valueOf("21XHBHP".equals(b.get("productClassId")))));
		}
		r.json(Main.map("status", "0", "message", "", "data",
				Main.map("TotalItems", String.valueOf(works.size()), "Portfolio", out)));
	}

	static void preview(Main.Req r) throws Exception {
		Map<String, Object> b = r.p("bookID") == null ? null : BOOKS.get(r.p("bookID"));
		if (b == null) {
			r.text(404, "text/html", "<html><body><p>没有这个作品</p></body></html>");
			return;
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
		String name = esc(b.get("name") == null ? "" : (String) b.get("name"));
		html.append(name).append("</title></head><body><h3>").append(name).append("</h3>\n");
		Collection<String> pages = ((Map<Integer, String>) b.get("thumbs")).values();
		if (pages.isEmpty()) pages = (List<String>) b.get("photos");
		int n = 0;
		for (String p : pages)
			html.append("<div class=\"page\"><img src=\"http://printshop.example/").append(p)
					.append("\" width=\"100%\"><p>").append(++n).append("</p></div>\n");
		r.text(200, "text/html", html.append("</body></html>").toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
