/*
 * Guards a LayoutManager: reads pass straight through, while insert, update and delete each
 * require the authorized user to hold SYSTEM_RIGHTS and to belong to an office with no parent
 * before delegating. The same check block is repeated in all three write methods, so a change to
 * the rule must be made in each one. An OfficeNotFoundException raised while reading the user's
 * office is logged at WARNING and replaced by a generic UnauthorizedException, so callers see only
 * UnauthorizedException.
 */
package soja.sysmanager.proxy.local;

import java.util.List;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Layout;
import soja.sysmanager.LayoutManager;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.util.AuthCheck;

public class LocalLayoutManagerProxy implements LayoutManager {
	private LayoutManager layoutManager;
	private Authorization authorization;
	
	public LocalLayoutManagerProxy( LayoutManager layoutManager, Authorization authorization){
		this.layoutManager = layoutManager;
		this.authorization = authorization;
	}
	
	public List getLayouts() throws UnauthorizedException {
		return layoutManager.getLayouts();
	}




	public Layout getLayout(String layoutId) throws UnauthorizedException {
		return layoutManager.getLayout(layoutId);
	}

	public void insertLayout(String titleName, int startRow, int startCol, int rowSpan, int colSpan, String width, String height, String borderType, String className, boolean isUsed, String setUrl) throws UnauthorizedException {
		try{
			AuthCheck.checkNotNull(this.authorization);
			// The call is refused when either test fails. For example, a user with SYSTEM_RIGHTS
			// whose office has a parent office is still rejected, and so is a user of a top-level
			// office who lacks the right.
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理桌面的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		layoutManager.insertLayout(titleName,startRow,startCol,rowSpan,colSpan,width,height,borderType,className,isUsed,setUrl);
		
	}

	public void updateLayout(Layout layout, String titleName, int startRow, int startCol, int rowSpan, int colSpan, String width, String height, String borderType, String className, boolean isUsed, String setUrl) throws UnauthorizedException {
		try{
			AuthCheck.checkNotNull(this.authorization);
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理桌面的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		layoutManager.updateLayout(layout,titleName,startRow,startCol,rowSpan,colSpan,width,height,borderType,className,isUsed,setUrl);
		
	}

	public void deleteLayout(Layout layout) throws UnauthorizedException {
		try{
			AuthCheck.checkNotNull(this.authorization);
			if( ! authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)
				|| authorization.getUser().getOffice().getOfficeParent()!=null ){
				throw new UnauthorizedException("只有顶级单位的系统管理员才能管理桌面的信息");
			}
		}catch(OfficeNotFoundException e){
			SojaLog.log(SojaLevel.WARNING,e);
			throw new UnauthorizedException("系统内部错误!");
		}
		layoutManager.deleteLayout(layout);
	}
	
}
