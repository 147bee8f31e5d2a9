/*
 * Log level made of a name and a numeric weight, with fixed shared instances from ALL (0) up to
 * OFF; higher values mean more severe, and comparison, equality and filtering in SojaLog all work
 * on the weights.
 */
package soja.base;

import java.io.Serializable;

/**
 * SojaLog 日志级别
 *
 *
 */
public class SojaLevel implements Serializable {

	private static final long serialVersionUID = -8720775553549634382L;

	public static final SojaLevel OFF = new SojaLevel("OFF", 1000000000);
	
	public static final SojaLevel SEVERE = new SojaLevel("SEVERE", 3000);
	public static final SojaLevel WARNING = new SojaLevel("WARNING", 2000);  
	public static final SojaLevel INFO = new SojaLevel("INFO", 1000);  
	public static final SojaLevel FINE = new SojaLevel("FINE", 300);  
	public static final SojaLevel FINER = new SojaLevel("FINER", 200);  
	public static final SojaLevel FINEST = new SojaLevel("FINEST", 100);  
	public static final SojaLevel DEBUG = new SojaLevel("DEBUG", 1);  
	public static final SojaLevel ALL = new SojaLevel("ALL", 0);

	private String levelName;
	private int levelValue;
	
	/**
	 * Leaves the name null and the value 0, the same weight as ALL.
	 */
	public SojaLevel() {
	}
	
	private SojaLevel(String pLevelName, int pLevelValue) {
		this.levelName = pLevelName;
		this.levelValue = pLevelValue;
	}

	public int getValue() {
		return this.levelValue;
	}
	
	public String getName() {
		return this.levelName;
	}
	
	/**
	 * 根据名称取得日志记录级别
	 * @param pLevelName 日志记录级别名称
	 * @return 对应的日志记录级别，未匹配时为 INFO
	 */
	public static SojaLevel parse(String pLevelName) {
		// Case-insensitive match against the constants' names; DEBUG is not among them, so "debug"
		// or any unknown name yields INFO.
		return StringUtils.equalsIgnoreCase(pLevelName, ALL.getName())
			? ALL : StringUtils.equalsIgnoreCase(pLevelName, SEVERE.getName())
			? SEVERE : StringUtils.equalsIgnoreCase(pLevelName, WARNING.getName())
			? WARNING : StringUtils.equalsIgnoreCase(pLevelName, INFO.getName())
			? INFO : StringUtils.equalsIgnoreCase(pLevelName, FINE.getName())
			? FINE : StringUtils.equalsIgnoreCase(pLevelName, FINER.getName())
			? FINER : StringUtils.equalsIgnoreCase(pLevelName, FINEST.getName())
			? FINEST : StringUtils.equalsIgnoreCase(pLevelName, OFF.getName())
			? OFF : INFO;
	}
	
	/**
	 * Equal when the numeric weights match; because the parameter is typed SojaLevel, this
	 * overloads rather than overrides Object.equals.
	 */
	public boolean equals(SojaLevel compareLevel) {
		if (compareLevel == null) return false;
		return (this.getValue() == compareLevel.getValue());
	}
	
	public int hashCode() {
		return this.toString().hashCode();
	}

	public int compareTo(SojaLevel compareLevel) {
		// The sign of the weight difference orders the levels; for example, WARNING against INFO
		// gives 2000 - 1000 = 1000, and a null argument ranks below every level.
		if (compareLevel == null) return 1;
		return this.getValue() - compareLevel.getValue();
	}
	
	public String toString() {
		return this.getName();
	}
}
