package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ArgumentSubstituterTest {

    @Test
    public void fillsIndexedPlaceholdersFromTheArguments() {
        assertEquals("copied 3 of 10 files to /tmp (3)",
                StringTemplate.formatArgs("copied {0} of {1} files to {2} ({0})", 3, 10L, "/tmp"));
        assertEquals("{0} stays", StringTemplate.formatArgs("{{0} stays", "x"));
        assertEquals("a-b", StringTemplate.formatArray("[1]-[0]", '[', ']', new Object[] {"b", "a"}));
    }

    @Test
    public void aPlaceholderThatIsNoArgumentIndexFails() {
        try {
            StringTemplate.formatArgs("{name}", "x");
            fail();
        } catch (NumberFormatException expected) {
        }
        try {
            StringTemplate.formatArgs("{1}", "x");
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
