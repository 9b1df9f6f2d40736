package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrConditionTest {

    private static class Counting extends Condition2 {
        final boolean value;
        int calls;

        Counting(boolean value) {
            this.value = value;
        }

        @Override
        public boolean evaluate() {
            calls++;
            return value;
        }
    }

    @Test
    public void trueWhenAnyOperandIsTrueAndStopsAtTheFirstTrue() {
        assertFalse(new OrCondition(new Counting(false), new Counting(false)).evaluate());
        Counting first = new Counting(true);
        Counting second = new Counting(true);
        assertTrue(new OrCondition(first, second).evaluate());
        assertEquals(1, first.calls);
        assertEquals(0, second.calls);
        assertTrue(new OrCondition(new Counting(false), new Counting(true)).evaluate());
    }

    @Test
    public void nestedOrConditionsAreEvaluatedAsOneFlatList() {
        Counting a = new Counting(false);
        Counting b = new Counting(false);
        Counting c = new Counting(true);
        assertTrue(new OrCondition(new OrCondition(a, b), c).evaluate());
        assertEquals(1, a.calls);
        assertEquals(1, b.calls);
        assertEquals(1, c.calls);
    }
}
