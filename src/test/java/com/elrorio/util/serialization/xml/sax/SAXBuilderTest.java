package com.elrorio.util.serialization.xml.sax;

import org.junit.Test;
import org.xml.sax.SAXException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SAXBuilderTest {

    private static class Recorder implements Builder {
        final List<String> events = new ArrayList<String>();
        boolean failOnData;

        public void dataStart(String name, Map attributes) {
            events.add("start " + name + " " + attributes);
        }

        public void data(String text) throws InvalidDataException {
            if (failOnData) {
                throw new InvalidDataException("bad text");
            }
            events.add("data " + text);
        }

        public void dataEnd(String name) {
            events.add("end " + name);
        }

        public boolean isCompleted() {
            return !events.isEmpty();
        }

        public Object getResult() {
            return events;
        }
    }

    private static void parse(String xml, SAXBuilder handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
    }

    @Test
    public void forwardsElementsWithUpperCasedAttributeNamesAndText() throws Exception {
        Recorder recorder = new Recorder();
        SAXBuilder handler = new SAXBuilder(recorder);
        parse("<codec type=\"int\">42</codec>", handler);
        assertEquals("start codec {TYPE=int}", recorder.events.get(0));
        assertEquals("data 42", recorder.events.get(1));
        assertEquals("end codec", recorder.events.get(2));
        assertTrue(handler.isCompleted());
        assertSame(recorder.events, handler.getResult());
    }

    @Test
    public void builderErrorsBecomeSaxExceptionsWithTheCause() throws Exception {
        Recorder recorder = new Recorder();
        recorder.failOnData = true;
        try {
            parse("<codec>x</codec>", new SAXBuilder(recorder));
            fail();
        } catch (SAXException expected) {
            assertTrue(expected.getException() instanceof Builder.InvalidDataException);
        }
    }
}
