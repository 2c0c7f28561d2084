/*
 * Sends plain text mail over SMTP on port 587, with authentication and STARTTLS. The constructor
 * builds one mail Session whose Authenticator supplies the given user and password whenever the
 * session needs them. sendMail reuses that session for each message.
 */
package com.velroza.utils;

import android.content.Context;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail through Gmail's SMTP server, signed in as the given user.
 */
public class GMailSender {

	private static final String HOST = "smtp.gmail.com";

	private Session session;

	public GMailSender(final String user, final String password, Context context) {
		Properties props = new Properties();
		props.put("mail.smtp.host", HOST);
		props.put("mail.smtp.port", "587");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	/**
	 * @param recipients comma-separated addresses
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject);
		message.setText(body);
		// InternetAddress.parse splits the comma-separated list and throws on a malformed address;
		// that exception, like any from Transport.send, reaches the caller.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}
