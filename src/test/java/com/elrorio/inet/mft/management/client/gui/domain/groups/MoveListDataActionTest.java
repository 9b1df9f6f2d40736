package com.elrorio.inet.mft.management.client.gui.domain.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;

import org.junit.Test;

public class MoveListDataActionTest {

    /** Moving the selection takes the selected entry out of the source set and list and adds it to the destination ones. */
    @Test
    public void selectedEntryMovesToDestination() {
        Set free = new HashSet(Arrays.asList("ann", "bob"));
        Set members = new HashSet(Arrays.asList("carl"));
        JList freeList = new JList(new Vector(Arrays.asList("ann", "bob")));
        JList memberList = new JList(new Vector(Arrays.asList("carl")));
        MoveListDataAction action = new MoveListDataAction("add", free, freeList, members, memberList, false);

        freeList.setSelectedIndex(1);
        action.actionPerformed(null);

        assertEquals(new HashSet(Arrays.asList("ann")), free);
        assertEquals(new HashSet(Arrays.asList("carl", "bob")), members);
        assertEquals(Arrays.asList("ann"), items(freeList));
        assertEquals(Arrays.asList("carl", "bob"), items(memberList));
        assertTrue(action.isEnabled());
    }

    /** Moving all empties the source, keeps what the destination held, and disables the action. */
    @Test
    public void moveAllEmptiesSourceAndDisables() {
        Set free = new HashSet(Arrays.asList("ann", "bob"));
        Set members = new HashSet(Arrays.asList("carl"));
        JList freeList = new JList(new Vector(Arrays.asList("ann", "bob")));
        JList memberList = new JList(new Vector(Arrays.asList("carl")));
        MoveListDataAction action = new MoveListDataAction("add all", free, freeList, members, memberList, true);

        action.actionPerformed(null);

        assertTrue(free.isEmpty());
        assertEquals(new HashSet(Arrays.asList("ann", "bob", "carl")), members);
        assertEquals(0, freeList.getModel().getSize());
        assertEquals(Arrays.asList("carl", "ann", "bob"), items(memberList));
        assertFalse(action.isEnabled());
    }

    private static java.util.List items(JList list) {
        java.util.List result = new java.util.ArrayList();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            result.add(list.getModel().getElementAt(i));
        }
        return result;
    }
}
