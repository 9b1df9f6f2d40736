package com.elrorio.inet.mft.subsystems;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LikePatternTest {

    @Test
    public void anUnderscoreStandsForExactlyOneCharacterAndTheWholeValueMustMatch() {
        LikePattern pattern = LikePattern.fromLikeExpression("INV-____");

        assertTrue(pattern.matcher("INV-2024").matches());
        assertTrue(pattern.matcher("INV-A_7x").matches());
        assertFalse(pattern.matcher("INV-202").matches());
        assertFalse(pattern.matcher("INV-20245").matches());
        assertFalse(pattern.matcher("XINV-2024").matches());
        assertFalse(LikePattern.fromLikeExpression("a_c").matcher("ac").matches());
    }
}
