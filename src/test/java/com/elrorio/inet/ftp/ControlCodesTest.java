package com.elrorio.inet.ftp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ControlCodesTest {

    @Test
    public void secondFlagIsBitOne() {
        assertTrue(ControlCodes.isSecondFlagSet(2));
        assertTrue(ControlCodes.isSecondFlagSet(3));
        assertFalse(ControlCodes.isSecondFlagSet(1));
        assertFalse(ControlCodes.isSecondFlagSet(4));
    }

    @Test
    public void onlyCodesOneToThreeAreKnown() {
        assertTrue(ControlCodes.isKnownCode(1));
        assertTrue(ControlCodes.isKnownCode(2));
        assertTrue(ControlCodes.isKnownCode(3));
        assertFalse(ControlCodes.isKnownCode(0));
        assertFalse(ControlCodes.isKnownCode(4));
        assertFalse(ControlCodes.isKnownCode(ControlCodes.ESCAPE_BYTE));
    }
}
