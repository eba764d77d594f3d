/*
 * Adds community handlers reading the Store's tables. The list filters by cityName, where an empty
 * or absent name gives every city. apkUpdate compares the sent version with the last "versions"
 * row. bindingUserId stores the push clientId on the caller's users row.
 */
package com.bravanor.homeplus.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Communities: the list of a city grouped by district, a community's info (banners, property, function codes),
 * the update answer (table "versions") and the push client-id binding.
 */
public class CommunityApi implements StubServer.Api {
	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/api/community/list", req -> {
			String city = req.param("cityName");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> row : store.table("communities")) {
				if (city == null || city.isEmpty() || city.equals(row.get("cityName"))) {
					rows.add(row);
				}
			}
			List<Map<String, Object>> data = StubServer.byDistrict(rows, row -> {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("communityId", row.get("id"));
				item.put("communityName", row.get("communityName"));
				return item;
			});
			Map<String, Object> answer = StubServer.ok("");
			answer.put("data", data);
			return answer;
		});
		server.handle("/api/community/info", req -> {
			Map<String, Object> row = store.find("communities", "id", req.param("communityId"));
			if (row == null) return StubServer.fail("小区不存在");
			Map<String, Object> community = new LinkedHashMap<>();
			community.put("communityName", row.get("communityName"));
			String codes = String.valueOf(row.get("functionCodes"));
			community.put("functionCodes", codes);
			List<Map<String, Object>> functions = new ArrayList<>();
			for (String code : codes.split(",")) {
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("functionCode", code.trim());
				f.put("isCov", 0);
				functions.add(f);
			}
			community.put("functions", functions);
			List<Map<String, Object>> banners = new ArrayList<>();
			for (Map<String, Object> b : store.where("banners", "communityId", row.get("id"))) {
				Map<String, Object> banner = new LinkedHashMap<>(b);
				banner.remove("id");
				banner.remove("communityId");
				banners.add(banner);
			}
			community.put("bannerList", banners);
			Map<String, Object> property = store.find("properties", "communityId", row.get("id"));
			if (property != null) {
				property = new LinkedHashMap<>(property);
				property.remove("id");
				property.remove("communityId");
			}
			community.put("propertyInfo", property);
			Map<String, Object> answer = StubServer.ok("");
			answer.put("community", community);
			return answer;
		});
		server.handle("/api/community/apkUpdate", req -> {
			int version = req.intParam("version", -1);
			List<Map<String, Object>> versions = store.table("versions");
			if (version < 0 || versions.isEmpty()) return StubServer.fail("无法检查更新");
			Map<String, Object> v = versions.get(versions.size() - 1);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("update", version < number(v.get("latestVersion")));
			data.put("forceUpdate", version < number(v.get("lowestVersion")));
			data.put("updateComment", v.get("updateComment"));
			data.put("appUrl", v.get("appUrl"));
			Map<String, Object> answer = StubServer.ok("");
			answer.put("data", data);
			return answer;
		});
		server.handle("/api/community/bindingUserId", req -> {
			req.needUser().put("clientId", req.param("clientId"));
			return StubServer.ok("");
		});
	}

	private static int number(Object value) {
		return Integer.parseInt(String.valueOf(value));
	}
}
