/*
 * Parses a plist stream with a SAX parser into plain Java objects: dicts become maps, arrays
 * become lists, and scalars become Double, Integer, String or Boolean. Each call builds a new
 * factory and PListHandler, turns off external entity and external DTD loading where the parser
 * supports it, parses, and returns the value the handler kept. parseArray and parseDict only cast
 * that value, so a document whose top value has another type fails with ClassCastException where
 * the result is used as that type.
 */
package com.belrofen.xml.plist;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class PListParser {
	// plists carry a DOCTYPE, so it is allowed; only external entities and the external DTD are not loaded
	private static void disableExternalEntities(SAXParserFactory factory) {
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// parser does not support these features
		}
	}

	@SuppressWarnings("unchecked")
	public static Object parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		PListHandler handler = new PListHandler();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, handler);
		// Returns null when no value element sits under the document's root element.
		return handler.getObject();
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Object> parseArray(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		PListHandler handler = new PListHandler();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, handler);
		return (ArrayList<Object>) handler.getObject();
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseDict(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		disableExternalEntities(factory);
		PListHandler handler = new PListHandler();
		SAXParser parser = factory.newSAXParser();
		parser.parse(is, handler);
		return (Map<String, Object>) handler.getObject();
	}
}
