package soja.sysmanager.webservice;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Broadcast;
import soja.sysmanager.User;

/**
 * Broadcast operations. Updates and deletes take the Broadcast object itself, while lookups take
 * its id.
 */
public interface LogicalBroadcastService 
{
    /**
     * 取得所有广播
     * @param authorization 认证
     * 
     */
    List getBroadcasts(Authorization authorization) throws UnauthorizedException;

    /**
     * 取得指定的广播
     * @param authorization 认证
     * @param broadcastId 广播Id
     */
    Broadcast getBroadcast(Authorization authorization, String broadcastId) throws UnauthorizedException;

    /**
     * 新建广播
     * 
     * @param authorization 认证
     * @param sendUser 发送用户
     * @param broadcastType 广播类型
     * @param sendOfficeId 发送者单位Id
     * @param sender 发送者
     * @param title 标题
     * @param content 内容
     * @param userLevel 是否单位级广播
     * @param sysAttached 是否系统级广播
     */
    void insertBroadcast(Authorization authorization, User sendUser, String broadcastType, 
                       String sendOfficeId, String sender, 
                       String title, String content, boolean userLevel, boolean sysAttached) 
                       throws UnauthorizedException;

    /**
     * 修改广播
     * 
     * @param authorization 认证
     * @param broadcast 广播
     * @param broadcastType 广播类型
     * @param sendOfficeId 发送者单位Id 
     * @param sender 发送者
     * @param title 标题
     * @param content 内容
     * @param userLevel 是否单位级广播
     * @param sysAttached 是否系统级广播
     */
    void updateBroadcast(Authorization authorization, Broadcast broadcast, String broadcastType, 
                       String sendOfficeId, String sender, 
                       String title, String content, boolean userLevel, boolean sysAttached) 
                       throws UnauthorizedException;


    /**
     * 删除广播
     * @param authorization 认证信息
     * @param broadcast 广播
     */
    void deleteBroadcast(Authorization authorization, Broadcast broadcast) 
                       throws UnauthorizedException;
}
