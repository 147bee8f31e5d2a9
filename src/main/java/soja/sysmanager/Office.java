package soja.sysmanager;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import soja.base.UnauthorizedException;

/**
 * 代表一个办公机构.
 *
 * <p>Office对象代表一个单位或分支机构，该机构可以与上级兄弟机构连接.
 *
 * @see OfficeManager
 */
public interface Office extends Serializable {
    /**
     * 返回机构所属级别.
     *
     * @return 当前办公机构的级别
     */
    public int getOfficeLevel();

    /**
     * 返回机构唯一Id.
     *
     * @return 当前办公机构的唯一Id
     */
    public String getOfficeId();

    /**
     * 返回机构名称.
     *
     * @return 当前办公机构的唯一名称
     */
    public String getOfficeName();

    /**
     * 返回机构简码.
     *
     * @return 当前办公机构的简码
     */
    public String getOfficeCode();

    /**
     * 返回办公机构的属性集.
     *
     * <p>属性就是指Key=Value对.
     *
     * @see Properties
     * @return 当前各种机构属性
     */
    public Properties getOfficeProperties() throws UnauthorizedException;

    /**
     * 根据给定属性名获取机构属性值
     *
     * @param name 属性名
     * @return 当前机构给定属性的属性值
     */
    public String getOfficeProperty(String name) throws UnauthorizedException;

    /**
     * 设置机构属性值
     *
     * @param name 属性名
     * @param value 要设置的属性值
     */
    public void setOfficeProperty(String name, String value) throws UnauthorizedException;

    /**
     * 设置机构名称.
     *
     * @param name 要设置的名称
     * @return true 设置成功; false 有相同名称的机构存在, 设置失败
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
    */
    public boolean setOfficeName(String name) throws UnauthorizedException;

    /**
     * 设置机构简码.
     *
     * @param code 要设置的简码
     * @return true 设置成功; false 有相同简码的机构存在, 设置失败
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public boolean setOfficeCode(String code) throws UnauthorizedException;

    /**
     * 返回上级机构对象.
     *
     * @return 当前机构的上级机构对象|父结点
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public Office getOfficeParent() throws UnauthorizedException, OfficeNotFoundException;

    /**
     * 给指定机构分配所管理的终端.
     *
     * @param system 要分配给当前机构管理的系统终端对象
     * @return true 分配成功; false 该系统已经在其它机构中进行配置管理.
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public boolean assignSystem(SystemInfo system) throws UnauthorizedException;

    /**
     * 将机构所管理的指定终端回收.
     *
     * <p>不是当前管理系统不允许回收.
     *
     * @param system 要回收当前机构管理的系统终端对象
     * @return true 回收成功; false 要回收的系统终端不是当前机构管理.
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public boolean revokeSystem(SystemInfo system) throws UnauthorizedException;

    /**
     * 将机构所属的指定用户删除.
     *
     * <p>用户必须属于当前机构，否则不允许删除.
     *
     * @param user 要删除的当前机构用户对象
     * @return true 删除成功; false 要删除的用户不属于当前机构
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public boolean revokeUser(User user) throws UnauthorizedException;

    /**
     * 将给定用户分配到当前机构
     *
     * <p> 传入的用户可以属于其他机构.
     *
     * @param user 要加入到当前机构的用户对象
     * @return true 添加成功; false 传入用户已经属于当前机构
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public boolean assignUser(User user) throws UnauthorizedException;

    /**
     * 返回机构的所有下级机构.
     *
     * @return 每一个元素是一个 Office 对象
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public List getSubOffices() throws UnauthorizedException;

    /**
     * 返回机构的所有直接下级机构.
     *
     * @return 每一个元素是一个 Office 对象
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    public List getDirectSubOffices() throws UnauthorizedException;

    /**
     * 检查当前机构是否包含指定下级机构.
     *
     * @param offices 要检查的下级机构
     * @return true 包含指定机构; false 不包含指定机构
     */
    public boolean contains(Office offices) throws UnauthorizedException;

    /**
     * 判断该机构是否指定机构.
     *
     * <p>如果两个系统机构对象的Id相同则返回true, 否则返回false.</p>
     *
     * @param office 要比较的机构
     * @return true 相同; false 不相同
     * @see #getOfficeId()
     */
    public boolean equals(Office office);

}
