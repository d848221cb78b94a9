package com.fr.json;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an XML document into a JSONObject that holds its root element under the element's name.
 */
public class XML {

	/**
	 * Attributes and child elements become keys of their element's object, and several children
	 * of one name a JSONArray in document order. An element with only text becomes that text (""
	 * when empty); text beside attributes or children is kept under "content". Values stay
	 * strings. An empty string gives an empty object.
	 */
	public static JSONObject toJSONObject(String string) throws JSONException {
		final JSONObject root = new JSONObject();
		if (string.trim().length() == 0) {
			return root;
		}
		final Deque<JSONObject> elements = new ArrayDeque<JSONObject>();
		final Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
		try {
			SAXParserFactory.newInstance().newSAXParser()
					.parse(new InputSource(new StringReader(string)), new DefaultHandler() {
						@Override
						public void startElement(String uri, String localName, String qName,
								Attributes attributes) {
							JSONObject element = new JSONObject();
							for (int i = 0; i < attributes.getLength(); i++) {
								element.accumulate(attributes.getQName(i), attributes.getValue(i));
							}
							elements.push(element);
							texts.push(new StringBuilder());
						}

						@Override
						public void characters(char[] ch, int start, int length) {
							texts.peek().append(ch, start, length);
						}

						@Override
						public void endElement(String uri, String localName, String qName) {
							JSONObject element = elements.pop();
							String text = texts.pop().toString().trim();
							Object value = element;
							if (!element.isEmpty()) {
								if (text.length() > 0) {
									element.accumulate("content", text);
								}
							} else {
								value = text;
							}
							(elements.isEmpty() ? root : elements.peek()).accumulate(qName, value);
						}
					});
		} catch (Exception e) {
			throw new JSONException(e);
		}
		return root;
	}
}
