/*
 * Stands in for the order service and the merchant side of Alipay. Orders are kept in memory.
 *   POST https://editor-service.example/AppService/CreateOrder  form orderxml (the order XML URL-encoded twice in the
 *        body), option; login cookie. Each item is priced from its book's product and quantity as getprice does (with
 *        the client's tax rule for the member), postage 10 for delivery below 99; prepaid (6) is taken from the
 *        member's balance (refused when short) -> {"status":"0","message","data":{"OrderID","PaymentType",
 *        "TotalAmount","PaymentInfo"}} or {"status":"1","message"}
 *   POST https://back.editor-service.example/Alipay/GetAppPaymentInfo  form OrderID -> {"Success":true,"Message":"",
 *        "Data":{"OrderParameterString":"partner=\"…\"&out_trade_no=\"<id>\"&total_fee=\"…\"&notify_url=\"…\"…"}}
 *        or {"Success":false,"Message"} for an unknown, paid or non-Alipay order
 *   POST https://back.editor-service.example/Alipay/Notify  form out_trade_no, total_fee, trade_status=TRADE_SUCCESS:
 *        what Alipay's server sends the merchant after a payment; marks the order paid -> "success" or "fail"
 *   GET/POST https://service.example/AppService/GetOrderList?index=<page from 1>&Type=  and
 *        https://shop.example/AppService/GetOrderList?orderid=<id>&index=1 (login cookie): the member's orders,
 *        newest first, 10 a page, or the one asked for -> {"status":"0","message":"","data":{"OrderCount":n,
 *        "Orders":[{"Orderid","OrderDate","Amount","Status","StatusCode","PayType","DeliverType","ShipmentFee",
 *        "DeliverName","DeliverPhone","DeliverAddress","Items":[{"ProductName","BookName","Price","Quantity","Sum",
 *        "ThumbPath"}]}]}}; StatusCode 1 awaits payment, 2048 is paid
 */
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;

@SuppressWarnings("unchecked")
public class Orders {
	static final List<Map<String, Object>> ORDERS = new CopyOnWriteArrayList<>();
	static final AtomicInteger NEXT = new AtomicInteger(1);
	static final int PAID = 2048, UNPAID = 1, PAGE = 10;
	static final Map<String, String> PAY_TYPES = Map.of("3", "到店付款", "4", "支付宝", "6", "预缴扣款");
	static final Map<String, String> DELIVER_TYPES = Map.of("1", "门市取货", "2", "宅配");

	static Map<String, Object> find(String id) {
		for (Map<String, Object> o : ORDERS) if (o.get("Orderid").equals(id)) return o;
		return null;
	}

