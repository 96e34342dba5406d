package com.belrofen.xml;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

public class XMLProcessorTest {
	private final List<Object> built = new ArrayList<Object>();

	@SuppressWarnings("unchecked")
	private void process(final String xml) throws Exception {
		new XMLProcessor() {
			protected ContentHandler createContentHandler() {
				// The listener is raw so that it fits every handler's listener type, hence the
				// unchecked suppression.
				DelegateHandler.CompletionListener l = new DelegateHandler.CompletionListener<Object>() {
					public void objectBuilt(Object o) {
						built.add(o);
					}
				};
				ElementNameMapping values = new ElementNameMapping();
				values.setHandler("int", new IntegerHandler());
				values.setHandler("float", new FloatHandler());
				values.setHandler("real", new RealHandler());
				// As the expected values show, an empty <bool/> gives true, "TRUE" gives true and
				// "no" gives false.
				values.setHandler("bool", new BooleanHandler(true));
				values.setHandler("text", new TextHandler());
				values.setHandler("none", new DelegateHandler<Object>());
				ElementNameMapping top = new ElementNameMapping();
				// Only name and items directly under the root have handlers. Any other element
				// there is skipped along with its children.
				top.setHandler("name", new TextHandler(l));
				top.setHandler("items", new ArrayHandler<Object>(values, l));
				return new DelegatingHandler<Object>(top) {};
			}
		}.process(new InputSource(new StringReader(xml)));
	}

	@Test
	public void delegatesChildrenToMappedHandlers() throws Exception {
		process("<doc><name>box</name><items><int>4</int><float>1.5</float><real>0.25</real>"
				+ "<bool>TRUE</bool><bool/><bool>no</bool><text> a b </text></items></doc>");
		// Each handler gives its own type: int gives Integer 4, float gives Float 1.5f and real
		// gives Double 0.25. Text keeps its surrounding spaces.
		assertEquals(Arrays.asList("box", Arrays.asList(4, 1.5f, 0.25, true, true, false, " a b ")), built);
	}

	@Test
	public void skipsUnmappedAndNestedTextAndKeepsRunsApart() throws Exception {
		process("<doc><other><name>no</name></other><name>a<i>x</i>b</name>"
				+ "<items><int>1</int></items><items><u><int>5</int></u><int>2</int></items></doc>");
		// Text inside <i> is dropped, so "a<i>x</i>b" gives "ab". The unmapped <u> hides its int
		// 5. Each items element builds its own list.
		assertEquals(Arrays.asList("ab", Arrays.asList(1), Arrays.asList(2)), built);
		try {
			// A child that builds nothing stops the parse.
			process("<doc><items><none/></items></doc>");
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
