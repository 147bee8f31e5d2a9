/*
 * Contract for a named algorithm mapping a string to a hash string.
 */
package soja.base;

/**
 * SojaHash Hash计算接口
 *
 */
public interface SojaHash {

	public String getName();

	public String hashCode(String value);
	
}
