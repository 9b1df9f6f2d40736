package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class NumericIoTest {

    @Test
    public void writesNumbersThatFillTheWidthAndRefusesLongerOnes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        NumericIo.writeAsciiInt(731, 3, out);
        NumericIo.writeAsciiLong(-90000000000L, 12, out);
        assertEquals("731-90000000000", out.toString("US-ASCII"));
        try {
            NumericIo.writeAsciiInt(1000, 3, out);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(15, out.size());
        }
        try {
            NumericIo.writeAsciiLong(123456L, 5, out);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(15, out.size());
        }
    }
}
