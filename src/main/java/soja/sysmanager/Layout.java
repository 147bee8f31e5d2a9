/*
 * Read-only view of a grid layout entry: id, start row and column, row and column spans, styling,
 * size, title, setup URL and used flag.
 */
package soja.sysmanager;

import java.io.Serializable;

/**
 * 布局接口类
 *
 */
public interface Layout extends Serializable {


    public String getId();

    public int getStartRow();

    public int getStartCol();

    public int getRowSpan();

    public int getColSpan();

    public String getBorderType();

    public String getClassName();

    public String getHeight();

    public String getWidth();

    public boolean isUsed();

    public String getTitle();

    public String getSetupUrl();
}
