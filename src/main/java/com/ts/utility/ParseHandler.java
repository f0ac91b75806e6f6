package com.ts.utility;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of a service reply: the text of the elements goes to parseDataSet, which a
 * subclass resets at a start tag and reads at the matching end tag.
 */
public class ParseHandler extends DefaultHandler {

	public static class ParsedDataSet {
		private StringBuilder extracted = new StringBuilder();

		public void resetExtractedString() {
			extracted.setLength(0);
		}

		public String getExtractedString() {
			return extracted.toString();
		}
	}

	protected ParsedDataSet parseDataSet = new ParsedDataSet();

	@Override
	public void characters(char[] ch, int start, int length) {
		parseDataSet.extracted.append(ch, start, length);
	}
}
