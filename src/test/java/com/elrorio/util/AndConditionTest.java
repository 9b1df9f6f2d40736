package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AndConditionTest {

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
    public void isTrueOnlyWhenEveryConditionIsAndStopsAtTheFirstFalse() {
        assertTrue(new AndCondition(Condition2.ALWAYS_TRUE, new AndCondition(Condition2.ALWAYS_TRUE, Condition2.ALWAYS_TRUE)).evaluate());
        assertFalse(new AndCondition(new AndCondition(Condition2.ALWAYS_TRUE, Condition2.ALWAYS_FALSE), Condition2.ALWAYS_TRUE).evaluate());

        evaluated = 0;
        assertFalse(new AndCondition(counting(true), new AndCondition(counting(false), counting(true))).evaluate());
        assertEquals(2, evaluated);
    }
}
