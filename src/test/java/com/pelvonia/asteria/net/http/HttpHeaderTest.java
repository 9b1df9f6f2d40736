package com.pelvonia.asteria.net.http;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HttpHeaderTest {

    @Test
    public void continuedValuesAppendOnlyTheGivenRange() {
        byte[] line = "xx folded yy".getBytes();
        HttpHeader header = new HttpHeader("Subject", "first".getBytes());
        header.addValue(", ".getBytes(), line, 3, 9);
        assertEquals("first, folded", header.getStringValue());
        HttpHeader other = new HttpHeader("Subject", line, 0, 2);
        other.addValue((byte) ' ', line, 10, 12);
        assertEquals("xx yy", other.getStringValue());
    }
}
