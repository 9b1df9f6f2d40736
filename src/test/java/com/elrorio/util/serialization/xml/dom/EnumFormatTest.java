package com.elrorio.util.serialization.xml.dom;

import static org.junit.Assert.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EnumFormatTest {

    public enum Size {
        SMALL {
            public String toString() {
                return "small (S)";
            }
        },
        LARGE
    }

    @Test
    public void aConstantWithItsOwnTextIsReadBack() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = doc.createElement("size");
        EnumFormat format = new EnumFormat(Size.class);
        format.store(Size.SMALL, element, doc);

        assertEquals(Size.SMALL, format.restore(element, doc));
    }
}
