package com.elrorio.util.workflow.operators;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ContainsOperatorTest {

    @Test
    public void comparesTheTextFormsAndTreatsNullAsNoMatch() {
        ContainsOperator contains = new ContainsOperator();
        assertEquals(Boolean.TRUE, contains.evaluate("report-2024.csv", "2024"));
        assertEquals(Boolean.TRUE, contains.evaluate(12345, 34));
        assertEquals(Boolean.TRUE, contains.evaluate("abc", ""));
        assertEquals(Boolean.FALSE, contains.evaluate("abc", "abcd"));
        assertEquals(Boolean.FALSE, contains.evaluate(null, "a"));
        assertEquals(Boolean.FALSE, contains.evaluate("a", null));
        assertEquals(new ContainsOperator(), contains);
        assertNotEquals(new MatchesOperator(), contains);
    }
}
