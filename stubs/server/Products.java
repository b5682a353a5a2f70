/*
 * Stands in for the product catalogue and price services:
 *   GET  https://printshop.example/AppService/GetProducts          product classes, items and templates (data/products.json)
 *   GET  https://api.example/coedition/product/getprice?productid=&storertypeid=&quantity=&sd=&format=json
 *        -> {"UnitPrice":"68.38"}: the product's price for that quantity (tiers in data) times the store type's factor
 *   POST https://editor-service.example/AppService/Info             app version (data/info.json)
 * Images that the data names are served as solid placeholders under https://printshop.example/images/<kind>/.
 */
import java.util.*;

@SuppressWarnings("unchecked")
public class Products {
	static final String IMG = "https://printshop.example/images/";
	static Map<String, Object> catalogue;

	static void load() throws Exception {
		catalogue = (Map<String, Object>) Main.readData("products.json");
		for (Map<String, Object> c : list("mainClasses")) Main.IMAGE_NAMES.add("main/" + c.get("ImgUrl"));
		for (Map<String, Object> p : list("items")) {
			Main.IMAGE_NAMES.add("items/" + p.get("ImgUrl"));
			for (Object d : (List<Object>) p.get("ImgDetailUrls")) Main.IMAGE_NAMES.add("items/" + d);
		}
		for (Map<String, Object> t : list("templates")) Main.IMAGE_NAMES.add("templates/" + t.get("ImgUrl"));
	}

	static List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) catalogue.get(key);
	}

	static Map<String, Object> product(String productId) {
		for (Map<String, Object> p : list("items")) if (p.get("ProductID").equals(productId)) return p;
		return null;
	}

	/** The unit price before tax: the product's tier for the quantity, times the store type's factor; null if unknown. */
	static Double unitPrice(String productId, String storeType, int quantity) {
		Map<String, Object> p = product(productId);
		if (p == null || quantity < 1) return null;
		double price = 0;
		for (Object tier : (List<Object>) p.get("prices")) {
			List<Object> t = (List<Object>) tier;
			if (quantity >= ((Double) t.get(0)).intValue()) price = (Double) t.get(1);
		}
		Object factor = ((Map<String, Object>) catalogue.get("storeTypes")).get(storeType);
		return Main.round2(price * (factor == null ? 1.0 : (Double) factor));
	}

	static boolean handle(Main.Req r) throws Exception {
		if (r.is("/AppService/GetProducts")) {
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> p : list("items")) {
				Map<String, Object> item = new LinkedHashMap<>(p);
				item.remove("prices");
				items.add(item);
			}
			r.json(Main.map("status", "0", "message", "", "data", Main.map(
					"ProductMainClassBaseUrl", IMG + "main/", "ProductItemsBaseUrl", IMG + "items/",
					"ProductTemplateBaseUrl", IMG + "templates/", "ProductMainClass", list("mainClasses"),
					"ProductItems", items, "ProductTemplates", list("templates"))));
			return true;
		}
		if (r.is("/coedition/product/getprice")) {
			Double price = null;
			try {
				price = unitPrice(r.p("productid"), r.p("storertypeid"), Integer.parseInt(r.p("quantity")));
			} catch (NumberFormatException e) { }
			if (price == null) r.text(404, "text/plain", "unknown product or quantity");
			else r.json(Main.map("ProductID", r.p("productid"), "Quantity", r.p("quantity"), "UnitPrice", Main.money(price)));
			return true;
		}
		if (r.is("/AppService/Info")) {
			Map<String, Object> info = (Map<String, Object>) Main.readData("info.json");
			r.json(Main.map("status", "0", "message", "", "data", Main.map("appversions", info)));
			return true;
		}
		return false;
	}
}
