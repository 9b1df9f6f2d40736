package com.elrorio.inet.mft.management.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;

import org.junit.Test;

public class ListTransferActionTest {

    private final Set<Object> left = new LinkedHashSet<>(Arrays.asList("ann", "bob", "cid"));
    private final Set<Object> right = new LinkedHashSet<>(Arrays.asList("dan"));
    private final JList leftList = new JList(new Vector<>(left));
    private final JList rightList = new JList(new Vector<>(right));

    /** Moving one entry takes only the selected entry out of the source list and set into the target ones. */
    @Test
    public void movesOnlyTheSelectedEntry() {
        ListTransferAction add = new ListTransferAction("add", left, leftList, right, rightList, false);
        add.actionPerformed(null);
        assertEquals(3, leftList.getModel().getSize());

        leftList.setSelectedValue("bob", false);
        add.actionPerformed(null);
        assertEquals(Arrays.asList("ann", "cid"), Arrays.asList(left.toArray()));
        assertEquals(Arrays.asList("dan", "bob"), Arrays.asList(right.toArray()));
        assertEquals("cid", leftList.getModel().getElementAt(1));
        assertEquals("bob", rightList.getModel().getElementAt(1));
        assertTrue(add.isEnabled());
    }

    /** Moving all entries empties the source list and set, appends them to the target and disables the action. */
    @Test
    public void moveAllEmptiesTheSourceAndDisablesTheAction() {
        ListTransferAction addAll = new ListTransferAction("all", left, leftList, right, rightList, true);
        addAll.actionPerformed(null);
        assertTrue(left.isEmpty());
        assertEquals(0, leftList.getModel().getSize());
        assertEquals(4, right.size());
        assertEquals(4, rightList.getModel().getSize());
        assertEquals("dan", rightList.getModel().getElementAt(0));
        assertFalse(addAll.isEnabled());
    }
}
