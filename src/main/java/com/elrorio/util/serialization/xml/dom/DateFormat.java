/*
 * Stores a Date as its count of milliseconds since the epoch and rebuilds it from that number, so
 * the text does not depend on time zone or locale. Text that cannot be parsed becomes
 * FormatException.
 */
package com.elrorio.util.serialization.xml.dom;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DateFormat implements DomFormat {
    public void store(Object o, Element element, Document document) {
        element.setTextContent(Long.toString(((Date) o).getTime()));
    }

    public Object restore(Element element, Document document) throws FormatException {
        try {
            return new Date(Long.parseLong(element.getTextContent()));
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
