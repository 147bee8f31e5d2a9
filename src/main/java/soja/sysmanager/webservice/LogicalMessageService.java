package soja.sysmanager.webservice;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageNotFoundException;
import soja.sysmanager.MessageRead;
import soja.sysmanager.User;

/**
 * Message operations for one user, covering a mailbox, module and read state. getMessage throws
 * MessageNotFoundException when the id is not found.
 */
public interface LogicalMessageService 
{
    /**
     * 删除某条消息
     * @param authorization 认证
     * @param user 用户
     * @param message 消息
     * 
     */
    void deleteMessage(Authorization authorization, User user, Message message)
         throws UnauthorizedException;

    
    /**
     * 清空用户的回收站消息
     * @param authorization 认证
     * @param user 用户
     * 
     */
    void deleteRecycledMessages(Authorization authorization, User user)
         throws UnauthorizedException;     

    /**
     * 用消息Id取得某条消息
     * @param authorization 认证
     * @param user 用户
     * @param messageId 消息Id
     * 
     */
    Message getMessage(Authorization authorization, User user, String messageId)
         throws MessageNotFoundException, UnauthorizedException;

    /**
     * 列出某个用户的消息数量
     * 
     * @param authorization 认证
     * @param user 用户
     * @param box 邮箱
     * @param modual
     * @param read
     */
    int getMessageCount(Authorization authorization, User user, 
                        MessageBox box, MessageModual modual, MessageRead read)
         throws UnauthorizedException;

    /**
     * 列出某个用户的消息
     * 
     * @param authorization 认证
     * @param user 用户
     * @param box 邮箱
     * @param modual
     */
    List getMessages(Authorization authorization, User user, MessageBox box, MessageModual modual)
         throws UnauthorizedException;

    /**
     * 发送某条消息
     * 
     * @param authorization 认证
     * @param user 用户
     * @param message 消息实体
     */    
    void sendMessage(Authorization authorization, User user, Message message)
        throws UnauthorizedException;

    /**
     * 建立一条新消息
     * @param authorization 认证
     * @param modual
     * @param sender 发送者
     * @param receivers 接收者
     * @param subject 标题
     * @param content 内容
     * @param signature 签名
     *
     * @return Message 消息
     */
    Message createMessage(Authorization authorization, MessageModual modual, User sender, User receivers, String subject, String content, String signature)
         throws UnauthorizedException;
}
