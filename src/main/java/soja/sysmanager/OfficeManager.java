package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

/**
 * Office 管理接口类.
 *
 */
public interface OfficeManager {

    /**
     * 创建新机构.
     *
     * @param id 唯一机构ID
     * @param name 机构名称
     * @param code 机构简码
     * @return 一个新的 Office 对象信息
     * @exception OfficeAlreadyExistsException 创建的机构已在数据库中存在.
     * @exception UnauthorizedException 未获得权限
     */
    public Office createOffice(String id, String name, String code) throws OfficeAlreadyExistsException, OfficeNotFoundException, UnauthorizedException;

    /**
     * 返回所有机构化结构信息.
     *
     * <p>每一个元素为一个Office对象，采用递归的方式来显示所有的机构信息.
     *
     * @return 所有机构结构对象
     * @exception UnauthorizedException 未获得权限
     */
    public List getOffices() throws UnauthorizedException;

    /**
     * 返回在挂起状态的机构化结构信息.
     *
     * <p>每一个元素为一个Office对象，采用列表的方式来显示所有的机构信息.
     *
     * @return 在挂起状态的机构结构对象
     * @exception UnauthorizedException 未获得权限
     */
    public List getOfficesOutside() throws UnauthorizedException;

    /**
     * 根据机构ID获取机构对象信息.
     *
     * <p>该方法将获取处在挂起状态的Office.
     *
     * @param officeId 唯一机构ID
     * @return 一个新的 Office 对象信息
     * @exception OfficeNotFoundException 在数据库中找不到指定的 Office
     * @exception UnauthorizedException 未获得权限
     */
    public Office getOfficeOutside(String officeId) throws OfficeNotFoundException, UnauthorizedException;


    /**
     * 根据机构ID获取机构对象信息.
     *
     * <p>获取处在非挂起状态的Office.
     *
     * @param officeId 唯一机构ID
     * @return 一个新的 Office 对象信息
     * @exception OfficeNotFoundException 在数据库中找不到指定的 Office
     * @exception UnauthorizedException 未获得权限
     */
    public Office getOffice(String officeId) throws OfficeNotFoundException, UnauthorizedException;

    /**
     * 根据机构简码获取机构对象信息.
     *
     * <p>该方法将获取处在非挂起状态的Office.
     *
     * @param code 机构简码
     * @return 一个新的 Office 对象信息
     * @exception OfficeNotFoundException 在数据库中找不到指定的 Office
     * @exception UnauthorizedException 未获得权限
     */
    public Office getOfficeByCode(String code) throws OfficeNotFoundException, UnauthorizedException;

    /**
     * 获取所有指定对象的子机构.
     *
     * <p>采用递归的方式获取所有注册机构，并处理该对象.
     *
     * @param office 指定的机构对象
     * @return 所有指定对象的子级列表
     * @exception UnauthorizedException 未获得权限
     * @see #getDirectSubOffices(Office office)
     */
    public List getSubOffices(Office office) throws UnauthorizedException;

    /**
     * 获取所有指定对象的直接下级.
     *
     * <p>采用列表的方式获取所有注册机构，并处理该对象.
     *
     * @param office 指定的机构对象
     * @return 所有指定对象的子级列表
     * @exception UnauthorizedException 未获得权限
     * @see #getSubOffices(Office office)
     */
    public List getDirectSubOffices(Office office) throws UnauthorizedException;

    /**
     * 获取指定用户所属机构.
     *
     * @param user 指定的用户
     * @return 指定用户所属机构
     * @exception OfficeNotFoundException 在数据库中找不到指定的 Office
     * @exception UnauthorizedException 未获得权限
     */
    public Office getOffice(User user) throws OfficeNotFoundException, UnauthorizedException;


    /**
     * 设置指定机构的父级.
     *
     * <p>一次只设置一条机构，同时指定上级机构必须存在，此方法可以将已挂起的机构连接到树结构中.
     *
     * @param office 要设置父级的指定机构对象
     * @param parent 指定的父级机构对象
     * @param level 设置新的上下级关系之后，对应的下级机构的级数
     * @return true 设置成功; false 设置失败
     * @exception UnauthorizedException 未获得权限
     */
    public boolean setOfficeParent(Office office, Office parent, int level) throws UnauthorizedException;

    /**
     * 为指定机构分配系统终端.
     *
     * <p>一次只设置一条记录.
     *
     * @param office 要设置终端系统的指定机构对象
     * @param systemId 指定分配的系统ID
     * @return true 设置成功; false 设置失败
     * @exception UnauthorizedException 未获得权限
     */
    public boolean assignSystem(Office office, String systemId) throws UnauthorizedException;

    /**
     * 回收指定机构所管理的终端系统
     *
     * <p>一次只删除一条记录.
     *
     * @param office 要删除终端系统的指定机构对象
     * @param systemId 指定的系统ID
     * @return true 设置成功; false 设置失败
     * @exception UnauthorizedException 未获得权限
     */
    public boolean revokeSystem(Office office, String systemId) throws UnauthorizedException;

    /**
     * 删除指定的机构.
     *
     * <p>一次只删除一条记录，从结构树种删除指定机构，同时其下级机构挂起，原有级别不变.
     *
     * @param office 要删除的指定机构
     * @exception UnauthorizedException 未获得权限
     */
    public void deleteOffice(Office office) throws UnauthorizedException;

}
