package com.elrorio.inet.terminal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ICTypeTest {

    @Test
    public void sequenceIsCompleteAtExactlyThreeCharactersAndHasNoParameters() {
        ICType type = ICType.getInstance();
        assertFalse(type.isComplete(new StringBuffer("\033(")));
        assertTrue(type.isComplete(new StringBuffer("\033(B")));
        assertFalse(type.isComplete(new StringBuffer("\033(B1")));
        assertEquals(0, type.getParameters(new StringBuffer("\033(B")).length);
        assertEquals("\033(B", type.getCanonicalForm(new StringBuffer("\033(B")));
    }
}
