/*
 * Serves a community's posts with their comments and praises, every handler requiring a logged-in
 * user. Lists are paged by 1-based pageNo and pageSize (default 20), a page past the end coming
 * back empty; posts are ordered by numeric id, highest first. squareItem joins a row with its
 * author's nickName and avatar, praise and comment counts, and hasPraise for the caller. Praise
 * toggles the caller's row; a comment may be deleted by its author or the post's owner; deleting a
 * post also drops its comments and praises. news collects others' comments and praises on one
 * user's posts, sorted by createTime text, newest first; ids and user ids are matched as strings.
 */
package com.bravanor.homeplus.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts (随手拍) of a community: tables "posts" (communityId, userId, content, smallPic, bigPic, createTime),
 * "comments" (postId, userId, content, createTime) and "praises" (postId, userId, createTime); lists paged by
 * pageNo/pageSize (20); praise toggles; the neighbour news of a user: others' praise and comments on his posts.
 */
public class SquareApi implements StubServer.Api {

	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/api/square/list", req -> {
			Map<String, Object> user = req.needUser();
			List<Map<String, Object>> posts = newestFirst(store.where("posts", "communityId", req.param("communityId")));
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> post : page(req, posts)) {
				items.add(squareItem(store, post, user));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("squareItems", items);
			answer.put("count", posts.size());
			return answer;
		});
		server.handle("/api/square/detail", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> post = store.find("posts", "id", req.param("postId"));
			if (post == null) return StubServer.fail("该新鲜事已删除");
			Map<String, Object> answer = StubServer.ok();
			answer.put("squareItem", squareItem(store, post, user));
			return answer;
		});
		server.handle("/api/square/praise", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> post = store.find("posts", "id", req.param("postId"));
			if (post == null) return StubServer.fail("该新鲜事已删除");
			Map<String, Object> praise = findBy(store.where("praises", "postId", post.get("id")), user);
			if (praise != null) {
				store.table("praises").remove(praise);
			} else {
				store.insert("praises", row(post.get("id"), user));
			}
			return StubServer.ok();
		});
		server.handle("/api/square/comments", req -> {
			req.needUser();
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> comment : page(req, store.where("comments", "postId", req.param("postId")))) {
				items.add(commentItem(store, comment));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("commentItems", items);
			return answer;
		});
		server.handle("/api/square/saveComment", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> post = store.find("posts", "id", req.param("postId"));
			String content = req.param("content");
			if (post == null) return StubServer.fail("该新鲜事已删除");
			if (content == null || content.trim().isEmpty()) return StubServer.fail("请输入评论内容");
			Map<String, Object> comment = row(post.get("id"), user);
			comment.put("content", content);
			Map<String, Object> answer = StubServer.ok();
			answer.put("commentItem", commentItem(store, store.insert("comments", comment)));
			return answer;
		});
		server.handle("/api/square/deleteComment", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> comment = store.find("comments", "id", req.param("commentId"));
			if (comment == null) return StubServer.fail("该评论已删除");
			Map<String, Object> post = store.find("posts", "id", comment.get("postId"));
			if (!isOwn(comment, user) && (post == null || !isOwn(post, user))) return StubServer.fail("您不能删除此评论");
			store.table("comments").remove(comment);
			return StubServer.ok();
		});
		server.handle("/api/square/savePost", req -> {
			Map<String, Object> user = req.needUser();
			String content = req.param("content");
			if (content == null || content.trim().isEmpty()) return StubServer.fail("请输入内容");
			Map<String, Object> post = new LinkedHashMap<>();
			post.put("communityId", String.valueOf(user.get("communityId")));
			post.put("userId", user.get("id"));
			post.put("content", content);
			post.put("createTime", now());
			store.insert("posts", post);
			return StubServer.ok();
		});
		server.handle("/api/square/deletePost", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> post = store.find("posts", "id", req.param("postId"));
			if (post == null) return StubServer.fail("该新鲜事已删除");
			if (!isOwn(post, user)) return StubServer.fail("只能删除自己的新鲜事");
			store.table("posts").remove(post);
			store.table("comments").removeAll(store.where("comments", "postId", post.get("id")));
			store.table("praises").removeAll(store.where("praises", "postId", post.get("id")));
			return StubServer.ok();
		});
		server.handle("/api/square/message", req -> {
			req.needUser();
			Map<String, Object> answer = StubServer.ok();
			answer.put("squareMessageItem", page(req, news(store, req.param("id"))));
			return answer;
		});
	}

	/** The neighbour news of the user ownerId: others' comments and praise on his posts, newest first. */
	static List<Map<String, Object>> news(Store store, Object ownerId) {
		List<Map<String, Object>> news = new ArrayList<>();
		for (Map<String, Object> post : store.where("posts", "userId", ownerId)) {
			addNews(store, news, post, "comments");
			addNews(store, news, post, "praises");
		}
		news.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("createTime"))).reversed());
		return news;
	}

	private static void addNews(Store store, List<Map<String, Object>> news, Map<String, Object> post, String table) {
		for (Map<String, Object> r : store.where(table, "postId", post.get("id"))) {
			if (isOwn(r, store.find("users", "id", post.get("userId")))) continue;
			Map<String, Object> item = author(store, r);
			item.put("postId", post.get("id"));
			item.put("content", "comments".equals(table) ? "评论了你：" + r.get("content") : "赞了你的新鲜事");
			item.put("createTime", r.get("createTime"));
			news.add(item);
		}
	}

	private static Map<String, Object> squareItem(Store store, Map<String, Object> post, Map<String, Object> user) {
		Map<String, Object> item = author(store, post);
		item.put("postId", post.get("id"));
		item.put("userId", post.get("userId"));
		item.put("createTime", post.get("createTime"));
		item.put("content", post.get("content"));
		item.put("smallPic", post.get("smallPic"));
		item.put("bigPic", post.get("bigPic"));
		List<Map<String, Object>> praises = store.where("praises", "postId", post.get("id"));
		item.put("praiseCount", String.valueOf(praises.size()));
		item.put("commentCount", String.valueOf(store.where("comments", "postId", post.get("id")).size()));
		item.put("hasPraise", findBy(praises, user) == null ? "0" : "1");
		return item;
	}

	private static Map<String, Object> commentItem(Store store, Map<String, Object> comment) {
		Map<String, Object> item = author(store, comment);
		item.put("commentId", String.valueOf(comment.get("id")));
		item.put("userId", String.valueOf(comment.get("userId")));
		item.put("content", comment.get("content"));
		item.put("createTime", comment.get("createTime"));
		return item;
	}

	private static Map<String, Object> author(Store store, Map<String, Object> row) {
		Map<String, Object> user = store.find("users", "id", row.get("userId"));
		Map<String, Object> item = new LinkedHashMap<>();
		item.put("nickName", user == null ? null : user.get("nickName"));
		item.put("avatar", user == null ? null : user.get("avatar"));
		return item;
	}

	private static Map<String, Object> row(Object postId, Map<String, Object> user) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("postId", postId);
		row.put("userId", user.get("id"));
		row.put("createTime", now());
		return row;
	}

	private static Map<String, Object> findBy(List<Map<String, Object>> rows, Map<String, Object> user) {
		for (Map<String, Object> r : rows) {
			if (isOwn(r, user)) return r;
		}
		return null;
	}

	private static boolean isOwn(Map<String, Object> row, Map<String, Object> user) {
		return user != null && String.valueOf(row.get("userId")).equals(String.valueOf(user.get("id")));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparingLong((Map<String, Object> m) -> Long.parseLong(String.valueOf(m.get("id")))).reversed());
		return rows;
	}

	private static <T> List<T> page(Req req, List<T> rows) {
		int size = req.intParam("pageSize", 20);
		int from = Math.max(0, (req.intParam("pageNo", 1) - 1) * size);
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
