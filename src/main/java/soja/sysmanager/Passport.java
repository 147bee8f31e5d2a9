package soja.sysmanager;

import java.io.Serializable;

/**
 * 代表一个进入 System Manager 的准入证书.
 *
 * <p>该接口声明的方法将确保发放给客户端的准入证书在传输中的安全性，Passport必须依赖于
 * SysManagerFactory的创建，该创建方法中将提供准入证书的创建合法性验证.
 * <p>准入证书Passport 无法亦无法手动创建.
 *
 * @see SysManagerFactory , PassportFactory
 */
public interface Passport extends Serializable {

    /**
     * Passport在当前会话的会话唯一ID，在该会话周期内不会发生变化.
     *
     * @return 当前会话唯一ID
     */
    public String getSessionId();

    /**
     * 返回准入当前会话唯一用户对象.
     *
     * @return 代表当用户不存在返回 null
     */
    public User getUser();

    /**
     * Passport在当前程序的会话唯一ID，在该会话中调用程序周期内不会发生变化.
     *
     * @return 当前程序的唯一ID
     */
    public String getProcessId();

    /**
     * 返回当前Passport的通钥.
     *
     * <p>该属性字串原样返回给客户端进行存储。实现类必须有能力将该字串完全解析.
     * 该属性字串的形成基于生成当前Passport的系统用户信息，并且用于客户端为用户存储的有效判断.
     * 该属性字串的所返回的应该为经过加密处理的字串，以保证安全.
     *
     * @return Passport中的Key.
     */
    public String getKeyStr();

    /**
     * 返回当前Passport的管理工厂对象.
     *
     * @see SysManagerFactory
     * @return Passport的管理工厂对象
     */
    public SysManagerFactory getSysManagerFactory();

}
