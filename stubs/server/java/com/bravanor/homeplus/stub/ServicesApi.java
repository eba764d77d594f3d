/*
 * Registers notice, study, shop, car-store and order handlers, each requiring a logged-in user.
 * Order commit reads the JSON "order" parameter, takes orderType "1" as the network butler and
 * anything else as "2", which needs a store and a non-blank carOrderMaintain, then numbers the
 * order as today's date plus its zero-padded id. The order list returns only the user's type "2"
 * orders, last inserted first.
 */
package com.bravanor.homeplus.stub;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices, study items, shops (categories, shops of a community), car care (a community's stores grouped by district)
 * and orders (car care and the network butler, table "orders").
 */
public class ServicesApi implements StubServer.Api {
	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/api/notice/list", req -> notices(req, store, "notices"));
		server.handle("/api/study/list", req -> notices(req, store, "studies"));
		server.handle("/api/shop/categories", req -> {
			req.needUser();
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> row : store.table("shopCategories")) {
				Map<String, Object> item = new LinkedHashMap<>(row);
				item.put("shopTypeId", String.valueOf(item.remove("id")));
				data.add(item);
			}
			return answer("data", data);
		});
		server.handle("/api/shop/list", req -> {
			req.needUser();
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> row : store.where("shops", "communityId", req.param("communityId"))) {
				if (String.valueOf(row.get("shopTypeId")).equals(req.param("shopTypeId"))) {
					Map<String, Object> item = new LinkedHashMap<>(row);
					item.put("userId", String.valueOf(row.get("userId")));
					item.put("smallImageList", row.get("pics"));
					item.put("bigImageList", row.get("pics"));
					data.add(item);
				}
			}
			return answer("data", data);
		});
		server.handle("/api/car/stores", req -> {
			req.needUser();
			List<Map<String, Object>> data = StubServer.byDistrict(
					store.where("stores", "communityId", req.param("communityId")), LinkedHashMap::new);
			return answer("store", data);
		});
		server.handle("/api/order/commit", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> order = StubServer.JSON.readValue(req.param("order"),
					new TypeReference<Map<String, Object>>() {});
			Map<String, Object> row = new LinkedHashMap<>(order);
			String type = "1".equals(req.param("orderType")) ? "1" : "2";
			if ("2".equals(type)) {
				@SuppressWarnings("unchecked")
				Map<String, Object> shop = (Map<String, Object>) row.remove("store");
				if (shop == null || empty(row.get("carOrderMaintain"))) return StubServer.fail("请选择门店并填写保养项目");
				row.put("storeName", shop.get("storeName"));
				row.put("storePhone", shop.get("storePhone"));
			} else {
				row.put("storeName", "网络管家");
			}
			long id = store.nextId("orders");
			row.put("id", (int) id);
			row.put("orderNo", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
			row.put("userId", user.get("id"));
			row.put("orderType", type);
			row.put("creDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			store.insert("orders", row);
			System.out.println("order " + row);
			return answer("orderNumber", row.get("orderNo"));
		});
		server.handle("/api/order/list", req -> {
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> row : store.where("orders", "userId", req.needUser().get("id"))) {
				if ("2".equals(String.valueOf(row.get("orderType")))) data.add(row);
			}
			Collections.reverse(data);
			return answer("data", data);
		});
	}

	/** The community's rows of table, newest first, paged by pageNo and pageSize. */
	private static Map<String, Object> notices(Req req, Store store, String table) {
		req.needUser();
		List<Map<String, Object>> rows = store.where(table, "communityId", req.param("communityId"));
		rows.sort((a, b) -> String.valueOf(b.get("creDate")).compareTo(String.valueOf(a.get("creDate"))));
		int size = req.intParam("pageSize", 20);
		int from = Math.min(rows.size(), (req.intParam("pageNo", 1) - 1) * size);
		return answer("notices", rows.subList(Math.max(0, from), Math.min(rows.size(), from + size)));
	}

	private static Map<String, Object> answer(String field, Object value) {
		Map<String, Object> answer = StubServer.ok("");
		answer.put(field, value);
		return answer;
	}

	private static boolean empty(Object value) {
		return value == null || String.valueOf(value).trim().isEmpty();
	}
}
