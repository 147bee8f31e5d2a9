/*
 * Implements OfficeManager over the remote system-manager service, passing the Authorization given
 * at construction as the first argument of every request. Each Office the service returns, singly
 * or inside a list, is wrapped in a RemoteOfficeProxy bound to that same Authorization, using the
 * private helper for lists. Boolean results of changes such as reparenting and system assignment
 * are returned as the service reports them. Some interface methods map to remote operations with
 * other names, for example getOffice(User) to getOfficeByUser and setOfficeParent to
 * updateOfficeParent.
 */
package soja.sysmanager.proxy.remote;

import java.util.ArrayList;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeAlreadyExistsException;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteOfficeManagerProxy implements OfficeManager {
    /**
     * Shared by every request and by each RemoteOfficeProxy this manager creates.
     */
    private Authorization authorization;

    public RemoteOfficeManagerProxy(Authorization authorization) {
	this.authorization = authorization;
    }

    @Override
    public Office createOffice(String parentOfficeCode, String officeCode,
	    String officeName) throws OfficeAlreadyExistsException,
	    OfficeNotFoundException, UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The new office is wrapped before return, so later operations on it keep using this
	// Authorization.
	return new RemoteOfficeProxy(sms.createOffice(authorization, parentOfficeCode,
		officeCode, officeName), authorization);
    }

    @Override
    public Office getOffice(User user) throws OfficeNotFoundException,
	    UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The two getOffice overloads reach different remote operations; this one looks up a user's
	// office through getOfficeByUser.
	return new RemoteOfficeProxy(sms.getOfficeByUser(authorization, user), authorization);
    }

    @Override
    public Office getOffice(String officeId) throws OfficeNotFoundException,
	    UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return new RemoteOfficeProxy(sms.getOffice(authorization, officeId), authorization);
    }

    @Override
    public Office getOfficeByCode(String officeCode)
	    throws OfficeNotFoundException, UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return new RemoteOfficeProxy(sms.getOfficeByCode(authorization, officeCode), authorization);
    }

    @Override
    public void deleteOffice(Office office) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	sms.deleteOffice(authorization, office);
    }

    @Override
    public boolean setOfficeParent(Office office, Office parent, int seq)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// seq is forwarded unchanged with office and parent to updateOfficeParent, and the returned
	// boolean comes straight from the service.
	return sms.updateOfficeParent(authorization, office, parent, seq);
    }

    @Override
    public boolean assignSystem(Office office, String systemId)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// Assign and revoke take the same office and systemId pair and go to assignOfficeSystem and
	// revokeOfficeSystem respectively.
	return sms.assignOfficeSystem(authorization, office, systemId);
    }

    @Override
    public boolean revokeSystem(Office office, String systemId)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return sms.revokeOfficeSystem(authorization, office, systemId);
    }

    @Override
    public List getOffices() throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return toRemoteOfficeList(sms.getOffices(authorization), authorization);
    }

    @Override
    public List getSubOffices(Office office) throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// getSubOffices and getDirectSubOffices call separate remote operations; this class does no
	// filtering of its own to tell them apart.
	return toRemoteOfficeList(sms.getSubOffices(authorization, office), authorization);
    }

    @Override
    public List getDirectSubOffices(Office office)
	    throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return toRemoteOfficeList(sms.getDirectSubOffices(authorization, office), authorization);
    }

    @Override
    public Office getOfficeOutside(String officeId)
	    throws OfficeNotFoundException, UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	// The Outside variants use their own remote operations and are wrapped in the same way as the
	// regular lookups.
	return new RemoteOfficeProxy(sms.getOfficeOutside(authorization, officeId), authorization);
    }

    @Override
    public List getOfficesOutside() throws UnauthorizedException {
	SysManagerLogicalService sms = RemoteManager.getSysManagerService();
	return toRemoteOfficeList(sms.getOfficesOutside(authorization), authorization);
    }

    /**
     * Creates one RemoteOfficeProxy per element in input order, so a three-office list yields
     * three proxies in a new list. The input is only read, and an element that is not an Office
     * fails the cast.
     */
    private List toRemoteOfficeList(List rl_OfficeList, Authorization authorization) {
	List ll_ProxyOfficeList = new ArrayList();
	for (int i = 0; i < rl_OfficeList.size(); i++) {
	    ll_ProxyOfficeList.add(new RemoteOfficeProxy((Office) rl_OfficeList.get(i), authorization));
	}
	return ll_ProxyOfficeList;
    }
}
