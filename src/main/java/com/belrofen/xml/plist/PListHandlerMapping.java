/*
 * Supplies the delegates for plist value elements and wires each to the listener given by the
 * enclosing handler, so finished values flow back to it. Scalar handlers for real, integer,
 * string, true and false are created once per mapping and reused. A key handler is registered only
 * when a key listener is passed. Array and dict handlers are created on first lookup and then
 * cached, so later arrays or dicts in the same container reuse that instance, which rebuilds its
 * collection at each root element start.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.BooleanHandler;
import com.belrofen.xml.DelegateHandler;
import com.belrofen.xml.ElementNameMapping;
import com.belrofen.xml.IntegerHandler;
import com.belrofen.xml.RealHandler;
import com.belrofen.xml.TextHandler;

import java.util.ArrayList;
import java.util.Map;

import org.xml.sax.Attributes;

public class PListHandlerMapping extends ElementNameMapping {
	private DelegateHandler.CompletionListener<String> keyListener;
	private DelegateHandler.CompletionListener<?> listener;
	
	public PListHandlerMapping() {
		keyListener = null;
		listener = null;
		createHandlers();
	}
	
	public PListHandlerMapping(DelegateHandler.CompletionListener<?> listener) {
		keyListener = null;
		this.listener = listener;
		createHandlers();
	}
	
	public PListHandlerMapping(DelegateHandler.CompletionListener<String> keyListener, DelegateHandler.CompletionListener<?> listener) {
		this.keyListener = keyListener;
		this.listener = listener;
		createHandlers();
	}
	
	@SuppressWarnings("unchecked")
	private void createHandlers() {
		if (keyListener != null) {
			setHandler("key", new TextHandler(keyListener));
		}
		// The listener's type is unchecked, so it must accept every value type these handlers
		// produce.
		setHandler("real", new RealHandler((DelegateHandler.CompletionListener<Double>) listener));
		setHandler("integer", new IntegerHandler((DelegateHandler.CompletionListener<Integer>) listener));
		setHandler("string", new TextHandler((DelegateHandler.CompletionListener<String>) listener));
		// An empty true or false element yields the handler's default, which is how these bare
		// tags give a value.
		setHandler("true", new BooleanHandler(true, (DelegateHandler.CompletionListener<Boolean>) listener));
		setHandler("false", new BooleanHandler(false, (DelegateHandler.CompletionListener<Boolean>) listener));
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public DelegateHandler<?> getDelegateForElement(String uri, String localName, String qName, Attributes attributes) {
		DelegateHandler<?> handler = super.getDelegateForElement(uri, localName, qName, attributes);
		
		if (handler == null) {
			// Each new container gets its own mapping, so nested arrays and dicts build their own
			// child handlers.
			if (qName.equals("array") || localName.equals("array")) {
				handler = new ArrayHandler((DelegateHandler.CompletionListener<ArrayList<Object>>) listener);
				setHandler("array", handler);
			} else if (qName.equals("dict") || localName.equals("dict")) {
				handler = new DictHandler((DelegateHandler.CompletionListener<Map<String, Object>>) listener);
				setHandler("dict", handler);
			}
		}
		
		return handler;
	}
}
