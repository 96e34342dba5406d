/*
 * Parses the element's text as an Integer; empty text or surrounding whitespace throws
 * NumberFormatException.
 */
package com.belrofen.xml;

public class IntegerHandler extends ContentsHandler<Integer> {
	public IntegerHandler() {
		
	}

	public IntegerHandler(CompletionListener<Integer> l) {
		super(l);
	}
	
	public Integer getObject() {
		return Integer.parseInt(getContents().toString());
	}

}
