/*
 * Encrypts text for upload: the UTF-8 bytes go through AES in CBC mode with the class's constant
 * key and IV. The ciphertext comes back as one-line Base64, and any failure yields an empty string
 * instead of an exception.
 */
package com.android.components;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES/CBC/PKCS5Padding of UTF-8 text to Base64 (NO_WRAP); the server decrypts with the same key and IV. */
public class AESHelper {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "YOUR_AES_KEY_016".getBytes(Charset.forName("US-ASCII"));
	private static final byte[] IV = "YOUR_AES_IV_0016".getBytes(Charset.forName("US-ASCII"));

	/**
	 * AES加密
	 * @param p_Content 明文
	 * @return Base64密文，失败时返回""
	 */
	public static String AESEncrypt(String p_Content) {
		if (p_Content == null) {
			return "";
		}
		try {
			Cipher m_Cipher = Cipher.getInstance(TRANSFORMATION);
			// A 16-byte key selects AES-128, and PKCS5 padding rounds the output up to whole
			// 16-byte blocks, so 5 bytes of text become 16.
			m_Cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			byte[] m_Encrypted = m_Cipher.doFinal(p_Content.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(m_Encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
