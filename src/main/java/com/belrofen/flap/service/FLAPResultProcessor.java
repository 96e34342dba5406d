/*
 * Parses an XML response whose root element is result and keeps that element's text as an integer
 * result code, which stays 0 until parsing sets it.
 */
package com.belrofen.flap.service;

import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.belrofen.xml.XMLProcessor;

import org.xml.sax.ContentHandler;

public class FLAPResultProcessor extends XMLProcessor
{	
	public static final int INVALID_MESSAGE = 0;
	int resultCode = INVALID_MESSAGE;
	
	@Override
	protected ContentHandler createContentHandler()
	{
		RootElement rootElement = new RootElement("result");
		rootElement.setEndTextElementListener(new EndResultCode());
		return rootElement.getContentHandler();
	}

	public int getResultCode() 
	{
		return resultCode;
	}

	class EndResultCode implements EndTextElementListener
	{		
		public void end(String body)
		{
			// Text that is not a plain integer makes parseInt throw NumberFormatException.
			resultCode = Integer.parseInt(body);
		}
	}
}
