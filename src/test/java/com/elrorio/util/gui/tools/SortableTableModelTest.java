package com.elrorio.util.gui.tools;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class SortableTableModelTest {

    /** Sort keys apply in the order they were set, a column set again moves to the last key, and UNSORTED drops it. */
    @Test
    public void rowsFollowTheSortKeysInTheOrderTheyWereSet() {
        DefaultTableModel base = new DefaultTableModel(new Object[][]{{"b", "2"}, {"a", "1"}, {"a", "3"}}, new Object[]{"name", "size"});
        SortableTableModel sorted = new SortableTableModel(base, null);

        sorted.setSortOrder(0, SortableTableModel.ASCENDING);
        sorted.setSortOrder(1, SortableTableModel.DESCENDING);
        assertEquals("a3 a1 b2", rows(sorted));

        sorted.setSortOrder(0, SortableTableModel.DESCENDING);
        assertEquals("a3 b2 a1", rows(sorted));
        assertEquals(SortableTableModel.DESCENDING, sorted.getSortOrder(0));

        sorted.setSortOrder(1, SortableTableModel.UNSORTED);
        assertEquals("b2 a1 a3", rows(sorted));
        assertEquals(SortableTableModel.UNSORTED, sorted.getSortOrder(1));
    }

    private static String rows(SortableTableModel model) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < model.getRowCount(); row++) {
            text.append(row == 0 ? "" : " ").append(model.getValueAt(row, 0)).append(model.getValueAt(row, 1));
        }
        return text.toString();
    }
}
