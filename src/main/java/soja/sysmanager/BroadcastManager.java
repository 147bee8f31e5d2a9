package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

/**
 * 广播管理类.
 *
 */
public interface BroadcastManager {


    /**
     * 获取所有广播
     *
     * @return 所有广播, 每个元素为一个 broadcast 对象
     */

    List getBroadcasts()  throws UnauthorizedException;

    /**
     * 获取指定广播信息
     *
     * @param id 查找的广播信息ID
     * @return 广播信息
     */
    Broadcast getBroadcast(String id) throws UnauthorizedException;

    /**
     * 删除指定广播
     *
     * <p>系统管理员可以删除任何广播信息, 普通用户只能删除自己的广播信息.
     *
     * @param broadcast 代表一个广播
     */
    void deleteBroadcast(Broadcast broadcast) throws UnauthorizedException;

    /**
     * 插入广播
     *
     * @param user 广播用户
     */
    void insertBroadcast(User user, String title,String text, String type,String target,String url,boolean top,boolean used) throws UnauthorizedException;

    /**
     * 更新广播
     *
     * @param broadcast 代表一个广播
     */
    void updateBroadcast(Broadcast broadcast, String title,String text, String type,String target,String url,boolean top,boolean used) throws UnauthorizedException;


}
