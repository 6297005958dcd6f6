package com.wb.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Protects the request and reply bodies exchanged with the server: DES (ECB, PKCS5 padding) with
 * the one key shared by the app and the server, then Base64 without line breaks.
 */
public class DESUtil {

	/** The shared 8-byte key. */
	private static final byte[] KEY = "Rmm#2016".getBytes(StandardCharsets.US_ASCII);

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}

	/** UTF-8 text → DES → Base64. */
	public static String encodeBase642(String text) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(out);
	}

	/** Base64 → DES → UTF-8 text; line breaks in the input are ignored. */
	public static String decodeBase642(String text) throws Exception {
		byte[] in = Base64.getDecoder().decode(text.replace("\r", "").replace("\n", "").trim());
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
	}
}
