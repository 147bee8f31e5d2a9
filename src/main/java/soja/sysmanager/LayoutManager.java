/*
 * Declares lookup by id, listing, deletion, insertion and update of Layout entries; every
 * operation may throw UnauthorizedException.
 */
package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

/**
 * 布局管理接口
 *
 */
public interface LayoutManager {


    public Layout getLayout(String id) throws UnauthorizedException;

    public List getLayouts() throws UnauthorizedException;

    public void deleteLayout(Layout layout) throws UnauthorizedException;

    public void insertLayout(String id, int startRow, int startCol,int rowSpan,int colSpan,String borderType,String className,String height,String width,boolean used,String title)throws UnauthorizedException;

    /**
     * Takes the existing Layout followed by the same full field list that insertLayout takes, id
     * included.
     */
    public void updateLayout(Layout layout, String id, int startRow, int startCol,int rowSpan,int colSpan,String borderType,String className,String height,String width,boolean used,String title)throws UnauthorizedException;

}
