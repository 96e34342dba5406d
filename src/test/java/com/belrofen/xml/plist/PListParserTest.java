package com.belrofen.xml.plist;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class PListParserTest {
	private static InputStream plist(String body) {
		// The body goes inside the plist root element; plist("") leaves that root empty.
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
				+ "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n<plist version=\"1.0\">"
				+ body + "</plist>").getBytes());
	}

	@Test
	public void parsesEveryValueType() throws Exception {
		Map<String, Object> d = PListParser.parseDict(plist("<dict><key>s</key><string>hi</string>"
				+ "<key>i</key><integer>42</integer><key>r</key><real>2.5</real><key>t</key><true/>"
				+ "<key>f</key><false/><key>a</key><array><integer>1</integer><array><string>x</string></array>"
				+ "<array/><dict><key>k</key><string>v</string></dict></array>"
				+ "<key>d</key><dict><key>n</key><integer>7</integer></dict></dict>"));
		assertEquals("hi", d.get("s"));
		// An integer element comes back as Integer, so it equals the int 42.
		assertEquals(42, d.get("i"));
		assertEquals(2.5, ((Number) d.get("r")).doubleValue(), 0);
		assertEquals(true, d.get("t"));
		assertEquals(false, d.get("f"));
		// Arrays nest arrays and dicts, and an empty <array/> gives an empty list.
		assertEquals(Arrays.asList(1, Arrays.asList("x"), Arrays.asList(), Map.of("k", "v")), d.get("a"));
		assertEquals(Map.of("n", 7), d.get("d"));
		// All seven keys are kept, none lost or merged.
		assertEquals(7, d.size());

		// All thirteen decimals survive, so a real is parsed as a double, not a float.
		assertEquals(Arrays.asList("a", true, 0.1234567890123), PListParser.parseArray(plist("<array><string>a</string><true/><real>0.1234567890123</real></array>")));
		// parse returns the top-level value whatever its type.
		assertEquals("top", PListParser.parse(plist("<string>top</string>")));
	}

	@Test
	public void keysOutsideDictsAndNonDictTopLevel() throws Exception {
		// A key in an array has no handler and is skipped with its contents.
		assertEquals(Arrays.asList(3), PListParser.parseArray(plist("<array><key><integer>9</integer></key><integer>3</integer></array>")));
		// An empty plist gives null rather than an error.
		assertNull(PListParser.parse(plist("")));
		try {
			// parseDict on a top-level array throws ClassCastException instead of returning null.
			PListParser.parseDict(plist("<array><string>a</string></array>"));
			fail();
		} catch (ClassCastException expected) {
		}
	}
}
