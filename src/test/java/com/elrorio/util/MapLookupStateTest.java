package com.elrorio.util;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MapLookupStateTest {

    private static final ExpanderState OUTER = new ExpanderState() {
        public ExpanderState consume(char c, StringBuffer out) {
            return this;
        }

        public void setNext(ExpanderState next) {
        }
    };

    private static MapLookupState newState() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("user", "alice");
        MapLookupState state = new MapLookupState('$', '}', values);
        state.setNext(OUTER);
        return state;
    }

    private static ExpanderState feed(ExpanderState state, String text, StringBuffer out) {
        for (char c : text.toCharArray()) {
            state = state.consume(c, out);
        }
        return state;
    }

    @Test
    public void collectsTheKeyUntilTheCloseCharAndAppendsItsValue() {
        MapLookupState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(state, feed(state, "use", out));
        assertEquals("", out.toString());
        assertSame(state, state.consume('r', out));
        assertSame(OUTER, state.consume('}', out));
        assertEquals("alice", out.toString());
    }

    @Test
    public void unknownKeyIsWrittenAsItselfAndTheStateIsReusable() {
        MapLookupState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, feed(state, "home}", out));
        assertEquals("home", out.toString());
        // the key buffer was cleared, so the next key starts fresh
        assertSame(OUTER, feed(state, "user}", out));
        assertEquals("homealice", out.toString());
    }

    @Test
    public void openCharRightAfterTheOpenerIsAnEscapedLiteral() {
        MapLookupState state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, state.consume('$', out));
        assertEquals("$", out.toString());
        // inside a key the open char is just part of the key
        assertSame(OUTER, feed(state, "a$b}", out));
        assertEquals("$a$b", out.toString());
    }
}
