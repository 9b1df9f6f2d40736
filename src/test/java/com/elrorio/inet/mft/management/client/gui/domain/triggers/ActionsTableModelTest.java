package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class ActionsTableModelTest {

    /** A row shows its class in column 0, and a class that is no workflow action gets an empty description. */
    @Test
    public void nonActionClassHasEmptyDescription() {
        ActionsTableModel model = new ActionsTableModel(new CommonEventContext(), new Class[] { StringBuilder.class });

        assertEquals(StringBuilder.class, model.getValueAt(0, 0));
        assertEquals("", model.getValueAt(0, 1));
        assertEquals(Class.class, model.getColumnClass(0));
    }

    /** Moving swaps a class with its neighbour and returns its new index; the first can't go up nor the last down. */
    @Test
    public void moveSwapsNeighboursAndStopsAtEdges() {
        Class[] classes = { StringBuilder.class, Integer.class, Long.class };
        ActionsTableModel model = new ActionsTableModel(new CommonEventContext(), classes);

        assertEquals(0, model.moveUp(0));
        assertEquals(2, model.moveDown(2));
        assertEquals(1, model.moveUp(2));
        assertArrayEquals(new Class[] { StringBuilder.class, Long.class, Integer.class }, model.getActionClasses());
        assertEquals(1, model.moveDown(0));
        assertArrayEquals(new Class[] { Long.class, StringBuilder.class, Integer.class }, model.getActionClasses());
    }

    /** Rows of one class share its description, so removing one row leaves it to the other. */
    @Test
    public void removingOneOfTwoRowsOfAClassKeepsTheDescription() {
        ActionsTableModel model = new ActionsTableModel(new CommonEventContext(), new Class[] { StringBuilder.class, StringBuilder.class });

        model.removeActionClass(0);
        assertEquals("", model.getValueAt(0, 1));
    }
}
