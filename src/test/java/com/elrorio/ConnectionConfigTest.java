package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ConnectionConfigTest {

    private static final ParserState NEXT = new ParserState() {
        public ParserState feed(char ch, StringBuffer buffer) {
            return this;
        }

        public void setSuccessor(ParserState successor) {
        }
    };

    private static ParserState feedAll(ParserState state, String text, StringBuffer sink) {
        for (char c : text.toCharArray()) {
            state = state.feed(c, sink);
        }
        return state;
    }

    @Test
    public void replacesTheKeyCollectedUpToTheDelimiter() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("host", "example.org");
        ConnectionConfig config = new ConnectionConfig('{', '}', values);
        config.setSuccessor(NEXT);
        StringBuffer sink = new StringBuffer();

        assertSame(config, feedAll(config, "hos", sink));
        assertEquals("", sink.toString());
        assertSame(config, config.feed('t', sink));
        assertSame(NEXT, config.feed('}', sink));
        assertEquals("example.org", sink.toString());

        // the buffer is cleared: an unknown key is written back as its own name
        assertSame(NEXT, feedAll(config, "user}", sink));
        assertEquals("example.orguser", sink.toString());
    }

    @Test
    public void escapeCharIsLiteralOnlyAtTheStartOfAKey() {
        ConnectionConfig config = new ConnectionConfig('{', '}', new HashMap<String, String>());
        config.setSuccessor(NEXT);
        StringBuffer sink = new StringBuffer();

        assertSame(NEXT, config.feed('{', sink));
        assertEquals("{", sink.toString());

        // inside a key the escape char is just part of the name
        assertSame(NEXT, feedAll(config, "a{b}", sink));
        assertEquals("{a{b", sink.toString());
    }
}
