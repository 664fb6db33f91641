/*
 * Wraps a batch of notifications together with the new_data_since marker that came with them; both
 * are null until set, and the list is stored as given.
 */
package com.zaltavo.lsmobileappbase.gcm;

import java.util.List;

public class LSNotificationJSON {
	
	private String new_data_since;
    private List<LSNotification> notifications;

	public String getNew_data_since() {
		return new_data_since;
	}
	public void setNew_data_since(String new_data_since) {
		this.new_data_since = new_data_since;
	}
	public List<LSNotification> getNotifications() {
		return notifications;
	}
	public void setNotifications(List<LSNotification> notifications) {
		this.notifications = notifications;
	}
}
