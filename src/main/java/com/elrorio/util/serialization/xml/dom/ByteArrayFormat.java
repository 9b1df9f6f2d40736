/*
 * Stores a byte array as its signed decimal values separated by single spaces, and splits that
 * text back into bytes.
 */
package com.elrorio.util.serialization.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ByteArrayFormat implements DomFormat {
    public void store(Object o, Element element, Document document){
        StringBuilder sb = new StringBuilder();
        byte[] array = (byte[]) o;
        // For example, {1, -2, 127} becomes "1 -2 127", and an empty array becomes empty text.
        for (int i = 0; i < array.length; ++i) {
            if (i > 0) sb.append(' ');
            sb.append(array[i]);
        }
        element.setTextContent(sb.toString());
    }

    public Object restore(Element element, Document document) throws FormatException {
        try {
            String text = element.getTextContent();
            // an empty array is stored as empty text
            if (text.length() == 0) return new byte[0];
            // Expects single spaces exactly as store writes them. A double space yields an empty
            // token that Byte.parseByte rejects, as does any value outside -128 to 127, and both
            // surface as FormatException.
            String[] list = text.split(" ");
            byte[] array = new byte[list.length];
            for (int i = 0; i < list.length; ++i) {
                array[i] = Byte.parseByte(list[i]);
            }
            return array;
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }
}
