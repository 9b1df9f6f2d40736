/*
 * Writes a String as element text and reads the text content back; store casts its argument, so a
 * non-String object fails with ClassCastException.
 */
package com.elrorio.util.serialization.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StringFormat implements DomFormat {

	public void store(Object object, Element rootElement, Document document) {
		rootElement.setTextContent((String)object);
	}

	public Object restore(Element rootElement, Document document) {
		return rootElement.getTextContent();
	}
}
