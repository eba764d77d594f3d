package com.bravanor.homeplus.common.secret;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (DESede/ECB/PKCS5Padding) as the server expects it. */
public class DES3D {

	/**
	 * text's UTF-8 bytes encrypted with key (its UTF-8 bytes copied into a zero-filled 24-byte key),
	 * as Base64 without line breaks.
	 */
	public static String encrypt(String text, String key) {
		try {
			byte[] keyBytes = new byte[24];
			byte[] given = key.getBytes(StandardCharsets.UTF_8);
			System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
