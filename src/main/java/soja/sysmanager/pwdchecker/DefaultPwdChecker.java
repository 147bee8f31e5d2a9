/*
 * Password validator that rejects only null or empty strings as judged by StringUtils.isEmpty;
 * length and content are not checked, and setSetting ignores its argument.
 */
package soja.sysmanager.pwdchecker;

import java.util.Map;

import soja.base.StringUtils;
import soja.validator.ValidateFailureException;
import soja.validator.Validator;

public class DefaultPwdChecker implements Validator 
{

    private static final long serialVersionUID = -3024424395099488133L;

    public DefaultPwdChecker()
    {
    }
    
    public void validate(Object value) throws ValidateFailureException 
    { 
       // A value that is not a String fails the cast with ClassCastException instead of
       // ValidateFailureException.
       validateNotEmpty((String)value); 
    }
    
    
    private void validateNotEmpty(String s) throws ValidateFailureException 
    {
        if(StringUtils.isEmpty(s)) throw new ValidateFailureException("值不能为空(null)及空串");
    }
    
    public void setSetting(Map setting) 
    {
        //这个方法用于设置Validator参数，目前DefaultPwdChecker无参数
    }
}
