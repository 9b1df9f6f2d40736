package com.elrorio.util.workflow.operators;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EqualsOperatorTest {

    @Test
    public void comparesTheTextOfBothSidesIgnoringCase() {
        EqualsOperator equals = new EqualsOperator();
        assertEquals(Boolean.TRUE, equals.evaluate("Report.TXT", "report.txt"));
        assertEquals(Boolean.TRUE, equals.evaluate(Integer.valueOf(42), "42"));
        assertEquals(Boolean.FALSE, equals.evaluate("42", "42.0"));
        assertEquals(Boolean.FALSE, equals.evaluate(null, "x"));
        assertEquals(Boolean.FALSE, equals.evaluate("x", null));
        assertEquals(Boolean.FALSE, equals.evaluate(null, null));
    }
}
