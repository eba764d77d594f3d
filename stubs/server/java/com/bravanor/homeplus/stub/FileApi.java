/*
 * Serves stored files by request path and builds two HTML pages from the Store, escaping stored
 * text; orders.html lists "orders" rows whose userId equals uid.
 */
package com.bravanor.homeplus.stub;

import java.util.Map;

/** Files under /files/ (Store.putFile entries, then stubs/server/files/) and the pages under /mobileh5/. */
public class FileApi implements StubServer.Api {
	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/files/", req -> store.getFile(req.path()));
		server.handle("/mobileh5/services.html", req -> {
			StringBuilder rows = new StringBuilder();
			for (Map<String, Object> s : store.table("services")) {
				rows.append("<li><b>").append(esc(s.get("name"))).append("</b> ").append(esc(s.get("desc")))
						.append(" <a href=\"tel:").append(esc(s.get("phone"))).append("\">").append(esc(s.get("phone")))
						.append("</a></li>");
			}
			return page("家园服务", rows.length() == 0 ? "<p>暂无服务</p>" : "<ul>" + rows + "</ul>");
		});
		server.handle("/mobileh5/orders.html", req -> {
			StringBuilder rows = new StringBuilder();
			for (Map<String, Object> o : store.where("orders", "userId", req.param("uid"))) {
				rows.append("<tr><td>").append(esc(o.get("orderNo"))).append("</td><td>")
						.append("1".equals(String.valueOf(o.get("orderType"))) ? "网络管家" : "汽车养护").append("</td><td>")
						.append(esc(o.get("storeName"))).append("</td><td>").append(esc(o.get("creDate"))).append("</td></tr>");
			}
			return page("我的订单", rows.length() == 0 ? "<p>暂无订单</p>"
					: "<table><tr><th>订单号</th><th>类型</th><th>商家</th><th>时间</th></tr>" + rows + "</table>");
		});
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static String esc(Object value) {
		return value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
