package soja.validator;

import java.io.Serializable;

/**
 * 数据校验器
 */
public interface Validator extends Serializable {

	/**
	 * 校验数据, 不合格时抛出 ValidateFailureException
	 */
	public void validate(Object value) throws ValidateFailureException;
}
