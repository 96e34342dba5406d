/*
 * Base SAX handler for one element subtree handed over by a delegating parent. The parent calls
 * startRootElement and endRootElement for the subtree's outer element and forwards inner start and
 * end events, which raise and lower level, so zero means directly inside the root. On
 * endRootElement the object from getObject, which subclasses override, goes to the completion
 * listener if one is set.
 */
package com.belrofen.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DelegateHandler<T> extends DefaultHandler {
	public static interface CompletionListener<T> {
		public void objectBuilt(T object);
	}
	
	protected int level;
	private int tag;
	/**
	 * DelegatingHandler reads this to decide whether to forward character events to this handler.
	 */
	protected boolean wantsCharacters;
	private CompletionListener<T> listener;
	
	public DelegateHandler() {
		level = 0;
		tag = 0;
		wantsCharacters = false;
	}
	
	/**
	 * The fields keep Java defaults here: level and tag are zero and wantsCharacters is false, the
	 * same as the no-argument constructor.
	 */
	public DelegateHandler(CompletionListener<T> l) {
		this.listener = l;
	}
	
	public int getCurrentLevel() {
		return level;
	}
	
	public int getTag() {
		return tag;
	}
	
	public void setTag(int newTag) {
		this.tag = newTag;
	}
	
	public void setCompletinListener(CompletionListener<T> l) {
		this.listener = l;
	}

	public T getObject() {
		return null;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		level++;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		level--;
	}
	
	public void startRootElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		assert(level == 0);
	}
	
	public void endRootElement(String uri, String localName, String qName) throws SAXException {
		assert(level == 0);
		
		if (listener != null) {
			listener.objectBuilt(getObject());
		}
	}
}
