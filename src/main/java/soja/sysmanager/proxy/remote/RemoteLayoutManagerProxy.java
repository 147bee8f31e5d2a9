/*
 * Implements LayoutManager by delegating each operation to the remote system-manager service,
 * always supplying the Authorization given at construction as the first argument. The service is
 * looked up through RemoteManager on every call, and Layout results are returned as the service
 * produces them, without proxy wrapping.
 */
package soja.sysmanager.proxy.remote;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Layout;
import soja.sysmanager.LayoutManager;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteLayoutManagerProxy implements LayoutManager {
	/**
	 * Held for the lifetime of the proxy and sent with each request.
	 */
	private Authorization authorization;
	
	public RemoteLayoutManagerProxy(Authorization authorization) {
		this.authorization = authorization;
	}
	
	@Override
	public List getLayouts() throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getLayouts(authorization);
	}

	@Override
	public Layout getLayout(String layoutId) throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getLayout(authorization, layoutId);
	}

	@Override
	public void insertLayout(String titleName, int startRow, int startCol,
			int rowSpan, int colSpan, String width, String height,
			String borderType, String className, boolean isClosed, String setUrl)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// Grid position and span values (startRow, startCol, rowSpan, colSpan) are passed through
		// with no range checks in this class.
		sms.insertLayout(authorization, titleName, startRow, startCol, rowSpan,
				colSpan, width, height, borderType, className, isClosed, setUrl);
	}

	@Override
	public void updateLayout(Layout layout, String titleName, int startRow,
			int startCol, int rowSpan, int colSpan, String width, String height,
			String borderType, String className, boolean isClosed, String setUrl)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// The existing Layout names the record to change; the remaining arguments follow
		// insertLayout in the same order.
		sms.updateLayout(authorization, layout, titleName, startRow, startCol, 
				rowSpan, colSpan, width, height, borderType, className, 
				isClosed, setUrl);
	}

	@Override
	public void deleteLayout(Layout layout) throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.deleteLayout(authorization, layout);
	}

}
