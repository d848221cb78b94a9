/*
 * Checks how XML.toJSONObject maps elements, attributes, text and entities, and that bad input
 * throws JSONException. It also checks how the JSONObject and JSONArray getters parse numbers and
 * reject missing or mistyped values.
 */
package com.fr.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class XMLTest {

	@Test
	public void elementsBecomeObjectsArraysOrText() {
		// The newlines and indents between m's children are character data of m. They trim to
		// nothing, so m gets no "content" key, as the expected toString below shows.
		JSONObject root = XML.toJSONObject("<?xml version='1.0'?>\n<m a='1'>\n  <one x='y'/>\n"
				+ "  <two>A</two><two>B</two><two>C</two>\n  <text> some text </text><empty/>"
				+ "<mixed k='v'>body</mixed>\n</m>");
		JSONObject m = root.getJSONObject("m");
		assertEquals("1", m.getString("a"));
		assertEquals("y", m.getJSONObject("one").getString("x"));
		JSONArray two = m.getJSONArray("two");
		assertEquals(3, two.length());
		assertEquals("C", two.get(2));
		assertEquals("some text", m.getString("text"));
		assertEquals("", m.getString("empty"));
		assertEquals("body", m.getJSONObject("mixed").getString("content"));
		// Keys come out in insertion order: attributes first, then children in document order.
		// "content" comes last because it is added only when its element closes.
		assertEquals("{\"m\":{\"a\":\"1\",\"one\":{\"x\":\"y\"},\"two\":[\"A\",\"B\",\"C\"],"
				+ "\"text\":\"some text\",\"empty\":\"\",\"mixed\":{\"k\":\"v\",\"content\":\"body\"}}}",
				root.toString());
	}

	@Test
	public void entitiesAndCdataAreDecoded() {
		JSONObject s = XML.toJSONObject("<s p='&lt;b&gt;&amp;nbsp;|&amp;nbsp;&lt;/b&gt; W'>"
				+ "<c><![CDATA[<b>&nbsp;</b>]]></c><q>&quot;&#65;&apos;</q></s>").getJSONObject("s");
		// The parser decodes entities once, so &amp;nbsp; leaves a literal &nbsp;, and the CDATA
		// section keeps its markup unparsed.
		assertEquals("<b>&nbsp;|&nbsp;</b> W", s.getString("p"));
		assertEquals("<b>&nbsp;</b>", s.getString("c"));
		assertEquals("\"A'", s.getString("q"));
	}

	@Test
	public void emptyInputGivesAnEmptyObjectAndBadXmlThrows() {
		assertEquals("{}", XML.toJSONObject("").toString());
		// &nbsp; is not one of XML's predefined entities and no DTD declares it, so the parser
		// rejects it just as it rejects the mismatched tags and the plain text.
		for (String bad : new String[] { "<a><b></a>", "not xml", "<a>&nbsp;</a>" }) {
			try {
				XML.toJSONObject(bad);
				fail(bad);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void numbersParseFromTheirStrings() {
		// Attribute values stay strings; the number getters parse them only when asked.
		JSONObject o = XML.toJSONObject("<o overs='3.2' r=' 150 ' rrr='-1.5'/>").getJSONObject("o");
		assertEquals(3, o.getInt("overs"));
		assertEquals(3.2, o.getDouble("overs"), 0);
		assertEquals(150, o.getInt("r"));
		assertEquals(-1.5, o.getDouble("rrr"), 0);
	}

	@Test
	public void gettersThrowForMissingWrongKindOrBadNumbers() {
		final JSONObject o = XML.toJSONObject("<o n='x' e=''><a/><a/><b k='v'/></o>")
				.getJSONObject("o");
		final JSONArray a = o.getJSONArray("a");
		// Covers a missing key, an array asked for as an object, and an object asked for as an
		// array or a string. It also covers numbers parsed from "x", "" and an object, and indexes
		// 2 and -1 on a two-element array whose element 0 is "" rather than an object.
		Runnable[] bad = { () -> o.get("missing"), () -> o.getString("missing"),
				() -> o.getJSONObject("a"), () -> o.getJSONArray("b"), () -> o.getString("b"),
				() -> o.getInt("n"), () -> o.getInt("e"), () -> o.getDouble("b"),
				() -> a.get(2), () -> a.get(-1), () -> a.getJSONObject(0) };
		for (int i = 0; i < bad.length; i++) {
			try {
				// fail throws an AssertionError, not a JSONException, so a case that does not
				// throw escapes the catch and reports its index.
				bad[i].run();
				fail("case " + i);
			} catch (JSONException expected) {
			}
		}
	}
}
