package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MapPlaceholderHandlerTest {

    private static final FormatState NEXT = new FormatState() {
        public FormatState step(char ch, StringBuffer out) {
            return this;
        }

        public void setNext(FormatState next) {
        }
    };

    private static FormatState feedAll(FormatState state, String text, StringBuffer sink) {
        for (char c : text.toCharArray()) {
            state = state.step(c, sink);
        }
        return state;
    }

    @Test
    public void replacesTheKeyCollectedUpToTheDelimiter() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("host", "example.org");
        MapPlaceholderHandler handler = new MapPlaceholderHandler('{', '}', values);
        handler.setNext(NEXT);
        StringBuffer sink = new StringBuffer();

        assertSame(handler, feedAll(handler, "hos", sink));
        assertEquals("", sink.toString());
        assertSame(handler, handler.step('t', sink));
        assertSame(NEXT, handler.step('}', sink));
        assertEquals("example.org", sink.toString());

        // the buffer is cleared: an unknown key is written back as its own name
        assertSame(NEXT, feedAll(handler, "user}", sink));
        assertEquals("example.orguser", sink.toString());
    }

    @Test
    public void escapeCharIsLiteralOnlyAtTheStartOfAKey() {
        MapPlaceholderHandler handler = new MapPlaceholderHandler('{', '}', new HashMap<String, String>());
        handler.setNext(NEXT);
        StringBuffer sink = new StringBuffer();

        assertSame(NEXT, handler.step('{', sink));
        assertEquals("{", sink.toString());

        // inside a key the escape char is just part of the name
        assertSame(NEXT, feedAll(handler, "a{b}", sink));
        assertEquals("{a{b", sink.toString());
    }
}
