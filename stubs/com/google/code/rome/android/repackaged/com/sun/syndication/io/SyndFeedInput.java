// Stand-in for the Android repackaging of ROME's SyndFeedInput (android-rome-feed-reader; not served by any registry here).
// Hands on to the served ROME (com.sun.syndication.io.SyndFeedInput) to parse the feed.
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.FeedException;

public class SyndFeedInput {

	public SyndFeed build(XmlReader reader) throws IllegalArgumentException, FeedException {
		return new SyndFeed(new com.sun.syndication.io.SyndFeedInput().build(reader));
	}
}
