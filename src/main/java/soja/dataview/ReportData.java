/*
 * Report data settings that extend ConfigImpl with three independent properties: the data object,
 * its SQL and a summary flag. The summary flag is false until set.
 */
package soja.dataview;

import soja.transfer.config.ConfigImpl;

/**
 * 定义报表数据
 */
public class ReportData extends ConfigImpl
{
	private Object data;

	private String sql;

	private boolean summary = false;

	public void setData(Object data)
	{
		this.data = data;
	}

	public Object getData()
	{
		return this.data;
	}

	public void setSql(String sql)
	{
		this.sql = sql;
	}

	public String getSql()
	{
		return this.sql;
	}

	public void setSummary(boolean summary)
	{
		this.summary = summary;
	}

	public boolean getSummary()
	{
		return this.summary;
	}
}
