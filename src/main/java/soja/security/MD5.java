/*
 * Hashes the UTF-8 bytes of the text with MessageDigest and writes each digest byte as two hex
 * digits.
 */
package soja.security;

import java.security.MessageDigest;

import soja.base.SojaHash;

/**
 * MD5 摘要: 文本按 UTF-8 编码, 结果为 32 位小写十六进制 (与 md5sum 相同)
 */
public class MD5 implements SojaHash {

	@Override
	public String getName() {
		return "MD5";
	}

	@Override
	public String hashCode(String value) {
		if (value == null) return null;
		try {
			byte[] lb_Digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuffer lsb_Hash = new StringBuffer();
			for (int i = 0; i < lb_Digest.length; i++) {
				// Writes the high nibble, then the low nibble, each masked with 0xF so that
				// negative bytes give 0 to 15: byte -1 (0xFF) becomes "ff".
				lsb_Hash.append(Character.forDigit((lb_Digest[i] >> 4) & 0xF, 16)).append(Character.forDigit(lb_Digest[i] & 0xF, 16));
			}
			return lsb_Hash.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest or encoding lookup are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
