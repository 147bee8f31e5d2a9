/*
 * Mutable bean behind Layout. It holds grid placement as a start row and column with row and
 * column spans, width and height as text, a border type, a class name, an in-use flag and a setup
 * URL.
 */
package soja.sysmanager.impl;

import soja.sysmanager.Layout;

/**
 * Layout实现类: DbLayoutManager 从 DfcLayoutInfo 的一行填写
 */
public class LayoutImpl implements Layout {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String title = null;
	/**
	 * Placement fields start at 0 and are stored without range checks, so a negative span is kept
	 * as given.
	 */
	private int startRow = 0;
	private int startCol = 0;
	private int rowSpan = 0;
	private int colSpan = 0;
	/**
	 * Stored as strings, so a value keeps whatever unit the caller writes, such as "100%" or
	 * "200px".
	 */
	private String width = null;
	private String height = null;
	private String borderType = null;
	/**
	 * Stored as plain text; nothing here loads or checks the named class.
	 */
	private String className = null;
	/**
	 * Defaults to true, so a new layout is in use.
	 */
	private boolean used = true;
	private String setupUrl = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartCol() {
		return startCol;
	}

	public void setStartCol(int startCol) {
		this.startCol = startCol;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getBorderType() {
		return borderType;
	}

	public void setBorderType(String borderType) {
		this.borderType = borderType;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public String getSetupUrl() {
		return setupUrl;
	}

	public void setSetupUrl(String setupUrl) {
		this.setupUrl = setupUrl;
	}
}
