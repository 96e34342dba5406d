/*
 * Base for delegates that build a value from an element's own text: it turns on character delivery
 * and gathers the text into a buffer that is reset at each root element start.
 */
package com.belrofen.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContentsHandler<T> extends DelegateHandler<T> {
	private StringBuffer content;
	
	ContentsHandler() {
		wantsCharacters = true;
	}
	
	public ContentsHandler(CompletionListener<T> l) {
		super(l);
		wantsCharacters = true;
	}

	public StringBuffer getContents() {
		return content;
	}
	
	@Override
	public void startRootElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startRootElement(uri, localName, qName, attributes);
		
		content = new StringBuffer();
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Only text directly inside the root element is kept; text inside nested child elements,
		// where level is above zero, is dropped.
		if (level == 0) {
			content.append(ch, start, length);
		}
	}
}
