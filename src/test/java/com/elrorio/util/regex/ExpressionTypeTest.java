package com.elrorio.util.regex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ExpressionTypeTest {

    @Test
    public void isFoundByItsDisplayNameOnly() {
        assertSame(ExpressionType.WILDCARD, ExpressionType.forName("Wildcard"));
        assertSame(ExpressionType.JAVA_REGULAR_EXPRESSION, ExpressionType.forName("Regular Expression"));
        try {
            ExpressionType.forName("WILDCARD");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
