package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;

import org.junit.Test;

public class CellTest {

    @Test
    public void copiesValueAttributesAndTabstopAndResetsToTheDefaults() {
        CellAttributes bold = CellAttributes.getInstance(true, false, false, false, Color.RED, Color.BLACK);
        Cell cell = new Cell('x', bold);
        cell.setTabstop(true);

        Cell copy = new Cell(cell);
        assertEquals('x', copy.getValue());
        assertSame(bold, copy.getAttributes());
        assertTrue(copy.isTabstop());

        copy.reset();
        assertEquals(0, copy.getValue());
        assertSame(CellAttributes.getInstance(), copy.getAttributes());
        assertFalse(copy.isTabstop());
        assertEquals('x', cell.getValue());
        assertTrue(cell.isTabstop());
        assertSame(CellAttributes.getInstance(), new Cell().getAttributes());
    }

    @Test
    public void refusesMissingAttributesAndMissingSourceCell() {
        try {
            new Cell('a', null);
            fail("null attributes accepted");
        } catch (NullPointerException expected) {
            // attributes are required
        }
        try {
            new Cell((Cell) null);
            fail("null source cell accepted");
        } catch (NullPointerException expected) {
            // source is required
        }
        Cell cell = new Cell('b');
        try {
            cell.setAttributes(null);
            fail("null attributes accepted");
        } catch (NullPointerException expected) {
            assertSame(CellAttributes.getInstance(), cell.getAttributes());
        }
    }
}
