/*
 * Parses a small RSS string with a namespace-aware SAX parser into RSSHandler, then checks the
 * feed and its items. The channel's title and date become the feed's even though the image has a
 * title of its own, each entry becomes an item in document order, the escaped &hellip; in the
 * description comes out as three dots, and an entry without a description leaves it null.
 */
package com.zaltavo.lsmobileappbase.rss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class RSSHandlerTest {

	@Test
	public void entriesBecomeItemsAndTheFeedTakesTheChannelTitleAndDateAtItsImage() throws Exception {
		String xml = "<rss><channel><title>NRL News</title><pubDate>Mon, 02 Mar 2026 18:00:00 GMT</pubDate>"
				+ "<image><url>http://example/logo.png</url><title>NRL</title></image>"
				+ "<entry><title>Ottawa Ice clinch first place</title><link>http://example/news/3</link>"
				+ "<description>Julie Tremblay scored twice&amp;hellip;</description><category>Games</category>"
				+ "<pubDate>Mon, 02 Mar 2026 18:30:00 GMT</pubDate></entry>"
				+ "<entry><title>Nationals come to Winnipeg</title></entry></channel></rss>";
		RSSHandler handler = new RSSHandler();
		// a namespace-aware parser, as Android's Xml.parse is: the handler reads the local names
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The handler is the content handler; its feed is read only after parse returns.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);

		RSSFeed feed = handler.getFeed();
		assertEquals("NRL News", feed.getTitle());
		assertEquals("Mon, 02 Mar 2026 18:00:00 GMT", feed.getPubDate());
		assertEquals(2, feed.getAllItems().size());
		RSSItem first = feed.getAllItems().get(0);
		assertEquals("Ottawa Ice clinch first place", first.getTitle());
		assertEquals("http://example/news/3", first.getLink());
		assertEquals("Julie Tremblay scored twice...", first.getDescription());
		assertEquals("Games", first.getCategory());
		assertEquals("Mon, 02 Mar 2026 18:30:00 GMT", first.getPubdate());
		RSSItem second = feed.getAllItems().get(1);
		assertEquals("Nationals come to Winnipeg", second.getTitle());
		assertNull(second.getDescription());
	}
}
