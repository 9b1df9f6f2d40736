package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class FixedWidthTextTest {

    /** A value longer than its field is refused instead of being cut, and writes nothing. */
    @Test
    public void valueLongerThanTheFieldIsRefused() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FixedWidthText.writeFixedText("exact", 5, out);
        assertEquals("exact", out.toString("US-ASCII"));
        try {
            FixedWidthText.writeFixedText("toolong", 5, out);
            fail("a 7 character value does not fit a 5 character field");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(5, out.size());
    }
}
