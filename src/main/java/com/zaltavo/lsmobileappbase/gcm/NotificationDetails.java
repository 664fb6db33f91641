package com.zaltavo.lsmobileappbase.gcm;

/**
 * The payload of a notification from the notification server (title, text, url).
 */
public class NotificationDetails {
	private String title;
	private String text;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}
}
