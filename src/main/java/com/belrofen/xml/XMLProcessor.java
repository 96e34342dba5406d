package com.belrofen.xml;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class XMLProcessor {
	public void process(InputSource in) throws SAXException, IOException {
		// A new reader for each call, so one processor can parse several inputs.
		XMLReader reader = XMLReaderFactory.createXMLReader();
		// keep external entities from being resolved where the reader allows it
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// reader does not support these features
		}
		// A fresh handler for each parse, so no state is left over from an earlier document.
		reader.setContentHandler(createContentHandler());
		reader.parse(in);
	}
	protected abstract ContentHandler createContentHandler();
}
