package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class RegexpFilterTest {

    @Test
    public void replacesEveryMatchAndPassesTheResultDownTheChain() throws Exception {
        StringFilter filter = new RegexpFilter("(\\w+)@(\\w+)", "$2:$1",
                new RegexpFilter("\\s+", " ", new NullStringFilter()));

        assertEquals("b:a d:c", filter.apply("a@b \t\n c@d"));
    }

    @Test
    public void wrapsABadPatternAndANullInputInProcessException() {
        try {
            new RegexpFilter("(", "x").apply("abc");
            fail("an invalid pattern must fail on apply");
        } catch (StringFilter.ProcessException expected) {
        }
        try {
            new RegexpFilter("a", "b").apply(null);
            fail("null input must fail");
        } catch (StringFilter.ProcessException expected) {
        }
    }
}
