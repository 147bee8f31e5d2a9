/*
 * Holds the display strings of a page (goto target, title, slogan and last result or error
 * message) in fields. Each setter also copies its value into a private Properties table under a
 * fixed key: "goto", "title", "slogan" or "info". getProperty and setProperty read and write that
 * same table for any key, so the page values can be looked up by name.
 */
package soja.base;

import java.io.Serializable;
import java.util.Properties;

/**
 * 所有的 Bean 对象必须实现 Serializable 接口（默认构造函数不需参数）
 * 
 */

public class PageInfo implements Serializable {
	private static final long serialVersionUID = 1694843418597892987L;
	// 处理完毕之后回到的页面
	protected String pageGoto;
	// 在HTML Title标签内容
	protected String pageTitle;
	// 在HTML 页面显示的Slogan栏位内容
	protected String pageSlogan;
	// 保存最近一次执行或异常的结果或错误信息
	protected String pageInfo;
	/**
	 * Backing table for getProperty/setProperty; the setters above fill it too, so it and the
	 * fields agree only when values go in through the setters.
	 */
	private Properties key = new Properties();

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pPageTitle) {
		setProperty("title", pPageTitle);
		pageTitle = pPageTitle;
	}

	public String getPageSlogan() {
		return pageSlogan;
	}

	public void setPageSlogan(String pPageSlogan) {
		setProperty("slogan", pPageSlogan);
		pageSlogan = pPageSlogan;
	}

	public String getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(String pPageInfo) {
		setProperty("info", pPageInfo);
		pageInfo = pPageInfo;
	}

	public String getPageGoto() {
		return pageGoto;
	}

	public void setPageGoto(String pPageGoto) {
		setProperty("goto", pPageGoto);
		pageGoto = pPageGoto;
	}
	
	public Object getProperty(String keyName) {
		Object ls_Value = key.get(keyName);
		// Turns the marker back into null, so a key set to null reads as null, the same as a key
		// never set; a caller who stores the literal marker string also reads back null.
		if ( ls_Value != null && ls_Value.equals("@NULL@") ) {
			ls_Value = null;
		}
		return ls_Value;
	}

	public void setProperty(String keyName, Object keyValue) {
		// Properties is a Hashtable, whose put throws NullPointerException on a null value, so
		// null is stored as a marker; a null keyName still throws here.
		Object o = (keyValue == null) ? "@NULL@" : keyValue; // 写入字符串来保留null值
		key.put(keyName, o);
	}
    
}
