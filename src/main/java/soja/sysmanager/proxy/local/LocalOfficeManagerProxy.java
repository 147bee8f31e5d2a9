/*
 * Wraps an OfficeManager so that offices returned by lookups and list queries become
 * LocalOfficeProxy objects bound to the same Authorization, and puts permission checks in front of
 * changes to the office tree. Creating, deleting and re-parenting an office require SYSTEM_RIGHTS
 * plus AuthCheck.checkOfficeSetting, and on success each writes a SPECIAL work record through the
 * WorkRecordManager naming the office by code and name. Assigning and revoking systems use the
 * setting check, and for callers whose own office level is above 1 they also require that office
 * to contain the target. Lookups and list queries pass straight to the wrapped manager with no
 * permission check, and only the result is wrapped.
 */
package soja.sysmanager.proxy.local;

import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeAlreadyExistsException;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.User;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;
import soja.sysmanager.util.AuthCheck;

/**
 * <p>
 * Office Manager Proxy
 * 
 */
public class LocalOfficeManagerProxy implements OfficeManager {

  /**
   * Underlying manager; every operation here ends by delegating to it once its checks pass.
   */
  private OfficeManager officeManager;

  /**
   * Caller's credentials, shared with every LocalOfficeProxy this class creates; its user,
   * permission and passport drive all the checks here.
   */
  private Authorization authorization;

  /**
   * Receives the audit entries written after successful create, delete and re-parent operations.
   */
  private WorkRecordManager workRecordManager;

  public LocalOfficeManagerProxy(OfficeManager officeManager, Authorization authorization,
      WorkRecordManager workRecordManager) {
    this.officeManager = officeManager;
    this.authorization = authorization;
    this.workRecordManager = workRecordManager;
  }

