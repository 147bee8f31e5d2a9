/*
 * Servlet context listener that prepares the framework when the web application starts and
 * releases it at shutdown. On start it records the deployment root and classes directory in
 * SojaProperties and copies the system id and local name from context init parameters. It then
 * publishes the SojaManagerFactory singleton as a context attribute, and gives DbResource the
 * system id and the JNDI environment context before opening the system database connection. Setup
 * failures are logged as warnings and do not stop the application. On shutdown it finds the
 * factory through the same attribute and calls its destroyed method.
 */
package soja.base;

import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import soja.database.DbResource;

public class SojaContextListener implements ServletContextListener {
	
	public SojaContextListener() {
	}

	public void contextInitialized(ServletContextEvent sce) {
		ServletContext context = sce.getServletContext();
		
		String ls_RealPath = context.getRealPath("/");
		if (!StringUtils.isEmpty(ls_RealPath)) {
			// Ensures a trailing separator so the paths below join cleanly; for example "/opt/app"
			// becomes "/opt/app/", and the home becomes "/opt/app/WEB-INF/classes/".
			if (!StringUtils.endsWith(ls_RealPath, "\\") && !StringUtils.endsWith(ls_RealPath, "/")) {
				ls_RealPath = new StringBuffer(ls_RealPath).append("/").toString();
			}
			SojaProperties.setSojaRoot(ls_RealPath);
			SojaProperties.setSojaHome(new StringBuffer(ls_RealPath).append("WEB-INF/classes/").toString());
		}
		
		String ls_SystemId = context.getInitParameter("systemId");
		// The init parameter "systemId" wins, and "system" is read only when it is empty; if both
		// are empty, the existing SojaProperties value is left alone.
		if (StringUtils.isEmpty(ls_SystemId)) {
			ls_SystemId = context.getInitParameter("system");
		}
		if (!StringUtils.isEmpty(ls_SystemId)) {
			SojaProperties.setSystemId(ls_SystemId);
		}
		
		String ls_LocalName = context.getInitParameter("localName");
		if (StringUtils.isEmpty(ls_LocalName)) {
			ls_LocalName = context.getInitParameter("local");
		}
		if (!StringUtils.isEmpty(ls_LocalName)) {
			SojaProperties.setLocalName(ls_LocalName);
		}
		
		// Re-read so that logging and DbResource use the effective id, whether it came from the
		// init parameters or was already held by SojaProperties.
		ls_SystemId = SojaProperties.getSystemId();
		
		StringBuffer lsb = new StringBuffer();
		lsb.append(new StringBuffer("[Soja-Listener : ").append(ls_SystemId).append("]").toString());
		if (!StringUtils.isEmpty(ls_SystemId)) {
			lsb.append(" 系统（").append(ls_SystemId).append(")");
		}
		lsb.append(" 启动.");
		SojaLog.log(SojaLevel.INFO, lsb.toString());
		
		SojaManagerFactory sojaManagerFactory = SojaManagerFactory.getInstance();
		sojaManagerFactory.setServletContext(context);
		
		context.setAttribute(SojaInnerConstant.SOJA_MANAGER_FACYOTRY, sojaManagerFactory);
		
		SojaLog.log(SojaLevel.INFO, new StringBuffer("[Soja-Listener : ").append(ls_SystemId).append("] 初始化数据库连接.").toString());
		DbResource.setSystemId(ls_SystemId);
		try {
			Context envCtx = (Context)(new InitialContext()).lookup("java:comp/env");
			DbResource.setContext(envCtx);
		} catch(NamingException e) {
			SojaLog.log(SojaLevel.WARNING, "关联容器 Context 失败", e); 
		}
		try {
			DbResource.createSysDbConnection();
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, "系统数据库启动失败", e); 
		} catch (UnauthorizedException e) {
			SojaLog.log(SojaLevel.WARNING, "系统数据库启动失败", e); 
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
		String ls_SystemId = StringUtils.toUpperCase(SojaProperties.getProperty("soja.common.systemId"));
		SojaLog.log(SojaLevel.INFO, new StringBuffer("[Soja-Listener : ").append(ls_SystemId).append("] 清除 Context.").toString());
		
		Object object = sce.getServletContext().getAttribute(SojaInnerConstant.SOJA_MANAGER_FACYOTRY);
		if (object instanceof SojaManagerFactory) {
			((SojaManagerFactory)object).destroyed();
		}
	}
}
