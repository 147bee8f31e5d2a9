/*
 * Encrypts and decrypts text with a cipher that getCipher builds fresh for each call from the
 * current key. encrypt encodes the text as UTF-8 and then encrypts it; decrypt reverses these
 * steps. Each cipher byte is kept as one character, so decrypt must receive exactly the string
 * that encrypt returned.
 */
package soja.security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import soja.base.SojaEncrypt;

/**
 * DES加密算法 (JDK 的 DES/ECB/PKCS5Padding).
 * <p>
 * 密钥可以是任意字符串, 取其 MD5 摘要的前 8 个字节作为 DES 密钥. 明文按 UTF-8 编码,
 * 密文每个字节对应一个字符 (ISO-8859-1), 可以再用 StringUtils.toUnicodeString 转成文本.
 */
public class DES implements SojaEncrypt {

	private String key = "";

	@Override
	public String getName() {
		return "DES";
	}

	@Override
	public void setKey(String key) {
		// Null is stored as empty text, so getCipher can always encode the key.
		this.key = key == null ? "" : key;
	}

	@Override
	public String encrypt(String value) throws Exception {
		if (value == null) return null;
		// ISO-8859-1 maps each of the 256 byte values to one char, so the cipher bytes round-trip
		// unchanged through the String.
		return new String(getCipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8")), "ISO-8859-1");
	}

	@Override
	public String decrypt(String value) throws Exception {
		if (value == null) return null;
		return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(value.getBytes("ISO-8859-1")), "UTF-8");
	}

	private Cipher getCipher(int mode) throws Exception {
		// The MD5 digest is 16 bytes; DESKeySpec reads only its first 8.
		byte[] lb_Key = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// A new Cipher for each call keeps cipher state from being carried between calls.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(lb_Key)));
		return cipher;
	}
}
