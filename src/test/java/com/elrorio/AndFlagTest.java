package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AndFlagTest {

    private static int evaluated;

    private static FlagSource counting(final boolean value) {
        return new FlagSource() {
            public boolean evaluate() {
                evaluated++;
                return value;
            }
        };
    }

    @Test
    public void isTrueOnlyWhenEveryFlagIsAndStopsAtTheFirstFalse() {
        assertTrue(new AndFlag(FlagSource.TRUE, new AndFlag(FlagSource.TRUE, FlagSource.TRUE)).evaluate());
        assertFalse(new AndFlag(new AndFlag(FlagSource.TRUE, FlagSource.FALSE), FlagSource.TRUE).evaluate());

        evaluated = 0;
        assertFalse(new AndFlag(new AndFlag(counting(true), counting(false)), counting(true)).evaluate());
        assertEquals(2, evaluated);
    }
}
