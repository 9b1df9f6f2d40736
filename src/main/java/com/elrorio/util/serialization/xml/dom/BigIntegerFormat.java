/*
 * Stores a BigInteger as its decimal text and parses it back. Text that is not a valid integer,
 * including empty text, is rethrown as FormatException.
 */
package com.elrorio.util.serialization.xml.dom;

import java.math.BigInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BigIntegerFormat implements DomFormat {
    public void store(Object o, Element element, Document document) {
        element.setTextContent(o.toString());
    }

    public Object restore(Element element, Document document) throws FormatException {
        try {
            return new BigInteger(element.getTextContent());
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
