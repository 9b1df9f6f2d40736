package com.elrorio.inet.telnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TelnetInputStreamRulesTest {

    private static TelnetInputStream stream(String text) {
        return new TelnetInputStream(new Telnet("localhost"),
                new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void readBlockKeepsLineBreaksAndStopsAtTheDelimiterOrWhenNothingIsLeft() throws Exception {
        TelnetInputStream in = stream("a\r\nb$ rest");
        assertEquals("a\r\nb$ ", in.readBlock(new String[] {"# ", "$ "}));
        assertEquals("rest", in.readBlock(new String[] {"$ "}));
        assertEquals("", in.readBlock(new String[] {"$ "}));
    }

    @Test
    public void boundedReadFillsOnlyTheGivenSliceAndFlushDrainsTheRest() throws Exception {
        TelnetInputStream in = stream("abcdef");
        byte[] buffer = new byte[5];
        assertEquals(2, in.read(buffer, 1, 2));
        assertArrayEquals(new byte[] {0, 'a', 'b', 0, 0}, buffer);
        in.flush();
        assertEquals(0, in.available());
        assertEquals(-1, in.read());
    }
}
