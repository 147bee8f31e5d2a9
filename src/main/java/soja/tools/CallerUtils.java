/*
 * Checks the call stack against a package prefix. check throws UnauthorizedException naming the
 * first class from StackTrace.getCallerSTE() that doesn't start with the prefix, so it returns
 * true or throws and never returns false; the default prefix is "soja".
 */
package soja.tools;

import soja.base.StackTrace;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;

public class CallerUtils {
	/**
	 * 检测调用方是否为soja架构类
	 * @return true : 调用方资格
	 * 
	 * @throws UnauthorizedException
	 */
	public boolean check() throws UnauthorizedException {
		return check("soja");
	}

	/**
	 * 检测调用方是否为指定包名类
	 * @return true : 调用方资格
	 * 
	 * @throws UnauthorizedException
	 */
	public boolean check(String ls_PackageName) throws UnauthorizedException {
		boolean lb_Result = true;
		StackTraceElement[] lste_Caller = StackTrace.getCallerSTE();
		for(int i = 0; i < lste_Caller.length; i++) {
			String ls_CallClassName = lste_Caller[i].getClassName();
			if(!StringUtils.startsWith(ls_CallClassName, ls_PackageName)) {
				throw new UnauthorizedException(new StringBuffer("非法调用数据库连接方法! (").append(ls_CallClassName).append(")").toString());
			}
		}
		return lb_Result;
	}
}
