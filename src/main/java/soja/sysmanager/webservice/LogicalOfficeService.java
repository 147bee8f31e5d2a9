package soja.sysmanager.webservice;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeAlreadyExistsException;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.User;

/**
 * Office operations. Offices can be looked up by id, by code or by user, and outside offices only
 * by code. The update and assign methods return a boolean to report success.
 */
public interface LogicalOfficeService 
{
    /**
     * 列出所有单位
     * @param authorization 认证
     * 
     */
    List getOffices(Authorization authorization) throws UnauthorizedException;
    
    /** 
     * 列出所有外部单位
     * @param authorization 认证
     * 
     */
    List getOfficesOutside(Authorization authorization) throws UnauthorizedException;
    
    /**
     * 根据单位Id取得单位
     * @param authorization 认证
     * @param id 单位Id
     * 
     */
    Office getOffice(Authorization authorization, String id) 
                 throws OfficeNotFoundException, UnauthorizedException;
    
    /**
     * 根据单位代码取得单位
     * @param authorization 认证
     * @param code 单位
     * 
     */
    Office getOfficeByCode(Authorization authorization, String code) 
                 throws OfficeNotFoundException, UnauthorizedException;
    
    /**
     * 取得用户对应的单位
     * @param authorization 认证
     * @param user 用户
     * 
     */
    Office getOfficeByUser(Authorization authorization, User user) 
                 throws OfficeNotFoundException, UnauthorizedException;

    /**
     * 根据单位代码取得外部单位
     * @param authorization 认证
     * @param code 单位代码
     * 
     */
    Office getOfficeOutside(Authorization authorization, String code) 
                 throws OfficeNotFoundException, UnauthorizedException;
    
    /**
     * 取得单位的下属单位
     * @param authorization 认证
     * @param parent 父单位
     * 
     */
    List getDirectSubOffices(Authorization authorization, Office parent) 
         throws UnauthorizedException;
    
    /**
     * 取得单位的所有下属单位
     * @param authorization 认证
     * @param parent 父单位
     * 
     */
    List getSubOffices(Authorization authorization, Office parent) 
         throws UnauthorizedException;
    
    /**
     * 建立一个新单位
     * @param authorization 认证
     * @param code 单位代码
     * @param name 单位名称
     * @param parentOfficeCode 父单位代码
     * 
     */
    Office createOffice(Authorization authorization, String code, String name, String parentOfficeCode) 
                 throws OfficeAlreadyExistsException, OfficeNotFoundException, UnauthorizedException;

    /**
     * 删除单位
     * 
     * @param authorization 认证
     * @param office 单位
     */
    void deleteOffice(Authorization authorization, Office office) throws UnauthorizedException;
                 
                 
    /**
     * 更新单位代码
     * 
     * @param authorization 认证
     * @param office 单位
     * @param newOfficeCode 新代码
     */
    boolean updateOfficeCode(Authorization authorization, Office office, String newOfficeCode) 
         throws UnauthorizedException;
    
    /**
     * 更新单位名称
     * 
     * @param authorization 认证
     * @param office 单位
     * @param newOfficeName 新单位名称
     */
    boolean updateOfficeName(Authorization authorization, Office office, String newOfficeName) 
         throws UnauthorizedException;
    
    
    /**
     * 更新单位上属单位
     * 
     * @param authorization 认证
     * @param office 单位
     * @param newUpOffice 新上属单位
     * @param type 变更类型
     */
    boolean updateOfficeParent(Authorization authorization, Office office, Office newUpOffice, int type) 
         throws UnauthorizedException;                 

    /**
     * 单位分配用户
     * 
     * @param authorization 认证
     * @param office 单位
     * @param user 用户
     */
    boolean assignOfficeUser(Authorization authorization, Office office, User user) 
         throws UnauthorizedException;

    /**
     * 单位分配系统
     * 
     * @param authorization 认证
     * @param office 单位
     * @param systemId 系统Id
     */
    boolean assignOfficeSystem(Authorization authorization, Office office, String systemId) 
         throws UnauthorizedException;
    
    /**
     * 取消单位分配用户
     * 
     * @param authorization 认证
     * @param office 单位
     * @param user 用户
     */
    boolean revokeOfficeUser(Authorization authorization, Office office, User user) 
         throws UnauthorizedException;

    /**
     * 单位取消系统
     * 
     * @param authorization 认证
     * @param office 单位
     * @param systemId 系统Id
     */
    boolean revokeOfficeSystem(Authorization authorization, Office office, String systemId) 
         throws UnauthorizedException;    
}
