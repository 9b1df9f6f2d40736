package com.pelvonia.asteria.flowlibrary2.stream;

import org.junit.Test;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StreamFactoryBinaryTest {

    private static StreamFactoryBinary factory() {
        return (StreamFactoryBinary) StreamFactory.getInstance(1);
    }

    @Test
    public void bytesGivenDirectlyBecomeABinaryStream() throws Exception {
        StreamDataObject stream = factory().create("abc".getBytes(StandardCharsets.US_ASCII));
        assertTrue(stream instanceof StreamDataBinary);
        assertArrayEquals("abc".getBytes(StandardCharsets.US_ASCII), stream.byteValue());
    }

    @Test
    public void bytesWrittenToTheFactoryStreamGoIntoTheNextCreatedStreamOnly() throws Exception {
        StreamFactoryBinary factory = factory();
        OutputStream out = factory.getFactoryOutputStream();
        assertSame(out, factory.getFactoryOutputStream());
        out.write(new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, factory.create().byteValue());
        // the written bytes were used up, so the next stream starts empty
        assertEquals(0, factory.create().byteValue().length);
    }

    @Test
    public void initializeAndTerminateDropUnusedOutput() throws Exception {
        StreamFactoryBinary factory = factory();
        factory.getFactoryOutputStream().write(7);
        factory.initialize();
        assertEquals(0, factory.create().byteValue().length);

        factory.getFactoryOutputStream().write(8);
        factory.terminate();
        assertEquals(0, factory.create().byteValue().length);
    }
}
