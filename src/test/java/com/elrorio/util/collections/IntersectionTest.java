package com.elrorio.util.collections;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class IntersectionTest {

    private static final BinaryCriterion SAME_IGNORING_CASE = new BinaryCriterion() {
        public boolean accepts(Object a, Object b) {
            return a.toString().equalsIgnoreCase(b.toString());
        }
    };

    @Test
    public void keepsTheFirstSideElementsThatMatchOnTheSecondSide() {
        Intersection intersection = new Intersection(SAME_IGNORING_CASE);

        assertEquals(Arrays.asList("a", "C"),
                intersection.find(Arrays.asList("a", "b", "C", "d"), Arrays.asList("c", "A", "x")));
        assertEquals(Arrays.asList("b"), intersection.find(new Object[] {"a", "b"}, new Object[] {"B"}));
        assertEquals(Collections.emptyList(), intersection.find(Arrays.asList("a"), Collections.emptyList()));
    }
}
