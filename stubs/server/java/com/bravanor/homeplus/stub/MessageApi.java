/*
 * Adds chat handlers to a StubServer. send stores a message and, through touch, updates a contacts
 * row for both sender and recipient, raising newMessageNum only for the recipient. record returns
 * the messages between the caller and toUserId with ids below lastId, keeping the last pageSize
 * (20 by default), and zeroes the caller's unread count. Voice data is Base64-decoded and stored
 * with putFile under /files/, the prefix FileApi's handler reads.
 */
package com.bravanor.homeplus.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat: table "messages" (fromUserId, toUserId, messageType, msgCategory "1" text / "2" voice, messageContent,
 * messageTime, path of the voice file) and table "contacts", a user's conversations (userId the owner, fromUserId the
 * partner, messageName, messageType, last messageContent and messageTime, newMessageNum unread). The list of a
 * msgType ends with the user's neighbour news as one item of type "6" (messageId the user, the count of the news).
 */
public class MessageApi implements StubServer.Api {

	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/api/message/list", req -> {
			Object userId = req.needUser().get("id");
			List<Map<String, Object>> data = new ArrayList<>();
			for (Map<String, Object> c : store.where("contacts", "userId", userId)) {
				if (String.valueOf(c.get("messageType")).equals(req.param("msgType"))) data.add(c);
			}
			List<Map<String, Object>> news = SquareApi.news(store, userId);
			if (!news.isEmpty()) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("messageId", String.valueOf(userId));
				item.put("messageName", "邻居圈消息");
				item.put("messageType", "6");
				item.put("messageContent", news.get(0).get("nickName") + " " + news.get(0).get("content"));
				item.put("messageTime", news.get(0).get("createTime"));
				item.put("newMessageNum", String.valueOf(news.size()));
				data.add(item);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("data", data);
			return answer;
		});
		server.handle("/api/message/record", req -> {
			Map<String, Object> user = req.needUser();
			String me = String.valueOf(user.get("id"));
			String other = req.param("toUserId");
			String lastId = req.param("lastId");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> m : store.table("messages")) {
				String from = String.valueOf(m.get("fromUserId"));
				String to = String.valueOf(m.get("toUserId"));
				boolean between = from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me);
				if (between && (lastId == null || lastId.isEmpty() || id(m) < Long.parseLong(lastId))) {
					rows.add(message(store, m, me));
				}
			}
			Map<String, Object> contact = contact(store, me, other);
			if (contact != null) {
				contact.put("newMessageNum", "0");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("data", rows.subList(Math.max(0, rows.size() - req.intParam("pageSize", 20)), rows.size()));
			return answer;
		});
		server.handle("/api/message/send", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> to = store.find("users", "id", req.param("toUserId"));
			if (to == null) return StubServer.fail("没有这个用户");
			boolean voice = "2".equals(req.param("msgCategory"));
			String content = req.param("messageContent");
			if (voice ? req.param("voice") == null : content == null || content.isEmpty()) {
				return StubServer.fail("不能发送空消息");
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", (int) store.nextId("messages"));
			m.put("fromUserId", user.get("id"));
			m.put("toUserId", to.get("id"));
			m.put("messageType", req.param("messageType"));
			m.put("msgCategory", voice ? "2" : "1");
			m.put("messageContent", voice ? "" : content);
			m.put("messageTime", new SimpleDateFormat("MM月dd日\nHH:mm").format(new Date()));
			if (voice) {
				m.put("path", "/files/voice" + m.get("id") + ".amr");
				store.putFile((String) m.get("path"), Base64.getDecoder().decode(req.param("voice")));
			}
			store.insert("messages", m);
			System.out.println("message " + m.get("id") + " from " + user.get("id") + " to " + to.get("id"));
			touch(store, to, user, m, true);
			touch(store, user, to, m, false);
			return StubServer.ok();
		});
	}

	/** Puts the message as the last of owner's conversation with partner, counting it unread for the recipient. */
	private static void touch(Store store, Map<String, Object> owner, Map<String, Object> partner, Map<String, Object> m,
			boolean unread) {
		Map<String, Object> c = contact(store, String.valueOf(owner.get("id")), String.valueOf(partner.get("id")));
		if (c == null) {
			c = new LinkedHashMap<>();
			c.put("userId", owner.get("id"));
			c.put("fromUserId", String.valueOf(partner.get("id")));
			c.put("messageName", partner.get("nickName"));
			c.put("newMessageNum", "0");
			store.insert("contacts", c);
		}
		c.put("messageType", m.get("messageType"));
		c.put("messageContent", "2".equals(m.get("msgCategory")) ? "[语音]" : m.get("messageContent"));
		c.put("messageTime", m.get("messageTime"));
		if (unread) {
			c.put("newMessageNum", String.valueOf(Integer.parseInt(String.valueOf(c.get("newMessageNum"))) + 1));
		}
	}

	private static Map<String, Object> contact(Store store, String owner, String partner) {
		for (Map<String, Object> c : store.where("contacts", "userId", owner)) {
			if (partner.equals(String.valueOf(c.get("fromUserId")))) return c;
		}
		return null;
	}

	/** A message as the app reads it, from the reader's side (comMeg: it came from the partner). */
	private static Map<String, Object> message(Store store, Map<String, Object> m, String reader) {
		Map<String, Object> sender = store.find("users", "id", m.get("fromUserId"));
		Map<String, Object> item = new LinkedHashMap<>(m);
		item.put("messageId", String.valueOf(m.get("id")));
		item.put("messageName", sender.get("nickName"));
		item.put("messageIc", sender.get("avatar"));
		item.put("comMeg", !reader.equals(String.valueOf(m.get("fromUserId"))));
		return item;
	}

	private static long id(Map<String, Object> row) {
		return Long.parseLong(String.valueOf(row.get("id")));
	}
}
