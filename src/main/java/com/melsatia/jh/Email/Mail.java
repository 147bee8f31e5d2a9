package com.melsatia.jh.Email;

public class Mail {
	public Mail(String user, String pass) {
	}

	public void set_debuggable(boolean debuggable) {
	}

	public void set_to(String[] to) {
	}

	public void set_from(String from) {
	}

	public void set_subject(String subject) {
	}

	public void setBody(String body) {
	}

	public boolean send() throws Exception {
		return false;
	}
}
