/*
 * Holds one note as six package-visible strings with a getter and setter each, one field per
 * column of the Notepad table that CreateTable.CreateNotepad makes.
 */
package com.melsatia.jh.bean;

public class NotepadBean {
	 String notepadtitle;
	 String id;
	 /**
	  * defaulttime is a free-form string; no date format is enforced.
	  */
	 String defaulttime;
	 String notepadtype;
	 String notepadcontent;
	 String notepadadrr;

	public String getNotepadtitle() {
		return notepadtitle;
	}

	public void setNotepadtitle(String notepadtitle) {
		this.notepadtitle = notepadtitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefaulttime() {
		return defaulttime;
	}

	public void setDefaulttime(String defaulttime) {
		this.defaulttime = defaulttime;
	}

	public String getNotepadtype() {
		return notepadtype;
	}

	public void setNotepadtype(String notepadtype) {
		this.notepadtype = notepadtype;
	}

	public String getNotepadcontent() {
		return notepadcontent;
	}

	public void setNotepadcontent(String notepadcontent) {
		this.notepadcontent = notepadcontent;
	}

	public String getNotepadadrr() {
		return notepadadrr;
	}

	public void setNotepadadrr(String notepadadrr) {
		this.notepadadrr = notepadadrr;
	}

	

}
