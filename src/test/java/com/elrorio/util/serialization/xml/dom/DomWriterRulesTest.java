package com.elrorio.util.serialization.xml.dom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DomWriterRulesTest {

    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator();

    private static DOMImplementation dom() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
    }

    private static String write(Document document, boolean canonical) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // a Document handed in as a plain node is written as a whole document
        new DomWriter(out, "UTF-8", canonical).print(document, false).close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void theDoctypeNamesItsPublicOrSystemIdentifier() throws Exception {
        DOMImplementation dom = dom();
        Document withPublic = dom.createDocument(null, "r", dom.createDocumentType("r", "-//X//DTD R//EN", "r.dtd"));
        assertEquals(DECLARATION + "<!DOCTYPE r PUBLIC '-//X//DTD R//EN' 'r.dtd'>" + System.lineSeparator() + "<r></r>",
                write(withPublic, false));
        Document withSystem = dom.createDocument(null, "r", dom.createDocumentType("r", null, "r.dtd"));
        assertEquals(DECLARATION + "<!DOCTYPE r SYSTEM 'r.dtd'>" + System.lineSeparator() + "<r></r>",
                write(withSystem, false));
        assertEquals("<r></r>", write(withSystem, true));
    }

    @Test
    public void entityReferencesEmptyCommentsAndMarkupInText() throws Exception {
        Document document = dom().createDocument(null, "r", null);
        Element root = document.getDocumentElement();
        root.appendChild(document.createEntityReference("e"));
        root.appendChild(document.createComment(""));
        root.appendChild(document.createTextNode("\u00e9>\tx"));
        assertEquals(DECLARATION + "<r>&e;<!---->\u00e9&gt;\tx</r>", write(document, false));
        // canonical output replaces the reference by its (here empty) content and drops comments
        assertEquals("<r>\u00e9&gt;\tx</r>", write(document, true));
    }

    @Test
    public void theDeclarationNamesTheEncodingWritten() throws Exception {
        Document document = dom().createDocument(null, "r", null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new DomWriter(out, "ISO-8859-1", false).print(document).close();
        assertEquals("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + System.lineSeparator() + "<r></r>",
                new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
    }
}
