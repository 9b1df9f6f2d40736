package com.elrorio.inet.scp.protocol.marshaling;

import static org.junit.Assert.assertEquals;

import com.elrorio.inet.scp.protocol.messages.TimeMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TimeMessageCodecTest {

    @Test
    public void readsTheSecondsOfAnScpTimeLineAsMilliseconds() throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(
                "1700000000 0 1700000100 0\nC0644 5 a.txt\n".getBytes(StandardCharsets.US_ASCII));
        TimeMessage time = (TimeMessage) new TimeMessageCodec().read(in);
        assertEquals(1700000000000L, time.modificationDate);
        assertEquals(1700000100000L, time.accessTime);
        // the codec stops at the end of its own line
        assertEquals('C', in.read());
    }

    @Test(expected = IOException.class)
    public void refusesALineWithoutTheAccessTime() throws Exception {
        new TimeMessageCodec().read(new ByteArrayInputStream("1700000000 0\n".getBytes(StandardCharsets.US_ASCII)));
    }
}
