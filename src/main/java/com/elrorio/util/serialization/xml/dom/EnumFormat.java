/*
 * Stores an enum constant by name() and restores it with Enum.valueOf for the class given at
 * construction. A name that is not in that enum raises IllegalArgumentException, which is wrapped
 * in FormatException. ClassFormat creates one of these for each enum type it meets.
 */
package com.elrorio.util.serialization.xml.dom;

import com.elrorio.util.Assert;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnumFormat implements DomFormat {

    private final Class enumClass;

    public EnumFormat(Class enumClass) {
        Assert.notNull(enumClass);
        this.enumClass = enumClass;
    }

    public void store(Object o, Element element, Document document) throws FormatException {
        element.setTextContent(((Enum) o).name());
    }

    public Object restore(Element element, Document document) throws FormatException {
        try {
            return Enum.valueOf(enumClass, element.getTextContent());
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
