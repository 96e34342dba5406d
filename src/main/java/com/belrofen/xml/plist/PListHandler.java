/*
 * Top-level handler for a whole plist document. The outermost element is treated as its root, and
 * the value built for each child element is stored, with a later child replacing an earlier one.
 */
package com.belrofen.xml.plist;

import com.belrofen.xml.DelegatingHandler;

public class PListHandler extends DelegatingHandler<Object> {
	private class PListCompletionListener implements CompletionListener<Object> {
		public void objectBuilt(Object newObject) {
			object = newObject;
		}
	}
	
	private Object object;
	
	public PListHandler() {
		super();
		setHandlerMapping(new PListHandlerMapping(new PListCompletionListener()));
	}

	public Object getObject() {
		return object;
	}
}
