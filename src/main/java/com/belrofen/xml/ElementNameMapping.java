/*
 * Maps element names to delegate handlers, looking up the qualified name first and then the local
 * name, and returns null when neither is registered.
 */
package com.belrofen.xml;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class ElementNameMapping implements DelegatingHandler.HandlerMapping {
	private Map<String, DelegateHandler<?>> handlers;
	
	public ElementNameMapping() {
		handlers = new HashMap<String, DelegateHandler<?>>();
	}
	
	/**
	 * The same handler instance is returned for every matching element, so it is reused;
	 * registering a name again replaces the earlier handler.
	 */
	public void setHandler(String localName, DelegateHandler<?> handler) {
		handlers.put(localName, handler);
	}
	
	public DelegateHandler<?> getDelegateForElement(String uri,
			String localName, String qName, Attributes attributes) {
		DelegateHandler<?> handler = handlers.get(qName);
		if (handler == null) {
			handler = handlers.get(localName);
		}
		return handler;
	}

}
