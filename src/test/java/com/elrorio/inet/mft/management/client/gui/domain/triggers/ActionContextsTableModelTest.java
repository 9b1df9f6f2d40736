package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.workflow.ActionContext;

import org.junit.Test;

public class ActionContextsTableModelTest {

    /** Moving an action swaps it with its neighbour and returns its new row; the first row stays put on up, the last on down. */
    @Test
    public void movingAnActionSwapsItWithItsNeighbourAndReturnsItsNewRow() {
        ActionContext a = new ActionContext(), b = new ActionContext(), c = new ActionContext();
        ActionContextsTableModel model = new ActionContextsTableModel(null);
        model.set(new ActionContext[] {a, b, c});

        assertEquals(0, model.moveUp(1));
        assertArrayEquals(new ActionContext[] {b, a, c}, model.getRows());
        assertEquals(0, model.moveUp(0));
        assertEquals(2, model.moveDown(1));
        assertArrayEquals(new ActionContext[] {b, c, a}, model.getRows());
        assertEquals(2, model.moveDown(2));
        assertArrayEquals(new ActionContext[] {b, c, a}, model.getRows());
    }
}
