package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SequenceGeneratorTest {

    @Test
    public void countsUpAndWrapsToTheMinimumAfterTheMaximum() {
        SequenceGenerator generator = new SequenceGenerator(3, 5);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            out.append(generator.generate()).append(' ');
        }
        assertEquals("3 4 5 3 4 ", out.toString());
        assertEquals("1", SequenceGenerator.createUnbounded().generate());
    }

    @Test
    public void refusesAnEmptyRange() {
        try {
            new SequenceGenerator(5, 5);
            fail("maximum must be above minimum");
        } catch (IllegalArgumentException expected) {
        }
    }
}
