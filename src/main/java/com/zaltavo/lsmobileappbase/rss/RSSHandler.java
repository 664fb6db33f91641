/*
 * SAX callbacks build an RSSFeed of RSSItem objects from a feed document. startDocument creates a
 * fresh feed and item. startElement clears the shared text buffer and records in currentstate
 * which field the opening tag names. characters accumulates text, and endElement stores the
 * buffered text in the matching field of the current item. Each "entry" element starts a new item
 * when it opens and is appended to the feed when it closes, and getFeed returns the result once
 * parsing ends.
 */
package com.zaltavo.lsmobileappbase.rss;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RSSHandler extends DefaultHandler {

	// =========================================
	// Fields
	// =========================================

	RSSFeed _feed;
	RSSItem _item;

	/**
	 * 0 means no field is being captured. After a field is stored the state goes back to 0, so a
	 * later closing tag such as </entry> does not overwrite that field.
	 */
	int currentstate = 0;
	/**
	 * These are the states
	 */
	final int RSS_TITLE = 1;
	final int RSS_LINK = 2;
	final int RSS_DESCRIPTION = 3;
	final int RSS_CATEGORY = 4;
	final int RSS_PUBDATE = 5;
	/**
	 * Holds the text seen since the last opening tag, because characters may deliver one element's
	 * text in several chunks.
	 */
	private StringBuilder sb = new StringBuilder();

	// =========================================
	// Constructor
	// =========================================

	RSSHandler() {
	}

	// =========================================
	// Getter & Setter
	// =========================================

	RSSFeed getFeed() {
		return _feed;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void startDocument() throws SAXException {
		this._feed = new RSSFeed();
		this._item = new RSSItem();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * Gets be called on opening tags like:
	 * <tag> Can provide attribute(s), when xml is like: <tag attribute="attributeValue">
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Clearing here means that for <title>A</title> only "A" is in the buffer when </title>
		// arrives, even if other text came before the tag.
		sb.setLength(0);
			if (localName.equals("channel")) {
				this.currentstate = 0;
			} else {
				if (localName.equals("image")) {
					// the feed takes its title and pub date from the last parsed item
					_feed.setTitle(_item.getTitle());
					_feed.setPubDate(_item.getPubdate());
				}
				if (localName.equals("entry"))
					_item = new RSSItem();
				else if (localName.equals("title"))
					this.currentstate = RSS_TITLE;
				else if (localName.equals("description"))
					this.currentstate = RSS_DESCRIPTION;
				else if (localName.equals("link"))
					this.currentstate = RSS_LINK;
				else if (localName.equals("category"))
					this.currentstate = RSS_CATEGORY;
				else if (localName.equals("pubDate"))
					this.currentstate = RSS_PUBDATE;
				else this.currentstate = 0;
			}
		
	}

	/**
	 *  Gets be called on closing tags like:
	 *  </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		String s = null;
		try {
			// The buffered text is re-decoded as UTF-8 and "&hellip;" is replaced with three dots.
			// If the encoding is unsupported, s stays null and null is what gets stored.
			s = new String(sb.toString().getBytes(), "UTF-8").replace("&hellip;", "...");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (localName.equals("entry"))
			_feed.addItem(_item);
		else {
			switch (this.currentstate) {
			case RSS_TITLE:
				_item.setTitle(s);
				this.currentstate = 0;
				break;
			case RSS_LINK:
				_item.setLink(s);
				this.currentstate = 0;
				break;
			case RSS_DESCRIPTION:
				_item.setDescription(s);
				this.currentstate = 0;
				break;
			case RSS_CATEGORY:
				_item.setCategory(s);
				this.currentstate = 0;
				break;
			case RSS_PUBDATE:
				_item.setPubdate(s);
				this.currentstate = 0;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Calls on element content i.e. <tag>content</tag>
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		sb.append(ch, start, length);
	}

}
