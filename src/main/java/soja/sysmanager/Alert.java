package soja.sysmanager;

import java.io.Serializable;

import soja.base.UnauthorizedException;

/**
 * 代表一个默认提示对象.
 *
 * <p>DEFAULT提示对象代表一个默认提示
 */
public interface Alert extends Serializable {

    /**
     * 返回提示名称
     */
    public String getAlertName() throws UnauthorizedException;

    /**
     * 返回提示链接
     */
    public String getAlertUrl() throws UnauthorizedException;

    /**
     * 返回提示内容
     */
    public String getAlertText() throws UnauthorizedException;
    /**
     * 返回提示链接目标
     */
    public String getAlertTarget() throws UnauthorizedException;


    /**
     * 返回提示显示是否显示
     *
     * @return 显示当前提示返回true, 否则返回 false
     */
    public boolean isShow() throws UnauthorizedException;


}
