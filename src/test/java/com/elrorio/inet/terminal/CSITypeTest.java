package com.elrorio.inet.terminal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CSITypeTest {

    private static StringBuffer seq(String s) {
        return new StringBuffer(s);
    }

    @Test
    public void parsesParametersAndCanonicalFormOfAControlSequence() {
        CSIType type = CSIType.getInstance();
        assertFalse(type.isComplete(seq("\033[1;")));
        assertTrue(type.isComplete(seq("\033[1;2H")));

        assertArrayEquals(new int[] {12, 40}, type.getParameters(seq("\033[12;40H")));
        assertArrayEquals(new int[0], type.getParameters(seq("\033[H")));
        assertArrayEquals(new int[] {25}, type.getParameters(seq("\033[?25h")));
        assertEquals("\033[H", type.getCanonicalForm(seq("\033[12;40H")));
    }

    @Test
    public void parametersOfOnlyADelimiterAreEmpty() {
        assertArrayEquals(new int[0], CSIType.getInstance().getParameters(seq("\033[;H")));
    }

    @Test
    public void rejectsSequencesShorterThanThreeChars() {
        try {
            CSIType.getInstance().getParameters(seq("\033["));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            CSIType.getInstance().getCanonicalForm(seq("\033["));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
