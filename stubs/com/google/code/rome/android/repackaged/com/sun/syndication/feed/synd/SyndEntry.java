// Stand-in for the Android repackaging of ROME's SyndEntry (android-rome-feed-reader; not served by any registry here).
// Wraps an entry parsed by the served ROME (com.sun.syndication.feed.synd.SyndEntry).
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.Date;

public class SyndEntry {

	private final com.sun.syndication.feed.synd.SyndEntry mEntry;

	public SyndEntry(com.sun.syndication.feed.synd.SyndEntry entry) {
		mEntry = entry;
	}

	public String getTitle() {
		return mEntry.getTitle();
	}

	public String getLink() {
		return mEntry.getLink();
	}

	public Date getPublishedDate() {
		return mEntry.getPublishedDate();
	}

	/** The entry's description, or null when it has none. */
	public SyndContent getDescription() {
		return mEntry.getDescription() != null ? new SyndContent(mEntry.getDescription()) : null;
	}
}
