package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class LengthPrefixIOTest {

    @Test
    public void lengthByteIsPayloadLengthPlusTwo() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LengthPrefixIO.writeBlock(new byte[] {7, 8, 9}, out);
        assertArrayEquals(new byte[] {5, 7, 8, 9}, out.toByteArray());
    }
}
