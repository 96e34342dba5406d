/*
 * Turns an element's text into a Boolean, using the default when the element has no text, so an
 * empty element still yields a value.
 */
package com.belrofen.xml;

public class BooleanHandler extends ContentsHandler<Boolean>{
	private boolean defaultValue = false;
	
	public BooleanHandler() {
	}
	
	public BooleanHandler(CompletionListener<Boolean> l) {
		super(l);
	}
	
	public BooleanHandler(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public BooleanHandler(boolean defaultValue, CompletionListener<Boolean> l) {
		super(l);
		this.defaultValue = defaultValue;
	}

	public boolean getDefaultValue() {
		return defaultValue;
	}
	
	public void setDefaultValue(boolean b) {
		defaultValue = b;
	}

	public Boolean getObject() {
		// Any non-empty text other than "true", in any letter case, parses to false.
		return getContents().length() == 0 ? defaultValue : Boolean.parseBoolean(getContents().toString());
	}
}
