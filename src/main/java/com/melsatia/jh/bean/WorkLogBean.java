/*
 * Holds one work log entry as six strings with a getter and setter each, matching the Work table
 * columns one for one.
 */
package com.melsatia.jh.bean;

public class WorkLogBean {
	String wkid;
	String wktheme;
	String wkleixid;
	String wkleixname;
	/**
	 * ektime and ekcontent keep the Work column spelling, so mapping code must use these exact
	 * names.
	 */
	String ektime;
	String ekcontent;

	public String getWkid() {
		return wkid;
	}

	public void setWkid(String wkid) {
		this.wkid = wkid;
	}

	public String getWktheme() {
		return wktheme;
	}

	public void setWktheme(String wktheme) {
		this.wktheme = wktheme;
	}

	public String getWkleixid() {
		return wkleixid;
	}

	public void setWkleixid(String wkleixid) {
		this.wkleixid = wkleixid;
	}

	public String getWkleixname() {
		return wkleixname;
	}

	public void setWkleixname(String wkleixname) {
		this.wkleixname = wkleixname;
	}

	public String getEktime() {
		return ektime;
	}

	public void setEktime(String ektime) {
		this.ektime = ektime;
	}

	public String getEkcontent() {
		return ekcontent;
	}

	public void setEkcontent(String ekcontent) {
		this.ekcontent = ekcontent;
	}

}
