package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class DifferenceTest {

    private static final BinaryCriterion SAME_IGNORING_CASE = new BinaryCriterion() {
        public boolean accepts(Object a, Object b) {
            return a.toString().equalsIgnoreCase(b.toString());
        }
    };

    @Test
    public void keepsTheFirstSideElementsWithoutAMatchOnTheSecondSide() {
        Difference difference = new Difference(SAME_IGNORING_CASE);

        assertEquals(Arrays.asList("b", "d"),
                difference.find(Arrays.asList("a", "b", "C", "d"), Arrays.asList("c", "A", "x")));
        assertEquals(Arrays.asList("b"), difference.find(new Object[] {"a", "b"}, new Object[] {"A"}));
    }
}
