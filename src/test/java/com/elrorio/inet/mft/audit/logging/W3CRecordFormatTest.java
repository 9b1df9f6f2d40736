package com.elrorio.inet.mft.audit.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class W3CRecordFormatTest {

    @Test
    public void theHeaderHasFourLines() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new W3CRecordFormat().storeHeader(out);
        String[] lines = out.toString("UTF-8").split("\r\n", -1);
        assertEquals(5, lines.length);
        assertEquals("#Version: 1.0", lines[0]);
        assertTrue(lines[1].startsWith("#Date: "));
        assertEquals("#Fields: " + W3CRecordFormat.FILEDS, lines[2]);
        assertEquals("", lines[3]);
        assertEquals("", lines[4]);
    }
}
