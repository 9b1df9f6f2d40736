package com.elrorio.util;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MapPlaceholderStateTest {

    private static final TemplateState OUTER = new TemplateState() {
        public TemplateState process(char c, StringBuffer out) {
            return this;
        }

        public void setNext(TemplateState next) {
        }
    };

    private static MapPlaceholderState newState() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("user", "alice");
        MapPlaceholderState state = new MapPlaceholderState('$', '}', values);
        state.setNext(OUTER);
        return state;
    }

    private static TemplateState feed(TemplateState state, String text, StringBuffer out) {
        for (char c : text.toCharArray()) {
            state = state.process(c, out);
        }
        return state;
    }

    @Test
    public void collectsTheKeyUntilTheCloseCharAndAppendsItsValue() {
        MapPlaceholderState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(state, feed(state, "use", out));
        assertEquals("", out.toString());
        assertSame(state, state.process('r', out));
        assertSame(OUTER, state.process('}', out));
        assertEquals("alice", out.toString());
    }

    @Test
    public void unknownKeyIsWrittenAsItselfAndTheStateIsReusable() {
        MapPlaceholderState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, feed(state, "home}", out));
        assertEquals("home", out.toString());
        // the key buffer was cleared, so the next key starts fresh
        assertSame(OUTER, feed(state, "user}", out));
        assertEquals("homealice", out.toString());
    }

    @Test
    public void openCharRightAfterTheOpenerIsAnEscapedLiteral() {
        MapPlaceholderState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, state.process('$', out));
        assertEquals("$", out.toString());
        // inside a key the open char is just part of the key
        assertSame(OUTER, feed(state, "a$b}", out));
        assertEquals("$a$b", out.toString());
    }
}
