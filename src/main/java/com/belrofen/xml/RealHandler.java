/*
 * Parses the element's text as a Double; empty or non-numeric text throws NumberFormatException.
 */
package com.belrofen.xml;

public class RealHandler extends ContentsHandler<Double> {
	public RealHandler() {
		
	}

	public RealHandler(CompletionListener<Double> l) {
		super(l);
	}
	
	public Double getObject() {
		return Double.parseDouble(getContents().toString());
	}

}
