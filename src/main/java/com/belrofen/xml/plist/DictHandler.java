/*
 * Builds a map from a plist dict element, whose children alternate between key and value elements.
 * The mapping's key listener stores each key's text in lastKey, and the value listener puts the
 * next finished value under that key, so each value pairs with the key just before it. A repeated
 * key overwrites the earlier value.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.DelegatingHandler;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DictHandler extends DelegatingHandler<Map<String, Object>> {
	private class DictionaryAdder implements CompletionListener<Object> {
		public void objectBuilt(Object object) {
			dictionary.put(lastKey, object);
		}
	}
	
	private String lastKey;
	private Map<String, Object> dictionary;

	public DictHandler() {
		super();
		// Each instance gets its own mapping, so these listeners write only into this handler's
		// fields.
		setHandlerMapping(new PListHandlerMapping(new CompletionListener<String>() {
			public void objectBuilt(String object) {
				lastKey = object;
			}}, new DictionaryAdder()));
	}
	
	public DictHandler(CompletionListener<Map<String, Object>> l) {
		super(l);
		setHandlerMapping(new PListHandlerMapping(new CompletionListener<String>() {
			public void objectBuilt(String object) {
				lastKey = object;
			}}, new DictionaryAdder()));
	}

	@Override
	public Map<String, Object> getObject() {
		return dictionary;
	}

	@Override
	public void startRootElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startRootElement(uri, localName, qName, attributes);
		
		dictionary = new HashMap<String, Object>();
	}
}
