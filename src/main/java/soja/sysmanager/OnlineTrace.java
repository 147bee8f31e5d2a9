/*
 * Serializable record of one request: its time, URI and URL, each null until its setter is called.
 */
package soja.sysmanager;

import java.io.Serializable;
import java.util.Date;

/**
 * 在线用户的请求跟踪: 请求的时间、URI 和 URL
 */
public class OnlineTrace implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date time = null;
	private String uri = null;
	private String url = null;

	public void setTime(Date time) {
		this.time = time;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
