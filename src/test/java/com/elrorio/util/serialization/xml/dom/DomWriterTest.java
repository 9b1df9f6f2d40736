package com.elrorio.util.serialization.xml.dom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class DomWriterTest {

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String write(Document document, boolean canonical) {
        StringWriter out = new StringWriter();
        new DomWriter(out, canonical).print(document).flush();
        return out.toString();
    }

    @Test
    public void sortsAttributesEscapesMarkupAndDropsCommentsWhenCanonical() throws Exception {
        Document document = parse("<domain name=\"a&quot;b\" id=\"7\"><!-- note --><path>/in &amp; out</path>"
                + "<script><![CDATA[x < y]]></script></domain>");

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator()
                + "<domain id=\"7\" name=\"a&quot;b\"><!-- note --><path>/in &amp; out</path>"
                + "<script><![CDATA[x < y]]></script></domain>", write(document, false));

        assertEquals("<domain id=\"7\" name=\"a&quot;b\"><path>/in &amp; out</path>"
                + "<script>x &lt; y</script></domain>", write(document, true));
    }

    @Test
    public void writesTheDoctypeAndProcessingInstructions() throws Exception {
        Document document = parse("<!DOCTYPE root [<!ELEMENT root ANY>]><root><?job run?><?mark?></root>");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator()
                + "<!DOCTYPE root [" + System.lineSeparator() + document.getDoctype().getInternalSubset() + "]>"
                + System.lineSeparator() + "<root><?job run?><?mark?></root>", write(document, false));
    }

    @Test
    public void controlCharactersAreEscapedOnlyWhenAsked() throws Exception {
        Document document = parse("<?xml version=\"1.1\"?><root a=\"x&#9;y&#10;z\">t&#x1;u&#x85;\"</root>");
        StringWriter out = new StringWriter();
        new DomWriter(out, false).print(document.getDocumentElement(), true).flush();
        assertEquals("<root a=\"x&#x9;y&#xA;z\">t&#x1;u&#x85;\"</root>", out.toString());
        out = new StringWriter();
        new DomWriter(out, false).print(document.getDocumentElement(), false).flush();
        assertEquals("<root a=\"x&#x9;y&#xA;z\">t\u0001u\u0085\"</root>", out.toString());
    }

    @Test
    public void lineBreaksAreCharacterReferencesOnlyWhereTheyWouldBeLost() throws Exception {
        Document document = parse("<r a=\"1\">x\ny&#13;</r>");
        StringWriter out = new StringWriter();
        new DomWriter(out, false).print(document.getDocumentElement(), false).flush();
        assertEquals("<r a=\"1\">x\ny&#xD;</r>", out.toString());
        assertEquals("<r a=\"1\">x&#xA;y&#xD;</r>", write(document, true));
    }
}
