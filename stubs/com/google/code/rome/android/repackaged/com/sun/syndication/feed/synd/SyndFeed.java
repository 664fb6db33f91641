// Stand-in for the Android repackaging of ROME's SyndFeed (android-rome-feed-reader; not served by any registry here).
// Wraps a feed parsed by the served ROME (com.sun.syndication.feed.synd.SyndFeed).
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public class SyndFeed {

	private final com.sun.syndication.feed.synd.SyndFeed mFeed;

	public SyndFeed(com.sun.syndication.feed.synd.SyndFeed feed) {
		mFeed = feed;
	}

	public List<SyndEntry> getEntries() {
		List<SyndEntry> entries = new ArrayList<SyndEntry>();
		for (Object entry : mFeed.getEntries()) {
			entries.add(new SyndEntry((com.sun.syndication.feed.synd.SyndEntry) entry));
		}
		return entries;
	}
}
