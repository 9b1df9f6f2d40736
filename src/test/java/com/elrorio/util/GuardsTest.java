package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GuardsTest {

    private interface Check {
        void run();
    }

    private static void rejects(Class<? extends RuntimeException> type, String message, Check check) {
        try {
            check.run();
            fail("expected " + type.getSimpleName());
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
        }
    }

    @Test
    public void boundsAreStrictOrInclusiveAsNamed() {
        Guards.checkGreater(6, 5, "m");
        rejects(IllegalArgumentException.class, "greater", () -> Guards.checkGreater(5, 5, "greater"));
        Guards.checkAtLeast(5, 5, "m");
        rejects(IllegalArgumentException.class, "least", () -> Guards.checkAtLeast(4, 5, "least"));
        Guards.checkLess(4, 5, "m");
        rejects(IllegalArgumentException.class, "less", () -> Guards.checkLess(5, 5, "less"));
        Guards.checkAtMost(5, 5, "m");
        rejects(IllegalArgumentException.class, "most", () -> Guards.checkAtMost(6, 5, "most"));

        Guards.checkInRange(1, 1, 3, "m");
        Guards.checkInRange(3, 1, 3, "m");
        rejects(IllegalArgumentException.class, "range", () -> Guards.checkInRange(0, 1, 3, "range"));
        rejects(IllegalArgumentException.class, "range", () -> Guards.checkInRange(4, 1, 3, "range"));
        Guards.checkInOpenRange(2, 1, 3, "m");
        rejects(IllegalArgumentException.class, "open", () -> Guards.checkInOpenRange(1, 1, 3, "open"));
        rejects(IllegalArgumentException.class, "open", () -> Guards.checkInOpenRange(3, 1, 3, "open"));
    }

    @Test
    public void conditionsAndEquality() {
        Guards.checkCondition(true, "m");
        rejects(IllegalArgumentException.class, "cond", () -> Guards.checkCondition(false, "cond"));
        Guards.checkEqual(7, 7, "m");
        rejects(IllegalArgumentException.class, "eq", () -> Guards.checkEqual(7, 8, "eq"));
        Guards.checkEquals("a", new String("a"), "m");
        rejects(IllegalArgumentException.class, "eqs", () -> Guards.checkEquals("a", "b", "eqs"));
        rejects(NullPointerException.class, null, () -> Guards.checkEquals(null, "b", "eqs"));
        rejects(NullPointerException.class, null, () -> Guards.checkEquals("a", null, "eqs"));
        Guards.checkNotNull("x");
        rejects(NullPointerException.class, "nn", () -> Guards.checkNotNull(null, "nn"));
        rejects(NullPointerException.class, null, () -> Guards.checkNotNull(null));
    }

    @Test
    public void sliceMustLieInsideTheArrayAndStringsMustNotBeEmpty() {
        byte[] array = new byte[4];
        Guards.checkSlice(array, 0, 4);
        Guards.checkSlice(array, 4, 0);
        Guards.checkSlice(array, 1, 2);
        rejects(IllegalArgumentException.class, null, () -> Guards.checkSlice(array, -1, 1));
        rejects(IllegalArgumentException.class, null, () -> Guards.checkSlice(array, 5, 0));
        rejects(IllegalArgumentException.class, null, () -> Guards.checkSlice(array, 1, -1));
        rejects(IllegalArgumentException.class, null, () -> Guards.checkSlice(array, 1, 4));
        rejects(NullPointerException.class, null, () -> Guards.checkSlice(null, 0, 0));

        Guards.checkNotEmpty("x");
        rejects(IllegalArgumentException.class, null, () -> Guards.checkNotEmpty(""));
        rejects(NullPointerException.class, null, () -> Guards.checkNotEmpty(null));
    }
}
