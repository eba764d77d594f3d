package com.bravanor.homeplus.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	/** The object read from json, or null when json is empty or does not parse. */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (StringUtil.isNullOrEmpty(json)) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			LogUtil.error("JacksonUtil", "cannot read " + clazz.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/** The JSON of obj without its null fields, or null when it cannot be written. */
	public static String toJson(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (Exception e) {
			LogUtil.error("JacksonUtil", "cannot write " + obj + ": " + e.getMessage());
			return null;
		}
	}
}
