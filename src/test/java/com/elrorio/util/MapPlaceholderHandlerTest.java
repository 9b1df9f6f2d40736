package com.elrorio.util;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class MapPlaceholderHandlerTest {

    private static final PlaceholderState OUTER = new PlaceholderState() {
        public PlaceholderState accept(char c, StringBuffer out) {
            return this;
        }

        public void setNext(PlaceholderState next) {
        }
    };

    private static MapPlaceholderHandler newState() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("user", "alice");
        MapPlaceholderHandler state = new MapPlaceholderHandler('$', '}', values);
        state.setNext(OUTER);
        return state;
    }

    private static PlaceholderState feed(PlaceholderState state, String text, StringBuffer out) {
        for (char c : text.toCharArray()) {
            state = state.accept(c, out);
        }
        return state;
    }

    @Test
    public void collectsTheKeyUntilTheCloseCharAndAppendsItsValue() {
        MapPlaceholderHandler state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(state, feed(state, "use", out));
        assertEquals("", out.toString());
        assertSame(state, state.accept('r', out));
        assertSame(OUTER, state.accept('}', out));
        assertEquals("alice", out.toString());
    }

    @Test
    public void unknownKeyIsWrittenAsItselfAndTheStateIsReusable() {
        MapPlaceholderHandler state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, feed(state, "home}", out));
        assertEquals("home", out.toString());
        // the key buffer was cleared, so the next key starts fresh
        assertSame(OUTER, feed(state, "user}", out));
        assertEquals("homealice", out.toString());
    }

    @Test
    public void openCharRightAfterTheOpenerIsAnEscapedLiteral() {
        MapPlaceholderHandler state = newState();
        StringBuffer out = new StringBuffer();
        assertSame(OUTER, state.accept('$', out));
        assertEquals("$", out.toString());
        // inside a key the open char is just part of the key
        assertSame(OUTER, feed(state, "a$b}", out));
        assertEquals("$a$b", out.toString());
    }
}
