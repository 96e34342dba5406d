/*
 * Parses the element's text as a Float; empty or non-numeric text throws NumberFormatException.
 */
package com.belrofen.xml;

public class FloatHandler extends ContentsHandler<Float> {
	public FloatHandler() {
		
	}

	public FloatHandler(CompletionListener<Float> l) {
		super(l);
	}
	
	public Float getObject() {
		return Float.parseFloat(getContents().toString());
	}
}
