// Stand-in for the Android repackaging of ROME's XmlReader (android-rome-feed-reader; not served by any registry here).
// Hands on to the served ROME's com.sun.syndication.io.XmlReader, which reads a feed with its declared encoding.
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import java.io.IOException;
import java.net.URL;

public class XmlReader extends com.sun.syndication.io.XmlReader {

	public XmlReader(URL url) throws IOException {
		super(url);
	}
}
