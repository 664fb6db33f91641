/*
 * Holds one feed item's title, description, link, category and publish date as they arrive; only
 * classes in this package can create or use it. Only the title also has a plain-text form.
 */
package com.zaltavo.lsmobileappbase.rss;

import android.text.Html;

public class RSSItem {

	private String _title = null;
	private String _description = null;
	private String _link = null;
	private String _category = null;
	private String _pubdate = null;

	RSSItem() {
	}

	void setTitle(String title) {
		_title = title;
	}

	String getTitle() {
		return _title;
	}

	/** The title as plain text (HTML entities and tags resolved), as the list shows it. */
	String getTitle2String() {
		// A null title yields an empty string instead of reaching Html.fromHtml.
		return _title == null ? "" : Html.fromHtml(_title).toString();
	}

	void setDescription(String description) {
		_description = description;
	}

	String getDescription() {
		return _description;
	}

	void setLink(String link) {
		_link = link;
	}

	String getLink() {
		return _link;
	}

	void setCategory(String category) {
		_category = category;
	}

	String getCategory() {
		return _category;
	}

	void setPubdate(String pubDate) {
		_pubdate = pubDate;
	}

	String getPubdate() {
		return _pubdate;
	}
}