  public Office createOffice(String officeId, String officeCode, String officeName)
      throws OfficeAlreadyExistsException, OfficeNotFoundException, UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    // The rights test comes before any lookup, so a caller without SYSTEM_RIGHTS is rejected
    // before anything is read or changed.
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)) {
      throw new UnauthorizedException();
    }
    // The office for officeId is fetched through this proxy's own getOffice, so an unknown id
    // raises OfficeNotFoundException before anything is created; the setting check then runs
    // against that office.
    Office parentOffice = getOffice(officeId);
    AuthCheck.checkOfficeSetting(authorization, parentOffice);
    // If creation throws, no work record is written. The office returned to the caller is the
    // wrapped manager's object, not a LocalOfficeProxy.
    Office office = officeManager.createOffice(officeId, officeCode, officeName);
    // The log text is the prefix, the code and the name, e.g. code 0102 and name Sales give "新增单位
    // 0102/Sales".
    workRecordManager.createWorkRecord(authorization.getSystemInfo(), 
                                       authorization.getUser(),
                                       WorkRecordFlag.SPECIAL, new StringBuffer("新增单位 ").append(officeCode)
                                                                                        .append("/")
                                                                                        .append(officeName)
                                                                                        .toString());
    return office;
  }

  public Office getOffice(User user) throws OfficeNotFoundException, UnauthorizedException {
    Office office = officeManager.getOffice(user);
    return new LocalOfficeProxy(office, authorization);
  }

  public Office getOffice(String officeID) throws OfficeNotFoundException, UnauthorizedException {
    Office office = officeManager.getOffice(officeID);
    return new LocalOfficeProxy(office, authorization);
  }

  public Office getOfficeByCode(String officeCode) throws OfficeNotFoundException, UnauthorizedException {
    Office office = officeManager.getOfficeByCode(officeCode);
    return new LocalOfficeProxy(office, authorization);
  }

  public void deleteOffice(Office office) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)) {
      throw new UnauthorizedException();
    }
    AuthCheck.checkOfficeSetting(authorization, office);
    // Code and name for the log are read from the same office object after deletion, so they come
    // from what the caller passed in.
    officeManager.deleteOffice(office);
    workRecordManager.createWorkRecord(authorization.getSystemInfo(), 
                                       authorization.getUser(),
                                       WorkRecordFlag.SPECIAL, new StringBuffer("删除单位 ").append(office.getOfficeCode())
                                                                                        .append("/")
                                                                                        .append(office.getOfficeName())
                                                                                        .toString());
  }

  public boolean setOfficeParent(Office office, Office parentOffice, int orderId)
      throws UnauthorizedException {
    // Same SYSTEM_RIGHTS test as createOffice and deleteOffice; the two rejections below follow,
    // each thrown before the wrapped manager is touched.
    if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS)) {
      throw new UnauthorizedException();
    }

    AuthCheck.checkOfficeSetting(authorization, office);
    // An office that still has sub-offices cannot be moved, as decided by getSubOffices on the
    // office passed in.
    if (!office.getSubOffices().isEmpty()) {
      throw new UnauthorizedException("存在子单位的单位不能修改父单位");
    }
    // Refuses to make an office its own parent.
    if (office.equals(parentOffice)) {
      throw new UnauthorizedException("自身单位不能设置为父单位");
    }
    boolean lb_Result= officeManager.setOfficeParent(office, parentOffice, orderId);
    // Only a true result is logged; with a null parent the text ends after the label, e.g. "修改单位
    // A01/Finance 的父单位为 ".
    if(lb_Result){
      workRecordManager.createWorkRecord(authorization.getSystemInfo(), 
                                         authorization.getUser(), 
                                         WorkRecordFlag.SPECIAL,
                                         new StringBuffer("修改单位 ").append(office.getOfficeCode())
                                                                                         .append("/")
                                                                                         .append(office.getOfficeName())
                                                                                         .append(" 的父单位为 ")
                                                                                         .append(parentOffice == null ? "" : parentOffice.getOfficeCode() + "/" + parentOffice.getOfficeName())
                                                                                         .toString());
    }
    return lb_Result;
  }

  public boolean assignSystem(Office office, String systemId) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    AuthCheck.checkOfficeSetting(authorization, office);
    // 非顶级单位管理员只能管理下属单位的系统数据
    if(authorization.getPassport().getUser().getOffice() !=null && authorization.getPassport().getUser().getOffice().getOfficeLevel() > 1){
      if(!authorization.getPassport().getUser().getOffice().contains(office))
        throw new UnauthorizedException("非顶级单位管理员只能管理下属单位的系统数据");
    }
    
    
    // Returns whatever the wrapped manager reports; no work record is written for system
    // assignment.
    return officeManager.assignSystem(office, systemId);
  }

  public boolean revokeSystem(Office office, String systemId) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    AuthCheck.checkOfficeSetting(authorization, office);
    // 非顶级单位管理员只能管理下属单位的系统数据
    if (authorization.getPassport().getUser().getOffice() != null
        && authorization.getPassport().getUser().getOffice().getOfficeLevel() > 1) {
      // Same containment rule as assignSystem, applied before the revoke is delegated.
      if (!authorization.getPassport().getUser().getOffice().contains(office))
        throw new UnauthorizedException("非顶级单位管理员只能管理下属单位的系统数据");
    }
    return officeManager.revokeSystem(office, systemId);
  }

  public List getOffices() throws UnauthorizedException {
    // Each office is wrapped like getOffice, so edits through the elements are still checked.
    List vOffice = officeManager.getOffices();
    return toLocalOfficeList(vOffice, authorization);
  }

  public List getSubOffices(Office office) throws UnauthorizedException {
    // Sub-office lists go through the same wrapping as getOffices, so each element carries this
    // proxy's Authorization.
    return toLocalOfficeList(officeManager.getSubOffices(office), authorization);
  }

  public List getDirectSubOffices(Office office) throws UnauthorizedException {
    return toLocalOfficeList(officeManager.getDirectSubOffices(office), authorization);
  }

  public Office getOfficeOutside(String officeID) throws OfficeNotFoundException, UnauthorizedException {
    // The lookup delegates without any permission check; only the returned object is wrapped.
    Office office = officeManager.getOfficeOutside(officeID);
    return new LocalOfficeProxy(office, authorization);
  }

  public List getOfficesOutside() throws UnauthorizedException {
    List vOffice = officeManager.getOfficesOutside();
    return toLocalOfficeList(vOffice, authorization);
  }

  /**
   * Copies into a new list, wrapping each office in a LocalOfficeProxy
   */
  static List toLocalOfficeList(List offices, Authorization authorization) {
    // Builds a fresh ArrayList, so the source list is left unchanged; an empty input yields an
    // empty result, and a null input fails on size().
    List lv_Office = new ArrayList();
    for (int i = 0; i < offices.size(); i++) {
      // Each element is cast to Office, so a list holding anything else throws ClassCastException
      // here.
      lv_Office.add(new LocalOfficeProxy((Office) offices.get(i), authorization));
    }
    return lv_Office;
  }

}
