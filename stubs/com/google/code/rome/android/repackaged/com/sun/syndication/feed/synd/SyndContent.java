// Stand-in for the Android repackaging of ROME's SyndContent (android-rome-feed-reader; not served by any registry here).
// Wraps a description parsed by the served ROME (com.sun.syndication.feed.synd.SyndContent).
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public class SyndContent {

	private final com.sun.syndication.feed.synd.SyndContent mContent;

	public SyndContent(com.sun.syndication.feed.synd.SyndContent content) {
		mContent = content;
	}

	public String getValue() {
		return mContent.getValue();
	}
}
