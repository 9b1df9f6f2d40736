package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrFlagTest {

    private static final class CountingFlag extends FlagSource {
        private final boolean value;
        int calls;

        CountingFlag(boolean value) {
            this.value = value;
        }

        @Override
        public boolean evaluate() {
            calls++;
            return value;
        }
    }

    @Test
    public void isTrueWhenAnyOperandIsTrueAndStopsAtTheFirstTrue() {
        assertFalse(new OrFlag(FlagSource.FALSE, FlagSource.FALSE).evaluate());
        assertTrue(new OrFlag(FlagSource.FALSE, FlagSource.TRUE).evaluate());

        CountingFlag first = new CountingFlag(true);
        CountingFlag second = new CountingFlag(false);
        assertTrue(new OrFlag(first, second).evaluate());
        assertEquals(1, first.calls);
        assertEquals(0, second.calls);
    }

    @Test
    public void nestedOrFlagsAreFlattenedIntoOneList() {
        CountingFlag a = new CountingFlag(false);
        CountingFlag b = new CountingFlag(false);
        CountingFlag c = new CountingFlag(true);
        OrFlag inner = new OrFlag(a, b);
        OrFlag outer = new OrFlag(inner, c);

        assertTrue(outer.evaluate());
        assertEquals(1, a.calls);
        assertEquals(1, b.calls);
        assertEquals(1, c.calls);
        // operands are copied, so the inner flag still works on its own
        assertFalse(inner.evaluate());
    }
}
