/*
 * Yields the element's direct text as a String, or an empty string when it has none.
 */
package com.belrofen.xml;

public class TextHandler extends ContentsHandler<String> {
	public TextHandler() {
	}

	public TextHandler(CompletionListener<String> l) {
		super(l);
	}
	
	public String getObject() {
		return getContents().toString();
	}
}
