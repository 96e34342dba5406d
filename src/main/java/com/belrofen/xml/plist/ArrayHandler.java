/*
 * Builds a list from a plist array element. Its mapping creates a delegate for each child element,
 * and the ArrayAdder listener appends each finished child value, so entries keep document order.
 * The list is recreated at each root element start.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.DelegatingHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArrayHandler extends DelegatingHandler<ArrayList<Object>> {
	private class ArrayAdder implements CompletionListener<Object> {
		public void objectBuilt(Object object) {
			array.add(object);
		}
	}
	
	private ArrayList<Object> array;

	public ArrayHandler() {
		super();
		setHandlerMapping(new PListHandlerMapping(new ArrayAdder()));
	}
	
	public ArrayHandler(CompletionListener<ArrayList<Object>> listener) {
		super(listener);
		setHandlerMapping(new PListHandlerMapping(new ArrayAdder()));
	}

	@Override
	public ArrayList<Object> getObject() {
		return array;
	}
	
	@Override
	public void startRootElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startRootElement(uri, localName, qName, attributes);
		
		array = new ArrayList<Object>();
	}
}
