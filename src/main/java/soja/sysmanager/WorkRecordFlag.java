/*
 * Named work-record flag with two fixed instances, SPECIAL and NORMAL, each pairing a display name
 * with a one-letter value. The private constructor means no other instances can be made, and parse
 * maps a name back to one of the two.
 */
package soja.sysmanager;

import soja.base.StringUtils;

public class WorkRecordFlag implements java.io.Serializable {
  public static final WorkRecordFlag SPECIAL = new WorkRecordFlag("特殊工作日志", "S");
  public static final WorkRecordFlag NORMAL = new WorkRecordFlag("普通工作日志", "P");

  private String flagName;
  private String flagValue;

  private WorkRecordFlag(String flagName, String flagValue) {
    this.flagName = flagName;
    this.flagValue = flagValue;
  }
  public String getValue(){
  	return this.flagValue;
  }
  public String getName() {
    return this.flagName;
  }
	/**
	 * Matching is on the name, not the value, and ignores case. Any name other than the SPECIAL
	 * flag's name, including an unknown one, yields NORMAL.
	 */
	public static WorkRecordFlag parse(String flagName){
		return StringUtils.equalsIgnoreCase(flagName, SPECIAL.getName()) ? SPECIAL 
					 : (StringUtils.equalsIgnoreCase(flagName, NORMAL.getName()) ? NORMAL : NORMAL);
	}
  public boolean equals(WorkRecordFlag compareLevel){
  	return this.getValue() == compareLevel.getValue();
  }
  public String toString() {
    return this.getName();
  }
}
