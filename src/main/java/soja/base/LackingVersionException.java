/*
 * A checked exception that carries only a message, so callers must declare or catch it.
 */
package soja.base;

/**
 * 运行的 soja 版本低于所要求的版本
 */
public class LackingVersionException extends Exception {

	private static final long serialVersionUID = -2164618283427437914L;

	public LackingVersionException(String msg) {
		super(msg);
	}
}
