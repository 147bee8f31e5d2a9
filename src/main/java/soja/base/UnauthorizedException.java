/*
 * A checked exception with no fields of its own, offering empty, message and cause constructors.
 */
package soja.base;

/**
 * 未获授权: 认证失败, 权限不足或操作不被允许
 */
public class UnauthorizedException extends Exception {

	private static final long serialVersionUID = 3580422151368375371L;

	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(String msg) {
		super(msg);
	}

	public UnauthorizedException(Throwable cause) {
		super(cause);
	}
}
