package com.galnovik.wireless.wuhan.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding，UTF-8 明文，Base64 密文）
 */
public class DES {

	/**
	 * 密钥。The code gives no key, so this one is the app's own placeholder; a server that reads
	 * the data must be given the same key.
	 */
	private static final String KEY = "wuhantour";

	/**
	 * 加密字符串
	 * 
	 * @param data
	 *            明文
	 * @return Base64 编码的密文，失败时返回 null
	 */
	public static String encryptForDES(String data) {
		try {
			DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("UTF-8"));
			SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
					keySpec);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] result = cipher.doFinal(data.getBytes("UTF-8"));
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
