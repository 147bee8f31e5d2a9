package soja.sysmanager;

import java.io.Serializable;

/**
 * <p>Title: SystemInfo接口</p>
 * <p>Description: 描述系统信息项:系统编号（系统标识）、系统名称，本接口供所有由SysManager维护的系统使用。</p>
 * 
 */
public interface SystemInfo extends Serializable {
	/**
	 * <p>获得系统编号。</p>
	 * <p>安全范围： public</p>
	 * @return 系统编号
	 */
	String getSystemId();
	/**
	 * <p>获得系统名称。</p>
	 * <p>安全范围： public</p>
	 * @return 系统名称
	 */
	String getSystemName();
}
