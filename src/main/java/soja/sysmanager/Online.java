/*
 * Serializable holder for one online session: client IP, session id, user, last activity time and
 * the most recent request trace. Each field is null until its setter is called.
 */
package soja.sysmanager;

import java.io.Serializable;
import java.util.Date;

/**
 * 在线用户: 一个会话的用户、地址、最后活动时间和最近一次请求
 */
public class Online implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip = null;
	private String sessionId = null;
	/**
	 * User and OnlineTrace must be serializable at runtime for an Online with these fields set to
	 * serialize.
	 */
	private User user = null;
	private Date activeTime = null;
	private OnlineTrace trace = null;

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(Date activeTime) {
		this.activeTime = activeTime;
	}

	public OnlineTrace getTrace() {
		return trace;
	}

	public void setTrace(OnlineTrace trace) {
		this.trace = trace;
	}
}
