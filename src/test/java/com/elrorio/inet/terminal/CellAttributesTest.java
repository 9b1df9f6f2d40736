package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;

import org.junit.Test;

public class CellAttributesTest {

    @Test
    public void sharesOneInstancePerSetOfAttributesAndDefaultsToWhiteOnBlack() {
        CellAttributes boldRed = CellAttributes.getInstance(true, false, false, false, new Color(255, 0, 0), Color.BLACK);
        assertSame(boldRed, CellAttributes.getInstance(true, false, false, false, new Color(255, 0, 0), new Color(0, 0, 0)));
        assertTrue(boldRed.isBold());
        assertFalse(boldRed.isUnderscored() || boldRed.isBlinked() || boldRed.isReversed());
        assertEquals(Color.RED, boldRed.getFgColor());

        CellAttributes plainRed = CellAttributes.getInstance(false, false, false, false, Color.RED, Color.BLACK);
        assertNotSame(boldRed, plainRed);
        assertFalse(plainRed.isBold());
        assertNotSame(plainRed, CellAttributes.getInstance(false, false, false, true, Color.RED, Color.BLACK));

        CellAttributes standard = CellAttributes.getInstance();
        assertSame(standard, CellAttributes.getInstance());
        assertEquals(Color.WHITE, standard.getFgColor());
        assertEquals(Color.BLACK, standard.getBkColor());
        assertFalse(standard.isBold() || standard.isUnderscored() || standard.isBlinked() || standard.isReversed());

        try {
            CellAttributes.getInstance(false, false, false, false, null, Color.BLACK);
            fail("a missing color must be refused");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void colorsWhoseHashesCollideKeepTheirOwnInstances() {
        // the two pairs of colors give the same combined int hash
        CellAttributes first = CellAttributes.getInstance(false, false, false, false, new Color(0, 0, 1), new Color(0, 0, 37));
        CellAttributes second = CellAttributes.getInstance(false, false, false, false, new Color(0, 0, 2), Color.BLACK);
        assertEquals(new Color(0, 0, 1), first.getFgColor());
        assertEquals(new Color(0, 0, 2), second.getFgColor());
    }
}
