/*
 * Declares the message store operations: listing and counting a user's messages by box, module and
 * read state, fetching one by id, sending, creating messages, and deleting single messages or all
 * recycled ones. Messages from createMessage are not stored until passed to sendMessage.
 * createMessage takes text before subject, the reverse of the order in Message.set.
 */
package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

/**
 * 消息管理接口.
 *
 */
public interface MessageManager {


    /**
     * 获取指定用户可以查看的消息
     *
     * @param user 发送信息的系统用户
     * @param box 消息箱类别
     * @param modual 类别为RECEIVE时表示来源模块名，类别为其它值时表示收信用户
     * @return 所有发往指定系统用户的消息, 每个元素为一个 Message 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @see Message
     */
    List getMessages(User user, MessageBox box, MessageModual modual) throws UnauthorizedException;

    /**
     * Takes the same user, box and module filters as getMessages plus a MessageRead state;
     * MessageRead.ALL carries a null value and UNKNOWN an empty one.
     */
    int getMessageCount(User user, MessageBox box, MessageModual modual, MessageRead read) throws UnauthorizedException;


    /**
     * 删除指定信息
     *
     * <p>系统管理员可以删除任何消息, 普通用户只能删除自己的消息, 并且在"废件箱"中删除.
     *
     * @param message 代表一个消息
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    void deleteMessage(User user, Message message) throws UnauthorizedException;


    /**
     * 获取指定消息
     *
     * 从数据库中获取用户可以获取到的消息
     *
     * @param messageId 指定获取的消息
     * @return 返回所获取的消息
     * @exception MessageNotFoundException 没有找到该消息
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     */
    Message getMessage(User user, String messageId) throws MessageNotFoundException, UnauthorizedException;

    /**
     * 发送指定消息
     *
     * @param user 发送信息的系统用户
     * @param message 代表一个消息
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    void sendMessage(User user, Message message) throws UnauthorizedException;


    /**
     * 创建一条消息
     *
     * <p>新创建的消息不被记录到数据库, 如果需要记录到数据库处理 sendMessage() 方法,
     * 该方法将自动查找和过滤未在 User 对象中定义的系统信息. 如果 User 对象中存在超过一条的系统ID信息
     * 则向每一个系统ID所属的终端发送同样的消息.
     *
     * @param modual 消息模块
     * @param toUser 消息接收用户
     * @param subject 消息主题
     * @param text 消息正文
     * @param action 消息相应动作，根据不同的消息机制对其进行编码。
     * @return 创建成功的消息对象, 创建失败返回 null
     */
    Message createMessage(MessageModual modual,User fromUser, User toUser, String text, String subject, String action) throws UnauthorizedException;


    /**
     * 删除当前用户所有已删除的消息, 即在"废件箱"中的消息.
     *
     * @param user 系统用户
     */
    void deleteRecycledMessages(User user) throws UnauthorizedException;

}
