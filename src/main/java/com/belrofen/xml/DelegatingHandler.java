/*
 * Routes SAX events for a document or subtree to child delegates chosen by a HandlerMapping. As
 * the parser's own handler, startDocument sets rootHandler, so the outermost element becomes its
 * own root and delegates are picked for level-two elements. As a nested delegate it picks at level
 * one, for its direct children. While a delegate is active, inner events are forwarded to it, and
 * text too if it wants it. When the delegate's element closes, its endRootElement fires,
 * delegateFinished runs and the slot is cleared, so the next sibling gets a fresh pick.
 */
package com.belrofen.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class DelegatingHandler<T> extends DelegateHandler<T> {
	public static interface HandlerMapping {
		public DelegateHandler<?> getDelegateForElement(String uri, String localName, String qName, Attributes attributes);
	};

	/**
	 * Level at which the active delegate's element opened, or -1 when there is none, so endElement
	 * can tell that element's closing tag from inner ones.
	 */
	private int activeLevel;
	private HandlerMapping handlerMapping;
	private DelegateHandler<?> activeHandler;
	private boolean rootHandler;
	
	public DelegatingHandler() {
		handlerMapping = new ElementNameMapping();
		activeHandler = null;
		rootHandler = false;
	}
	
	public DelegatingHandler(HandlerMapping mapping) {
		handlerMapping = mapping;
		activeHandler = null;
		rootHandler = false;
	}
	
	public DelegatingHandler(HandlerMapping mapping, CompletionListener<T> l) {
		super(l);
		handlerMapping = mapping;
		activeHandler = null;
		rootHandler = false;
	}

	public DelegatingHandler(CompletionListener<T> l) {
		super(l);
		handlerMapping = new ElementNameMapping();
		activeHandler = null;
		rootHandler = false;
	}
	
	public HandlerMapping getHandlerMapping() {
		return handlerMapping;
	}
	
	public void setHandlerMapping(HandlerMapping mapping) {
		handlerMapping = mapping;
	}
	
	protected void delegateFinished(DelegateHandler<?> handler) {
		// intentionally left blank
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (wantsCharacters && activeHandler != null) {
			activeHandler.characters(ch, start, length);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		// Level is raised before these checks, so for the root handler the outermost element is
		// seen at 1 and its children at 2.
		if (rootHandler && getCurrentLevel() == 1) {
			startRootElement(uri, localName, qName, attributes);
		} else if ((level == 1 || (level == 2 && rootHandler)) && activeHandler == null) {
			// An element with no mapping gets no delegate, and its whole subtree is skipped, since
			// deeper elements only go to an active delegate.
			activeHandler = handlerMapping.getDelegateForElement(uri, localName, qName, attributes);

			if (activeHandler != null) {
				activeHandler.startRootElement(uri, localName, qName, attributes);
				// Copying the delegate's flag makes characters() forward text only while that
				// delegate wants it.
				wantsCharacters = activeHandler.wantsCharacters;
				activeLevel = level;
			}
		} else if (activeHandler != null) {
			activeHandler.startElement(uri, localName, qName, attributes);
			wantsCharacters = activeHandler.wantsCharacters; 
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Checked before level is lowered, so the outermost element closes at level 1.
		if (rootHandler && getCurrentLevel() == 1) {
			endRootElement(uri, localName, qName);
			super.endElement(uri, localName, qName);
		} else {
			// Matches only the closing tag of the delegate's own element, because level still
			// holds the value it had when that element opened.
			if (activeLevel == level) {
				assert(activeHandler != null);
				activeHandler.endRootElement(uri, localName, qName);
				delegateFinished(activeHandler);
				
				// Clearing the slot here lets the next sibling element get a new delegate from the
				// mapping.
				activeHandler = null;
				wantsCharacters = false;
				activeLevel = -1;
			} else if (activeHandler != null) {
				activeHandler.endElement(uri, localName, qName);
				wantsCharacters = activeHandler.wantsCharacters;
			}
			super.endElement(uri, localName, qName);
		}
	};
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		assert(activeHandler == null);

		activeLevel = -1;
		// Nested delegates are not passed startDocument by this class, so rootHandler stays false
		// for them.
		rootHandler = true;
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		
		assert(activeHandler == null);
		rootHandler = false;
	}
	
	public void startRootElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startRootElement(uri, localName, qName, attributes);
		
		assert(activeHandler == null);
		activeLevel = -1;
	}
	
	public void endRootElement(String uri, String localName, String qName) throws SAXException {
		super.endRootElement(uri, localName, qName);
		assert(activeHandler == null);
	}
}
