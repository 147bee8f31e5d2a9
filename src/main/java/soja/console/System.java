/*
 * Console object 'system': prints startup and location settings from SojaProperties and handles
 * login and logout, which set the per-key rights flag in Center that commands such as 'clear
 * database' check. Usage texts come from the no-argument methods.
 */
package soja.console;

import java.util.Map;

import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.security.MD5;

public class System {
	public StringBuffer note() {
		return new StringBuffer("manager system information");
	}

	public StringBuffer show() {
		return new StringBuffer("show system information");
	}

	public StringBuffer show(Map properties) {
		String lf = Center.getLf(properties);
		StringBuffer lsb = new StringBuffer();
		lsb.append(new StringBuffer().append("startTime: ").append(
				SojaProperties.getStartTime()).append(lf).toString());
		lsb.append(new StringBuffer().append("systemId: ").append(
				SojaProperties.getSystemId()).append(lf).toString());
		lsb.append(new StringBuffer().append("localName: ").append(
				SojaProperties.getLocalName()).append(lf).toString());
		lsb.append(new StringBuffer().append("sojaRoot: ").append(
				SojaProperties.getSojaRoot()).append(lf).toString());
		lsb.append(new StringBuffer().append("sojaHome: ").append(
				SojaProperties.getSojaHome()).append(lf).toString());
		lsb.append(new StringBuffer().append("configFile: ").append(
				SojaProperties.getSojaConfigFileName(SojaProperties
						.getSystemId())).append(lf).toString());
		return lsb;
	}

	public StringBuffer login() {
		return new StringBuffer("[passwod]: login system and register user");
	}

	/**
	 * The password is the last bare command word, as in 'login system abc'. When the configured
	 * soja.manager.password has at least 10 characters, the word is hashed with MD5.hashCode and
	 * compared to it; a match stores rights for the caller's key through Center.setRights, and a
	 * failed attempt leaves existing rights as they were.
	 */
	public StringBuffer login(Map properties) {
		String ls_PasswordInXml = SojaProperties
				.getProperty("soja.manager.password");
		String ls_Password = (String) properties.get(Center.SOJA_CONSOLE_PARAMETER);
		StringBuffer lsb = new StringBuffer();
		boolean lb_Initial;
		if (StringUtils.isEmpty(ls_PasswordInXml)
				|| StringUtils.length(ls_PasswordInXml) < 10) {
			lb_Initial = true;
		} else {
			lb_Initial = false;
		}
		if ((!lb_Initial && StringUtils.equals(ls_PasswordInXml, new MD5()
				.hashCode(ls_Password)))
				|| (lb_Initial && StringUtils.equals(ls_Password, "manager"))) {
			Center.setRights(properties, true);
			lsb.append("Login successfully!");
		} else {
			lsb.append("Invalid password!");
		}
		return lsb;
	}

	public StringBuffer logout() {
		return new StringBuffer("logout system and unregister user");
	}

	/**
	 * Clears rights for the caller's key only; other sessions keep theirs.
	 */
	public StringBuffer logout(Map properties) {
		Center.setRights(properties, false);
		return new StringBuffer("logoutted!");
	}
}
