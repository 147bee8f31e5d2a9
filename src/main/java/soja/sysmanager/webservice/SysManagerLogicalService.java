package soja.sysmanager.webservice;

/**
 * <p>Description: 商务逻辑层远程接口 </p>
 */
public interface SysManagerLogicalService extends LogicalPassportService,
		LogicalAuthorizationService, LogicalAlertService,
		LogicalBroadcastService, LogicalLayoutService, LogicalMenuService,
		LogicalMessageService, LogicalOfficeService,
		LogicalPermissionsService, LogicalPropertiesService,
		LogicalRoleService, LogicalUserService, LogicalWorkRecordService {

}
