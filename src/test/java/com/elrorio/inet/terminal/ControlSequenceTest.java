package com.elrorio.inet.terminal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ControlSequenceTest {

    private static ControlSequence feed(String chars) {
        ControlSequence sequence = new ControlSequence();
        sequence.startNew();
        for (char ch : chars.toCharArray()) {
            sequence.append(ch);
        }
        return sequence;
    }

    @Test
    public void aCsiSequenceRunsToItsFinalLetterAndGivesItsParameters() {
        ControlSequence partial = feed("[12;4");
        assertTrue(partial.inProgress());
        assertFalse(partial.isComplete());

        ControlSequence cursorTo = feed("[12;40H");
        assertFalse(cursorTo.inProgress());
        assertArrayEquals(new int[] {12, 40}, cursorTo.getParameters());
        assertEquals("\033[H", cursorTo.getCanonicalForm());
        assertEquals("\033[12;40H", cursorTo.toString());

        assertArrayEquals(new int[] {25}, feed("[?25h").getParameters());
        assertArrayEquals(new int[0], feed("[K").getParameters());
    }

    @Test
    public void aSimpleSequenceEndsAfterOneCharAndRefusesMore() {
        ControlSequence reverseIndex = feed("M");
        assertTrue(reverseIndex.isComplete());
        assertArrayEquals(new int[0], reverseIndex.getParameters());
        try {
            reverseIndex.append('x');
            fail("appended to a closed sequence");
        } catch (IllegalStateException expected) {
            // closed until startNew()
        }
        reverseIndex.startNew();
        assertFalse(reverseIndex.isComplete());
    }

    @Test
    public void characterSetSequencesTakeOneFinalCharAndTypesCanBeRegistered() {
        ControlSequence charset = feed("(");
        assertTrue(charset.inProgress());
        try {
            charset.getCanonicalForm();
            fail("incomplete sequence has no form");
        } catch (IllegalStateException expected) {
        }
        charset.append('B');
        assertEquals("\033(B", charset.getCanonicalForm());

        assertFalse(ControlSequence.addType('[', ICType.getInstance()));
        assertFalse(ControlSequence.removeType('!'));
        assertTrue(ControlSequence.addType('!', ICType.getInstance()));
        try {
            assertTrue(feed("!").inProgress());
            assertTrue(feed("!x").isComplete());
        } finally {
            assertTrue(ControlSequence.removeType('!'));
        }
        assertTrue(feed("!").isComplete());

        ControlSequence custom = new ControlSequence('\u009b');
        assertTrue(custom.isOpeningChar('\u009b'));
        assertFalse(custom.isOpeningChar('\033'));
    }
}
