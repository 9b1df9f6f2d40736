package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Condition2Test {

    private static int evaluated;

    private static Condition2 counting(final boolean value) {
        return new Condition2() {
            public boolean evaluate() {
                evaluated++;
                return value;
            }
        };
    }

    @Test
    public void allNeedsEveryConditionAndAnyNeedsOne() {
        assertTrue(Condition2.TRUE.and(Condition2.TRUE, Condition2.TRUE).evaluate());
        assertFalse(Condition2.TRUE.and(Condition2.TRUE, Condition2.FALSE).evaluate());
        assertTrue(Condition2.FALSE.or(Condition2.FALSE, Condition2.TRUE).evaluate());
        assertFalse(new AnyCondition(new AnyCondition(Condition2.FALSE, Condition2.FALSE), Condition2.FALSE).evaluate());
        assertFalse(new AllCondition(Condition2.TRUE, new AllCondition(Condition2.TRUE, Condition2.FALSE)).evaluate());

        // both stop at the first condition that decides
        evaluated = 0;
        assertFalse(counting(false).and(counting(true), counting(true)).evaluate());
        assertEquals(1, evaluated);
        evaluated = 0;
        assertTrue(counting(false).or(counting(true), counting(true)).evaluate());
        assertEquals(2, evaluated);
    }
}
