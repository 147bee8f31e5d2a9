/*
 * Carries one row between the database code and the screens as plain Strings. Nothing is checked
 * or converted, and a field never set reads back as null. The fields are package-private, so
 * classes in this package can also reach them without the accessors.
 */
package com.melsatia.jh.bean;

/**
 * Field holder for an Affairs row (with its type and cycle names) and for an AffairsType row,
 * every value held as a String.
 */
public class AffairsBean {
	String affid;
	String afftypeid;
	String afftypename;
	/**
	 * Start and end are kept as whatever text the caller stores; no date parsing happens here.
	 */
	String starttime;
	String endtime;
	String cycleid;
	String cyclename;
	/**
	 * Each id travels with its display name, as cycleid does with cyclename, so a list can show
	 * the name without a second lookup.
	 */
	String remindid;
	String remindname;
	String affcontent;
	/**
	 * These three hold the AffairsType row's own values, kept apart from afftypeid and afftypename
	 * so that both kinds of row fit in one bean.
	 */
	String typeid;
	String typename;
	String afftypecontent;

	public String getAffid() {
		return affid;
	}

	public void setAffid(String affid) {
		this.affid = affid;
	}

	public String getAfftypeid() {
		return afftypeid;
	}

	public void setAfftypeid(String afftypeid) {
		this.afftypeid = afftypeid;
	}

	public String getAfftypename() {
		return afftypename;
	}

	public void setAfftypename(String afftypename) {
		this.afftypename = afftypename;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getCycleid() {
		return cycleid;
	}

	public void setCycleid(String cycleid) {
		this.cycleid = cycleid;
	}

	public String getCyclename() {
		return cyclename;
	}

	public void setCyclename(String cyclename) {
		this.cyclename = cyclename;
	}

	public String getRemindid() {
		return remindid;
	}

	public void setRemindid(String remindid) {
		this.remindid = remindid;
	}

	public String getRemindname() {
		return remindname;
	}

	public void setRemindname(String remindname) {
		this.remindname = remindname;
	}

	public String getAffcontent() {
		return affcontent;
	}

	public void setAffcontent(String affcontent) {
		this.affcontent = affcontent;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getAfftypecontent() {
		return afftypecontent;
	}

	public void setAfftypecontent(String afftypecontent) {
		this.afftypecontent = afftypecontent;
	}
}
