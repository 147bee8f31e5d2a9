/*
 * Builds an Authorization by asking the remote authorization service rather than checking locally.
 * createAuthorization ignores the naming Context and sends the SystemInfo and Passport to the
 * service that RemoteManager finds under the shared remote URL.
 */
package soja.sysmanager.webservice.impl;

import javax.naming.Context;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.AuthorizationFactory;
import soja.sysmanager.Passport;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.webservice.LogicalAuthorizationService;
import soja.sysmanager.webservice.RemoteManager;

public class RemoteAuthorizationFactory extends AuthorizationFactory {

	public RemoteAuthorizationFactory() {
		super();
	}

	public Authorization createAuthorization(Context context,SystemInfo systemInfo, Passport passport)
			throws UnauthorizedException {
		LogicalAuthorizationService sms = RemoteManager.getLogicalAuthorizationService();
		return sms.getAuthorization(systemInfo, passport);
	}

}
