package soja.sysmanager;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;

/**
 * 
 * <p Title: 工作日志管理接口</p>
 * <p Description: 本接口提供工作日志管理相关的功能。</p>
 *  
 */

public interface WorkRecordManager {
	/**
	 * <p>记录工作日志值。</p>
	 * <p>安全范围：public</p>
	 * @param systemInfo 系统标识信息
	 * @param user 用户对象
	 * @param flag 日志类型（特殊工作日志或普通工作日志）
	 * @param content 日志内容信息
	 * @return 成功返回true,失败返回false
	 * @throws UnauthorizedException 没有执行本操作的权限时抛出该异常
	 * @see soja.sysmanager.WorkRecordFlag
	 */
	boolean createWorkRecord(SystemInfo systemInfo, User user, WorkRecordFlag flag, String content)
		throws UnauthorizedException;
	/**
	 * <p>根据用户信息及过滤条件获取工作日志记录。</p>
	 * <p>安全范围：public</p>
	 * @param user 用户对象
	 * @param filter 过滤条件
	 * @return 消息对象列表，例如：select 工作日志ID as 消息ID, 工作日志名称 as 消息主题, '工作日志' as 消息类型, 日志内容 as 消息内容, 
	 *         创建日期 as 发送时间, 用户名称 as 发送用户, 发送标识 from ......
	 * @throws UnauthorizedException 没有执行本操作的权限时抛出该异常
	 * @see soja.sysmanager.User
	 */
	DbResultSet getWorkRecords(User user, String filter)
			throws UnauthorizedException;

}
