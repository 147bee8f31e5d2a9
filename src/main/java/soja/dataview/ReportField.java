/*
 * Report field that extends FieldImpl. It can be built empty, from a Column or Columns through the
 * superclass, or from any Field by copying that field's name, show name, type, type name, scale
 * and precision through the setters.
 */
package soja.dataview;

import soja.database.Column;
import soja.database.Columns;
import soja.transfer.Field;
import soja.transfer.config.FieldImpl;

/**
 * 定义报表字段，包括名称、标题、类型、精度等
 */
public class ReportField extends FieldImpl
{
	public ReportField()
	{
	}

	public ReportField(Column column)
	{
		super(column);
	}

	public ReportField(Columns column)
	{
		super(column);
	}

	public ReportField(Field field)
	{
		this.setName(field.getName());
		this.setShowName(field.getShowName());
		this.setType(field.getType());
		this.setTypeName(field.getTypeName());
		this.setScale(field.getScale());
		this.setPrecision(field.getPrecision());
	}

}
