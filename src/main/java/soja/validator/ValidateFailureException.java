/*
 * Raised when validation fails. As an UnauthorizedException subtype, it is also caught by handlers
 * of that type.
 */
package soja.validator;

import soja.base.UnauthorizedException;

/**
 * 数据校验不合格: 操作不被允许
 */
public class ValidateFailureException extends UnauthorizedException {

	private static final long serialVersionUID = 1L;

	public ValidateFailureException(String message) {
		super(message);
	}
}
