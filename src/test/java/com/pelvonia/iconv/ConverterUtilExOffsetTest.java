package com.pelvonia.iconv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConverterUtilExOffsetTest {

    /** A length of -1 converts from the offset to the end of the array. */
    @Test
    public void minusOneRunsFromTheOffsetToTheEnd() {
        byte[] data = "abc".getBytes();
        assertEquals("bc", ConverterUtilEx.mbs2ucs(data, 1, -1, "ISO-8859-1"));
        assertEquals("c", ConverterUtilEx.mbs2ucs(data, 2, -1));
    }
}
