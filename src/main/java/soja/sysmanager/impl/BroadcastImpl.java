/*
 * Mutable bean behind the Broadcast interface. Plain getters and setters cover an id, a type, a
 * title, text, a link url and its target, flags for top placement and use, the author User and the
 * build date.
 */
package soja.sysmanager.impl;

import java.util.Date;

import soja.sysmanager.Broadcast;
import soja.sysmanager.User;

/**
 * Broadcast实现类: DbBroadcastManager 从 DfcBroadcastInfo 的一行填写
 */
public class BroadcastImpl implements Broadcast {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String type = null;
	private String title = null;
	private String text = null;
	private String url = null;
	private String target = null;
	/**
	 * A new broadcast starts as not on top.
	 */
	private boolean top = false;
	/**
	 * Defaults to true, so a broadcast counts as in use unless it is set otherwise.
	 */
	private boolean used = true;
	private User user = null;
	private Date buildDate = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(Date buildDate) {
		this.buildDate = buildDate;
	}
}
