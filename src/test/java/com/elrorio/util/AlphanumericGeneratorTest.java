package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AlphanumericGeneratorTest {

    @Test
    public void generatesStringsOfTheGivenLengthMadeOfLettersAndDigitsOnly() {
        AlphanumericGenerator generator = new AlphanumericGenerator(40);
        String first = generator.generate();
        assertEquals(40, first.length());
        assertTrue(first, first.matches("[0-9A-Za-z]{40}"));
        assertNotEquals(first, generator.generate());
        assertEquals(1, new AlphanumericGenerator(1).generate().length());
    }

    @Test
    public void refusesALengthThatIsNotPositive() {
        for (int length : new int[] {0, -3}) {
            try {
                new AlphanumericGenerator(length);
                fail("length " + length + " must be refused");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
