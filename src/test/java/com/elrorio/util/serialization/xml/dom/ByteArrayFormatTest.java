package com.elrorio.util.serialization.xml.dom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ByteArrayFormatTest {

    @Test
    public void storesBytesAsSpaceSeparatedNumbersAndRestoresThem() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = doc.createElement("data");
        ByteArrayFormat format = new ByteArrayFormat();

        format.store(new byte[] {1, -2, 127, -128}, element, doc);
        assertEquals("1 -2 127 -128", element.getTextContent());
        assertArrayEquals(new byte[] {1, -2, 127, -128}, (byte[]) format.restore(element, doc));

        format.store(new byte[0], element, doc);
        assertArrayEquals(new byte[0], (byte[]) format.restore(element, doc));

        element.setTextContent("1 300");
        try {
            format.restore(element, doc);
            fail();
        } catch (DomFormat.FormatException expected) {
        }
    }
}
