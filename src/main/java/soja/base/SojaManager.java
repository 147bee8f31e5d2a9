package soja.base;

import javax.servlet.ServletContext;

/**
 * SojaManager 管理接口
 * 
 */
public interface SojaManager {

	/**
	 * 从ServletContext中初始化Manager
	 * @param servletContext
	 */
	public void initialized(ServletContext servletContext);

	/**
	 * 从ServletContext中注销Manager
	 * @param servletContext
	 */
	public void destroyed(ServletContext servletContext);
}
