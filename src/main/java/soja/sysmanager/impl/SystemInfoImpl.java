/*
 * Holds a system's id and display name, both fixed by the constructor, because the class has no
 * setters.
 */
package soja.sysmanager.impl;

import soja.base.StringUtils;
import soja.sysmanager.SystemInfo;

/**
 * SystemInfo实现类
 */
public class SystemInfoImpl implements SystemInfo
{
    private static final long serialVersionUID = 8551657754444528274L;
    private String systemId = null;
    private String systemName = null;

    /**
     * 系统信息，系统编号转为大写，未指定系统名称时以系统编号作为名称
     */
    public SystemInfoImpl(String systemId, String systemName)
    {
        super();
        this.systemId = StringUtils.toUpperCase(systemId);
        if (systemName == null) {
            // Only null falls back to the id: ("crm", null) gives id and name "CRM", while an
            // empty name is kept as given.
            this.systemName = this.systemId;
        }
        else {
            this.systemName = systemName;
        }
    }

    public String getSystemId() { return systemId; }

    public String getSystemName() { return systemName; }
}
