package com.elrorio.util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.NoSuchElementException;
import org.junit.Test;

public class ArrayIteratorTest {

    @Test
    public void walksTheArrayOnceAndThenRefuses() {
        Iterator<String> it = ArrayIterator.of(new String[] {"a", null, "c"});
        assertTrue(it.hasNext());
        assertEquals("a", it.next());
        assertEquals(null, it.next());
        assertTrue(it.hasNext());
        assertEquals("c", it.next());
        assertFalse(it.hasNext());
        try {
            it.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        assertFalse(new ArrayIterator<String>(new String[0]).hasNext());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void removeIsNotSupported() {
        Iterator<String> it = ArrayIterator.of(new String[] {"a"});
        it.next();
        it.remove();
    }
}
