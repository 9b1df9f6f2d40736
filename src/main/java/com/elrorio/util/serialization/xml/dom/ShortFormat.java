/*
 * Stores a value as element text via toString and parses it back as a Short; text such as "40000"
 * or " 42" fails to parse and is wrapped in FormatException.
 */
package com.elrorio.util.serialization.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShortFormat implements DomFormat {

	public void store(Object object, Element rootElement, Document document) {
		rootElement.setTextContent(object.toString());
	}

	public Object restore(Element rootElement, Document document) throws FormatException {
		try {
			return new Short(rootElement.getTextContent());
		} catch(Exception e) {
			throw new FormatException(e);
		}
	}
}
