package com.elrorio.iterators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class EnumerationIteratorTest {

    @Test
    public void walksTheEnumerationAndRefusesRemoval() {
        Iterator<String> it = EnumerationIterator.of(new Vector<String>(List.of("x", "y")).elements());
        assertEquals("x", it.next());
        assertEquals("y", it.next());
        assertFalse(it.hasNext());
        try {
            it.remove();
            fail("an enumeration cannot remove");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
