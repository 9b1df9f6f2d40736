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
}
