package com.elrorio.util.workflow.operators;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MatchesOperatorTest {

    @Test
    public void theWholeTextMustMatchThePattern() {
        MatchesOperator matches = new MatchesOperator();
        assertEquals(Boolean.TRUE, matches.evaluate("invoice-17.pdf", "invoice-\\d+\\.pdf"));
        assertEquals(Boolean.FALSE, matches.evaluate("old-invoice-17.pdf", "invoice-\\d+\\.pdf"));
        assertEquals(Boolean.TRUE, matches.evaluate(42, "\\d{2}"));
        assertEquals(Boolean.FALSE, matches.evaluate(null, ".*"));
        assertEquals(Boolean.FALSE, matches.evaluate("x", null));
    }
}
