package com.wb.rmm.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson helpers for the server replies ({"code","message","data"}).
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	/**
	 * Top-level value of key as text: strings and numbers as they are, objects and arrays as their
	 * JSON. Returns null when the text is not a JSON object or the key is missing or null.
	 */
	public static String code(String json, String key) {
		try {
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			JsonElement e = obj.get(key);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** Parses json into a cls object; null when the text does not fit. */
	public static <T> T json2bean(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
