package soja.sysmanager;

import java.io.Serializable;
import java.sql.Date;

import soja.base.UnauthorizedException;

/**
 * 代表一个消息.
 *
 * <p>Message对象代表一个消息，负责将消息组件化.
 */
public interface Message extends Serializable {

    /**
     * 返回消息ID
     *
     * @return 消息的唯一ID，由System Manager系统保证唯一
     */
    public String getMessageId();

    /**
     * 返回消息模块
     *
     * @see MessageModual
     * @return 当前消息的模块
     */
    public MessageModual getModual();

    /**
     * 返回消息主题
     *
     * @return 消息的主题
     */
    public String getSubject();

    /**
     * 返回消息正文
     *
     * @return 消息的正文
     */
    public String getText();

    /**
     * 返回消息建立时间
     *
     * @return 消息的建立时间
     */
    public Date getBuildDate();

    /**
     * 返回消息来源的系统终端ID
     *
     * @return 消息的来源系统终端ID
     */
    public String getSystemId();

    /**
     * 返回消息发送占用的地址
     *
     * @return 发送当前消息的系统终端名称，形式为主机名[maybe:地址]
     */
    public String getSystemName();

    /**
     * 返回消票据ID
     *
     * @return 消息拥有者的票据ID
     */
    public String getUserId();

    /**
     * 获取消息的动作值
     *
     * @return 动作值语法对向当前模块，由用户自己解析
     */
    public String getAction();

    /**
     * 返回消息来源用户ID
     *
     * @return 消息的来源用户ID
     */
    public String getFromUserId();

    /**
     * 返回消息来源用户名
     *
     * @return 消息的发送用户名
     */
    public String getFromUserName();

    /**
     * 返回接收用户ID
     *
     * @return 消息的接收用户ID
     */
    public String getToUserId();

    /**
     * 返回消息接收用户名
     *
     * @return 消息的接收用户名
     */
    public String getToUserName();

    /**
     * 返回消息所属消息箱类型
     *
     * @see MessageBox
     * @return 消息发件箱类型
     */
    public MessageBox getBox();

    /**
     * 返回消息阅读状态
     *
     * @see MessageRead
     * @return 消息阅读状态
     */
    public MessageRead getRead();

    /**
     * 设置消息
     *
     * @param modual 消息模块
     * @param toUser 消息接收用户
     * @param subject 消息主题
     * @param text 消息正文
     * @param action 消息相应动作，根据不同的消息机制对其进行编码。
     *
     * @return true 创建成功, false 失败
     */
    public boolean set(MessageModual modual, User toUser, String subject, String text, String action) throws UnauthorizedException;


}