	static boolean handle(Main.Req r) throws Exception {
		if (r.is("/AppService/CreateOrder")) {
			Map<String, Object> member = Members.current(r);
			if (member == null) r.json(Main.map("status", "1", "message", "请先登录"));
			else synchronized (Orders.class) { createOrder(r, member); }
			return true;
		}
		if (r.is("/Alipay/GetAppPaymentInfo")) {
			Map<String, Object> o = r.p("OrderID") == null ? null : find(r.p("OrderID"));
			String error = o == null ? "查无此订单" : !"4".equals(o.get("payTypeCode")) ? "此订单不是支付宝付款"
					: (int) o.get("StatusCode") >= PAID ? "此订单已付款" : null;
			if (error != null) r.json(Main.map("Success", false, "Message", error, "Data", ""));
			else r.json(Main.map("Success", true, "Message", "", "Data", Main.map("OrderParameterString",
					"partner=\"2088000000000000\"&seller_id=\"shop@mail.example\"&out_trade_no=\"" + o.get("Orderid")
					+ "\"&subject=\"订单 " + o.get("Orderid") + "\"&body=\"照片冲印\"&total_fee=\"" + o.get("Amount")
					+ "\"&notify_url=\"https://back.editor-service.example/Alipay/Notify\"&service=\"mobile.securitypay.pay\""
					+ "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"")));
			return true;
		}
		if (r.is("/Alipay/Notify")) {
			Map<String, Object> o = r.p("out_trade_no") == null ? null : find(r.p("out_trade_no"));
			// Alipay's own asynchronous payment notifications also carry sign and sign_type
			// parameters; this stub reads neither and marks the order paid on out_trade_no,
			// trade_status and total_fee alone.
			boolean ok = o != null && "4".equals(o.get("payTypeCode")) && "TRADE_SUCCESS".equals(r.p("trade_status"))
					&& o.get("Amount").equals(r.p("total_fee"));
			if (ok) {
				o.put("StatusCode", PAID);
				o.put("Status", "已付款");
			}
			r.text(200, "text/plain", ok ? "success" : "fail");
			return true;
		}
		if (r.is("/AppService/GetOrderList")) {
			orderList(r);
			return true;
		}
		return false;
	}

	static void createOrder(Main.Req r, Map<String, Object> member) throws Exception {
		Element order;
		try {
			String xml = URLDecoder.decode(r.p("orderxml"), "UTF-8");
			order = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			r.json(Main.map("status", "1", "message", "订单内容无法读取"));
			return;
		}
		String payType = text(order, "PaymentType"), deliverType = text(order, "DeliverType");
		String profileType = (String) member.get("profileType"), storeType = (String) member.get("storeType");
		String error = !PAY_TYPES.containsKey(payType) ? "不支持的付款方式"
				: !DELIVER_TYPES.containsKey(deliverType) ? "不支持的取货方式"
				: Members.blank(text(order, "DeliverName")) || Members.blank(text(order, "DeliverMobile")) ? "请填写收件人和手机"
				: null;
		List<Object> items = new ArrayList<>();
		double subtotal = 0;
		for (org.w3c.dom.Node n = first(order, "Items"); error == null && n != null; n = null) {
			org.w3c.dom.NodeList list = ((Element) n).getElementsByTagName("Item");
			for (int i = 0; error == null && i < list.getLength(); i++) {
				Element item = (Element) list.item(i);
				Map<String, Object> book = Books.BOOKS.get(text(item, "BookID"));
				int qty = 0;
				try { qty = Integer.parseInt(text(item, "Quantity")); } catch (NumberFormatException e) { }
				Double unit = book == null ? null : Products.unitPrice((String) book.get("productId"), storeType, qty);
				if (unit == null) {
					error = book == null ? "作品 " + text(item, "BookID") + " 不存在" : "数量或商品有误";
					break;
				}
				// The client's rule (PriceUtil): tax for profiles 0 and 1, and for profile 2 at store type 20151R.
				boolean tax = "0".equals(profileType) || "1".equals(profileType) || "2".equals(profileType) && "20151R".equals(storeType);
				double price = Main.round2(tax ? unit * 1.17 : unit), sum = Main.round2(price * qty);
				subtotal += sum;
				Map<String, Object> product = Products.product((String) book.get("productId"));
				String cover = Books.cover(book);
				items.add(Main.map("ProductName", product.get("ProductCustomName"), "BookName", book.get("name") == null ? "" : book.get("name"),
						"Price", Main.money(price), "Quantity", String.valueOf(qty), "Sum", Main.money(sum),
						"ThumbPath", cover == null ? "" : "http://app.example/" + cover, "Options", text(item, "Options")));
			}
		}
		if (error == null && items.isEmpty()) error = "订单没有商品";
		if (error != null) {
			r.json(Main.map("status", "1", "message", error));
			return;
		}
		double shipment = "2".equals(deliverType) && subtotal < 99 ? 10 : 0, total = Main.round2(subtotal + shipment);
		double balance = Members.balance(member);
		if ("6".equals(payType) && balance < total) {
			r.json(Main.map("status", "1", "message", "余额不足：应付 " + Main.money(total) + "，余额 " + Main.money(balance)));
			return;
		}
		String id = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", NEXT.getAndIncrement());
		String info = "";
		if ("6".equals(payType)) {
			member.put("balance", Main.round2(balance - total));
			info = "已从预缴余额扣款 " + Main.money(total) + " 元，余额 " + Main.money(balance - total) + " 元";
		} else if ("3".equals(payType)) info = "请于取货时在门店付款 " + Main.money(total) + " 元";
		String address = "2".equals(deliverType) ? text(order, "DeliverProvince") + text(order, "DeliverCity")
				+ text(order, "DeliverCityArea") + text(order, "DeliverAddress") : text(order, "PlaceName") + " " + text(order, "DeliverAddress");
		boolean paid = "6".equals(payType);
		ORDERS.add(0, Main.map("Orderid", id, "OrderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
				"Amount", Main.money(total), "Status", paid ? "已付款" : "待付款", "StatusCode", paid ? PAID : UNPAID,
				"PayType", PAY_TYPES.get(payType), "DeliverType", DELIVER_TYPES.get(deliverType),
				"ShipmentFee", Main.money(shipment), "DeliverName", text(order, "DeliverName"),
				"DeliverPhone", text(order, "DeliverMobile"), "DeliverAddress", address.trim(), "Items", items,
				"payTypeCode", payType, "member", member.get("userName")));
		r.json(Main.map("status", "0", "message", "订单已建立", "data", Main.map("OrderID", id, "PaymentType", payType,
				"TotalAmount", Main.money(total), "PaymentInfo", info)));
	}

	static void orderList(Main.Req r) throws Exception {
		Map<String, Object> member = Members.current(r);
		if (member == null) {
			r.json(Main.map("status", "1", "message", "请先登录"));
			return;
		}
		int index = 1;
		try { index = Integer.parseInt(r.p("index")); } catch (NumberFormatException e) { }
		List<Map<String, Object>> mine = new ArrayList<>();
		for (Map<String, Object> o : ORDERS)
			if (o.get("member").equals(member.get("userName")) && (r.p("orderid") == null || o.get("Orderid").equals(r.p("orderid"))))
				mine.add(o);
		List<Object> page = new ArrayList<>();
		for (int i = (index - 1) * PAGE; i >= 0 && i < mine.size() && i < index * PAGE; i++) {
			Map<String, Object> o = new LinkedHashMap<>(mine.get(i));
			o.remove("payTypeCode");
			o.remove("member");
			page.add(o);
		}
		r.json(Main.map("status", "0", "message", "", "data", Main.map("OrderCount", mine.size(), "Orders", page)));
	}

	static org.w3c.dom.Node first(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0);
	}

	/** Text of the first element of that name; OrderXmlString writes a missing value as "null". */
	static String text(Element e, String tag) {
		org.w3c.dom.Node n = first(e, tag);
		String s = n == null ? "" : n.getTextContent().trim();
		return s.equals("null") ? "" : s;
	}
}
