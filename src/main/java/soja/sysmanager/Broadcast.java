package soja.sysmanager;

import java.io.Serializable;
import java.util.Date;

/**
 * 代表一个广播.
 *
 */
public interface Broadcast extends Serializable {

    /**
     * 返回广播唯一编号
     */
    public String getId();

    /**
     * 返回广播标题
     */
    public String getTitle();

    /**
     * 返回广播正文
     */
    public String getText();

    /**
     * 返回广播类型
     */
    public String getType();

    /**
     * 返回广播目标
     */
    public String getTarget();

    /**
     * 返回广播链接
     */
    public String getUrl() ;

    /**
     * 返回广播用户
     */
    public User getUser() ;

    /**
     * 返回广播创建日期
     */
    public Date getBuildDate() ;

    /**
     * 获取广播是否置顶
     */
    public boolean isTop() ;

    /**
     * 获取广播是否启用
     */
    public boolean isUsed() ;
}
