/*
 * Collects the object that each delegate builds for the child elements of one element into a list,
 * in document order. The mapping picks a delegate per child, and the list is recreated at each
 * root element start, so a reused handler starts empty.
 */
package com.belrofen.xml;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArrayHandler<T> extends DelegatingHandler<ArrayList<T>> {
	private ArrayList<T> array;
	
	public ArrayHandler(HandlerMapping mapping) {
		super(mapping);
	}
	
	public ArrayHandler(HandlerMapping mapping, CompletionListener<ArrayList<T>> l) {
		super(mapping, l);
	}

	public ArrayList<T> getObject() {
		return array;
	}
	
	@Override
	public void startRootElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startRootElement(uri, localName, qName, attributes);
		
		array = new ArrayList<T>();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void delegateFinished(DelegateHandler<?> handler) {
		// A child whose delegate built null stops parsing with NullPointerException instead of
		// storing a null entry.
		if (handler.getObject() == null) {
			throw new NullPointerException();
		}
		array.add((T) handler.getObject());
		super.delegateFinished(handler);
	}
}
