package com.pelvonia.asteria.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLWriterTest {

    private static String write(org.w3c.dom.Node node, boolean indent) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLWriter writer = new XMLWriter(out);
        writer.setIndent(indent);
        writer.write(node);
        return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void writesADocumentWithItsUtf8DeclarationAndAnElementWithout() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element flow = document.createElement("flow");
        flow.setAttribute("name", "\u53d7\u6ce8");
        flow.appendChild(document.createElement("step")).setTextContent("a<b");
        document.appendChild(flow);

        String declared = write(document, false);
        assertTrue(declared, declared.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
        assertTrue(declared, declared.endsWith("<flow name=\"\u53d7\u6ce8\"><step>a&lt;b</step></flow>"));

        assertEquals("<step>a&lt;b</step>", write(flow.getFirstChild(), false));
        assertTrue(write(flow, true).contains(">\n"));
    }
}
