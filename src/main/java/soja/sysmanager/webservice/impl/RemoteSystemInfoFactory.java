/*
 * Builds the local SystemInfo from the soja.common.systemId and soja.common.systemName properties.
 * It creates a new SystemInfoImpl on every call with whatever values those properties hold.
 */
package soja.sysmanager.webservice.impl;

import soja.base.SojaProperties;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.SystemInfoFactory;
import soja.sysmanager.impl.SystemInfoImpl;

public class RemoteSystemInfoFactory implements SystemInfoFactory {

	public RemoteSystemInfoFactory() {
		super();
	}

	public SystemInfo getSystemInfo() {
		String systemId = SojaProperties.getProperty("soja.common.systemId");
		String systemName = SojaProperties.getProperty("soja.common.systemName");
		SystemInfoImpl systemInfo = new SystemInfoImpl(systemId, systemName);
		return systemInfo;
	}

}
