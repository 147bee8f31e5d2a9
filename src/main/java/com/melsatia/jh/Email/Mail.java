/*
 * Builds and sends one plain-text message, with the subject and body as UTF-8. Callers fill in the
 * sender, recipients, subject and body through the setters, then call send. send makes a new
 * JavaMail session from a copy of the system properties, with an authenticator that answers using
 * the stored user and password, and hands the message to Transport. Each send builds its own
 * session, so the setters may change between sends.
 */
package com.melsatia.jh.Email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail over SMTP with JavaMail, logging in with the user and password given.
 * The SMTP server comes from the settings mail.smtp.host and mail.smtp.port (system properties);
 * unset, JavaMail's own defaults apply.
 */
public class Mail {
	/**
	 * Read by the authenticator only when the server asks for a log-in, not when the session is
	 * made.
	 */
	private String user, pass;
	private boolean debuggable = false;
	private String[] to;
	private String from, subject, body;

	public Mail(String user, String pass) {
		this.user = user;
		this.pass = pass;
	}

	public void set_debuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	public void set_to(String[] to) {
		this.to = to;
	}

	public void set_from(String from) {
		this.from = from;
	}

	public void set_subject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Returns false when there is no recipient; a failure of the server or the log-in throws.
	 */
	public boolean send() throws Exception {
		if (to == null || to.length == 0)
			return false;
		Properties props = new Properties();
		// Copying the system properties first means a mail.smtp.auth set there wins over the true
		// put in below.
		props.putAll(System.getProperties());
		if (!props.containsKey("mail.smtp.auth"))
			props.put("mail.smtp.auth", "true");
		Session session = Session.getInstance(props, new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, pass);
			}
		});
		session.setDebug(debuggable);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// Each string is parsed as an address here; one malformed entry throws before anything is
		// sent.
		InternetAddress[] addressTo = new InternetAddress[to.length];
		for (int i = 0; i < to.length; i++)
			addressTo[i] = new InternetAddress(to[i]);
		msg.setRecipients(Message.RecipientType.TO, addressTo);
		// Both the subject and the body are encoded as UTF-8, so non-ASCII text survives the trip.
		msg.setSubject(subject, "UTF-8");
		msg.setSentDate(new Date());
		msg.setText(body, "UTF-8");
		Transport.send(msg);
		return true;
	}
}
