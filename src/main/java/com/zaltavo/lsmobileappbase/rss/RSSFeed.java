/*
 * Collects a parsed feed's title, publish date and items in insertion order; only code in this
 * package can build or read it.
 */
package com.zaltavo.lsmobileappbase.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {

	private String _title = null;
	private String _pubdate = null;
	private List<RSSItem> _itemlist = new ArrayList<RSSItem>();

	RSSFeed() {
	}

	void setTitle(String title) {
		_title = title;
	}

	String getTitle() {
		return _title;
	}

	void setPubDate(String pubdate) {
		_pubdate = pubdate;
	}

	String getPubDate() {
		return _pubdate;
	}

	void addItem(RSSItem item) {
		_itemlist.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	List<RSSItem> getAllItems() {
		return _itemlist;
	}
}
