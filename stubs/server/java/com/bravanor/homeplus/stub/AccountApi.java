/*
 * Adds account handlers to a StubServer, keeping all state in its Store. getCode writes a random
 * zero-padded six-digit code to "codes", and checkCode compares against it; register, modifyInfo
 * and the password routes change rows of "users". Passwords arrive DESede-encrypted and
 * Base64-encoded, and decode turns them into the MD5 text kept as pswdMd5, giving null on any
 * failure, which callers answer as an error. matches compares that MD5 case-insensitively, hashing
 * a plain "password" value when no MD5 is stored.
 */
package com.bravanor.homeplus.stub;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Accounts: verification codes (printed in place of an SMS and kept in table "codes"), registration, login with the
 * app's DES3D-encoded MD5 password, logout, profile and password changes, another user's info.
 */
public class AccountApi implements StubServer.Api {
	static final String KEY = "DES3D_KEY_PLACEHOLDER";
	private static final String[] EDITABLE = { "realName", "gender", "communityId", "houseNumber", "carNumber" };
	private final Random random = new Random();

	@Override
	public void register(StubServer server) {
		Store store = server.store;
		server.handle("/api/user/getCode", req -> {
			String phone = req.param("phoneNumber");
			if (phone == null || !phone.matches("\\d{11}")) return StubServer.fail("请输入正确的手机号");
			boolean exists = store.find("users", "userName", phone) != null;
			if ("1".equals(req.param("differ")) && exists) return StubServer.fail("该手机号已注册");
			if ("2".equals(req.param("differ")) && !exists) return StubServer.fail("该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			Map<String, Object> row = store.find("codes", "phone", phone);
			if (row == null) {
				row = store.insert("codes", new LinkedHashMap<>(Map.of("phone", phone)));
			}
			row.put("code", code);
			System.out.println("verification code for " + phone + ": " + code);
			return StubServer.ok("验证码已发送");
		});
		server.handle("/api/user/checkCode", req -> {
			Map<String, Object> row = store.find("codes", "phone", req.param("phoneNumber"));
			if (row == null || !String.valueOf(row.get("code")).equals(req.param("verificationCode"))) {
				return StubServer.fail("验证码错误");
			}
			return StubServer.ok("");
		});
		server.handle("/api/user/register", req -> {
			String phone = req.param("phoneNumber");
			String md5 = decode(req.param("pswd"));
			if (phone == null || !phone.matches("\\d{11}")) return StubServer.fail("请输入正确的手机号");
			if (store.find("users", "userName", phone) != null) return StubServer.fail("该手机号已注册");
			if (md5 == null) return StubServer.fail("密码无效");
			if (store.find("communities", "id", req.param("communityId")) == null) return StubServer.fail("请选择小区");
			Map<String, Object> user = new LinkedHashMap<>();
			user.put("userName", phone);
			user.put("mobile", phone);
			user.put("pswdMd5", md5);
			user.put("nickName", req.param("nickName"));
			user.put("userType", "1");
			user.put("communityId", req.param("communityId"));
			store.insert("users", user);
			return userAnswer(store, user, null, "注册成功");
		});
		server.handle("/api/user/login", req -> {
			Map<String, Object> user = store.find("users", "userName", req.param("userName"));
			if (user == null) return StubServer.answer("504", "该手机号未注册");
			if (!matches(user, req.param("pswd"))) return StubServer.fail("密码错误");
			return userAnswer(store, user, server.newToken(user.get("id")), "");
		});
		server.handle("/api/user/logout", req -> {
			if (req.param("token") != null) server.endToken(req.param("token"));
			return StubServer.ok("");
		});
		server.handle("/api/user/modifyInfo", req -> {
			Map<String, Object> user = req.needUser();
			Map<String, Object> sent = StubServer.JSON.readValue(req.param("user"),
					new TypeReference<Map<String, Object>>() {});
			Object communityId = sent.get("communityId");
			if (communityId != null && store.find("communities", "id", communityId) == null) {
				return StubServer.fail("小区不存在");
			}
			for (String field : EDITABLE) {
				Object value = sent.get(field);
				if (value != null) user.put(field, String.valueOf(value));
			}
			return userAnswer(store, user, req.param("token"), "");
		});
		server.handle("/api/user/modifyPswd", req -> {
			Map<String, Object> user = req.needUser();
			if (!matches(user, req.param("oldPassword"))) return StubServer.fail("原密码错误");
			return setPassword(user, req.param("newPassword"));
		});
		server.handle("/api/user/forgetPwd", req -> {
			Map<String, Object> user = store.find("users", "userName", req.param("mobile"));
			if (user == null) return StubServer.fail("该手机号未注册");
			return setPassword(user, req.param("newPassword"));
		});
		server.handle("/api/user/info", req -> {
			req.needUser();
			Map<String, Object> other = store.find("users", "id", req.param("otherUserId"));
			if (other == null) return StubServer.fail("用户不存在");
			Map<String, Object> answer = StubServer.ok("");
			answer.put("data", userJson(store, other));
			return answer;
		});
	}

	private static Map<String, Object> setPassword(Map<String, Object> user, String encoded) {
		String md5 = decode(encoded);
		if (md5 == null) return StubServer.fail("密码无效");
		user.remove("password");
		user.put("pswdMd5", md5);
		return StubServer.ok("");
	}

	/** The LOGIN answer: token, community id and name, and the user as "data". */
	static Map<String, Object> userAnswer(Store store, Map<String, Object> user, String token, String message) {
		Map<String, Object> data = userJson(store, user);
		Map<String, Object> answer = StubServer.ok(message);
		answer.put("token", token);
		answer.put("communityId", data.get("communityId"));
		answer.put("communityName", data.get("communityName"));
		answer.put("data", data);
		return answer;
	}

	static Map<String, Object> userJson(Store store, Map<String, Object> user) {
		Map<String, Object> json = new LinkedHashMap<>();
		json.put("id", Integer.valueOf(String.valueOf(user.get("id"))));
		for (String field : new String[] { "userName", "mobile", "nickName", "realName", "avatar", "gender", "userType",
				"communityId", "houseNumber", "carNumber" }) {
			json.put(field, user.get(field) == null ? null : String.valueOf(user.get(field)));
		}
		Map<String, Object> community = user.get("communityId") == null ? null
				: store.find("communities", "id", user.get("communityId"));
		json.put("communityName", community == null ? null : community.get("communityName"));
		json.put("cityName", community == null ? null : community.get("cityName"));
		return json;
	}

	private static boolean matches(Map<String, Object> user, String encoded) throws Exception {
		String md5 = decode(encoded);
		Object stored = user.get("pswdMd5");
		if (stored == null) stored = md5(String.valueOf(user.get("password")));
		return md5 != null && md5.equalsIgnoreCase(String.valueOf(stored));
	}

	/** The app's DES3D text: DESede/ECB/PKCS5Padding, key = the key string's UTF-8 bytes in 24 zero bytes, Base64. */
	static String decode(String encoded) {
		if (encoded == null) return null;
		try {
			byte[] key = new byte[24];
			byte[] k = KEY.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(k, 0, key, 0, Math.min(k.length, 24));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
