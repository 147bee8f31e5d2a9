/*
 * Builds the SystemInfo from the soja.common.systemId and soja.common.systemName properties. Only
 * when the name property is missing and the id is non-empty does it open a system connection and
 * take the name from the first system row.
 */
package soja.sysmanager.dbsupport;

import java.util.List;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.Row;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.SystemInfoFactory;
import soja.sysmanager.impl.SystemInfoImpl;

public class DbSystemInfoFactory implements SystemInfoFactory{  
	public SystemInfo getSystemInfo(){
		String ls_SystemId = SojaProperties.getProperty("soja.common.systemId");
		String ls_SystemName = SojaProperties.getProperty("soja.common.systemName");
		
		if(ls_SystemName == null){
			try{
				if(!StringUtils.isEmpty(ls_SystemId)){
					TableSystemInfo tableSystemInfo = new TableSystemInfo();
							
					DbConnection dbConnection;
					dbConnection = DbResource.createSysDbConnection();
					tableSystemInfo.setDbConnection(dbConnection);
					
					List rows = tableSystemInfo.getAllSystems();
					if(!rows.isEmpty()){
						// Only the first row of getAllSystems is read, whatever id was configured.
						ls_SystemName = ((Row)rows.get(0)).getString("系统名称");
					}
				}
			}catch(Exception e){
				// On failure the name stays null, and a SystemInfo is still returned with it.
				SojaLog.log(SojaLevel.WARNING, "[DbAuthorization] Execute SQL error.执行语句出错!",e);
			}
		}
		
		SystemInfoImpl systemInfo = new SystemInfoImpl(ls_SystemId, ls_SystemName);
	   
		return systemInfo;
	}
}
