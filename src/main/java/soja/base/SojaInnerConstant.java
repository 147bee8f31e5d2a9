/*
 * Holds the context attribute key for the stored manager factory.
 */
package soja.base;

/**
 * SojaInnerConstant 内部常量
 * 
 */
public final class SojaInnerConstant {

	
	public static final String SOJA_MANAGER_FACYOTRY = "soja.base.sojaManagerFactory";

}
