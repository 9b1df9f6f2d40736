package com.elrorio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Condition2RulesTest {

    private static boolean flag;

    @Test
    public void aNegatedConditionFollowsTheConditionItWraps() {
        Condition2 negated = Condition2.negate(new Condition2() {
            public boolean evaluate() {
                return flag;
            }
        });
        flag = false;
        assertTrue(negated.evaluate());
        flag = true;
        assertFalse(negated.evaluate());
        assertFalse(Condition2.negate(Condition2.TRUE).evaluate());
    }
}
