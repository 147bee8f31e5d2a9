package soja.sysmanager.webservice;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Layout;

/**
 * Layout operations. Sizes are plain ints with no unit stated here. updateLayout takes both the
 * Layout object and a layoutId.
 */
public interface LogicalLayoutService 
{
    /**
     * 列出所有布局
     * @param authorization 认证
     * 
     */
    List getLayouts(Authorization authorization) throws UnauthorizedException;

    /**
     * 取得指定的布局
     * @param authorization 认证
     * @param layoutId 布局Id
     * 
     */
    Layout getLayout(Authorization authorization, String layoutId) throws UnauthorizedException;

    /**
     * 新建布局
     * 
     * @param authorization 认证
     * @param layoutId 布局Id
     * @param headerHeight 头栏高度
     * @param footerHeight 尾栏高度
     * @param leftWidth 左栏宽度
     * @param rightWidth 右栏宽度
     * @param name 名称
     * @param title 标题
     * @param type 类型
     * @param copyright 版权
     * @param isReporter 是否Reporter
     * @param cssName css名称
     */
    void insertLayout(Authorization authorization, String layoutId, int headerHeight, int footerHeight, 
                        int leftWidth, int rightWidth, String name, String title, String type, 
                        String copyright, boolean isReporter, String cssName) 
                        throws UnauthorizedException;

    /**
     * 修改布局
     * 
     * @param authorization 认证
     * @param layout 布局实体
     * @param layoutId 布局Id
     * @param headerHeight 头栏高度
     * @param footerHeight 尾栏高度
     * @param leftWidth 左栏宽度
     * @param rightWidth 右栏宽度
     * @param name 名称
     * @param title 标题
     * @param type 类型 
     * @param copyright 版权
     * @param isReporter 是否Reporter
     * @param cssName css名称
     */
    void updateLayout(Authorization authorization, Layout layout, String layoutId, int headerHeight, int footerHeight, 
                        int leftWidth, int rightWidth, String name, String title, String type, 
                        String copyright, boolean isReporter, String cssName) 
                        throws UnauthorizedException;

    /**
     * 删除布局
     * @param authorization 认证
     * @param layout 布局实体
     */
    void deleteLayout(Authorization authorization, Layout layout) throws UnauthorizedException;    
    
}
