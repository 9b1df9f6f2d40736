package com.elrorio.inet.keyexchange.serializers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.keyexchange.messages.CounterMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class CounterMessageSerializerTest {

    /** A counter goes on the wire as a four-byte big-endian int and comes back unchanged. */
    @Test
    public void writesACounterAsABigEndianInt() throws Exception {
        CounterMessageSerializer serializer = new CounterMessageSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serializer.write(new CounterMessage(-2), out);
        assertArrayEquals(new byte[] {-1, -1, -1, -2}, out.toByteArray());
        assertEquals(-2, ((CounterMessage) serializer.read(new ByteArrayInputStream(out.toByteArray()))).count);
    }
}
