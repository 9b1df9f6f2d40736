package com.elrorio.inet.as2.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlgorithmNamesTest {

    /** An algorithm identifier without a known name is reported as the identifier itself. */
    @Test
    public void unknownIdentifierFallsBackToItself() {
        assertEquals("1.2.3.4.5.6", AlgorithmNames.getAlgorithmName("1.2.3.4.5.6"));
    }
}
