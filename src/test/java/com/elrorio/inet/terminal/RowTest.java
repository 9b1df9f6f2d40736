package com.elrorio.inet.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RowTest {

    @Test
    public void copyKeepsFlagsAndCharsButNotTheCells() {
        Row row = new Row(4);
        row.cellAt(0).setValue('a');
        row.cellAt(2).setValue('c');
        row.setDoubleWidth(true);
        // cells holding 0 are left out of the text
        assertEquals("ac", row.toString());

        Row copy = new Row(row);
        assertTrue(copy.isDoubleWidth());
        assertEquals("ac", copy.toString());
        copy.cellAt(1).setValue('b');
        assertEquals("abc", copy.toString());
        assertEquals("ac", row.toString());
    }

    @Test
    public void rejectsRowsWithoutColumns() {
        try {
            new Row(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new Row((Row) null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
