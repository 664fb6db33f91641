/*
 * Models one notification as a payload of details, a type string and a timestamp, plus a helper
 * that turns a seconds-based timestamp into local wall-clock text.
 */
package com.zaltavo.lsmobileappbase.gcm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class LSNotification {
	private NotificationDetails payload;
	private long ts;
	private String type;
	/**
	 * Transient, so Java serialization and Gson's default settings skip it and only payload, ts
	 * and type carry data.
	 */
	transient SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public NotificationDetails getPayload() {
		return payload;
	}
	public void setPayload(NotificationDetails payload) {
		this.payload = payload;
	}
	public long getTs() {
		return ts;
	}
	public void setTs(long timestamp) {
		this.ts = timestamp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String convertUTC2LocalTime(long timestamp) {	
		Calendar c = Calendar.getInstance();
		// The argument counts seconds, so 90 becomes 90000 milliseconds before it is formatted in
		// the device's default time zone.
		c.setTimeInMillis(1000*timestamp);
		simpleDateFormat.setTimeZone(TimeZone.getDefault());
		
		return simpleDateFormat.format(c.getTime());
	    }
}
