/*
 * Contract for a named, keyed cipher that encrypts and decrypts strings.
 */
package soja.base;

/**
 * SojaEncrypt 加密操作接口
 * 
 *
 */
public interface SojaEncrypt {
	
	public String getName();

	public void setKey(String key);
	
	public String encrypt(String value) throws Exception;
	
	public String decrypt(String value) throws Exception;
}
