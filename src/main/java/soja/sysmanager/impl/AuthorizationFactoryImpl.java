/*
 * Hands out authorizations by building an AuthorizationImpl from the naming context, system and
 * passport; the constructor's checks run immediately, so a refused user surfaces as
 * UnauthorizedException here.
 */
package soja.sysmanager.impl;

import javax.naming.Context;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.AuthorizationFactory;
import soja.sysmanager.Passport;
import soja.sysmanager.SystemInfo;

public class AuthorizationFactoryImpl extends AuthorizationFactory
{
    public Authorization createAuthorization(Context context, SystemInfo systemInfo, Passport passport)
        throws UnauthorizedException
    {
        return new AuthorizationImpl(context, systemInfo, passport);
    }
}
