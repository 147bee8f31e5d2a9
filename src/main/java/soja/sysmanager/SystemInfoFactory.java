package soja.sysmanager;

/**
 * <p>Title: SystemInfo工厂接口</p>
 * <p>Description: 本接口描述SystemInfo工厂类操作</p>
 * 
 */
public interface SystemInfoFactory {
	/**
	 * <p>建立SystemInfo对象。</p>
	 * <p>安全范围： public</p>
	 * @return SystemInfo对象
	 * @see soja.sysmanager.SystemInfo
	 */
	SystemInfo getSystemInfo();
}
