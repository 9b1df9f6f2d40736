package ns.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OutTest {

    @Test
    public void fillsTheMessagePatternAndListsTheArgumentsItHasNoPlaceFor() {
        assertEquals("Copied 3 of 5", Out.formatMessage("Copied {0} of {1}", new Object[] {3, 5}));
        assertEquals("Copied 3 of 5 [a.txt, null] ",
                Out.formatMessage("Copied {0} of {1}", new Object[] {3, 5, "a.txt", null}));
        assertEquals("No such key", Out.formatMessage("No such key", null));
        assertEquals(2, Out.nElements("at {0} from { 1} in {x}"));
        assertEquals("3 files copied", Out.formatMessage("{0} files copied", new Object[] {3}));

        assertEquals("short", Out.split2Lines("short", "|", 8));
        assertEquals("one two three| four five| six", Out.split2Lines("one two three four five six", "|", 8));
    }

    @Test
    public void acceptsDiagnosticLevelsFromZeroToNineBehindTheTraceOffset() {
        int before = Out.getDiagLevel();
        try {
            assertTrue(Out.setLevels(605));
            assertEquals(5, Out.getDiagLevel());
            assertFalse(Out.setLevels(12));
            assertEquals(5, Out.getDiagLevel());
            assertEquals(0, Out.setDiagLevel(0));
        } finally {
            Out.setDiagLevel(before);
        }
    }

    @Test
    public void objectInfoAddsClassAndHashOnlyWhenToStringHidesThem() {
        Object plain = new Object();
        assertEquals(plain.toString(), Out.objectInfo(plain));
        StringBuilder named = new StringBuilder("job-7");
        assertEquals("java.lang.StringBuilder@" + Integer.toHexString(named.hashCode()) + " job-7",
                Out.objectInfo(named));

        assertEquals("not a key", Out.getTerm("not a key"));
        assertEquals("UnknownTerm", Out.getTerm("UnknownTerm"));
    }
}
