package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamStrategyMIMERulesTest {

    @Test
    public void addedBytesBecomeOneStreamAndTheStrategyStartsAgain() throws Exception {
        StreamStrategyMIME strategy = new StreamStrategyMIME();
        byte[] message = "Content-Type: text/plain\r\n\r\nbody".getBytes(StandardCharsets.US_ASCII);
        strategy.add(message);
        StreamDataObject stream = strategy.create(null);
        assertArrayEquals(message, stream.byteValue());
        assertEquals(0, strategy.create(null).byteValue().length);
    }

    @Test
    public void anUnknownHeaderCharsetIsAStreamError() throws Exception {
        byte[] message = "Content-Type: text/plain; charset=x-no-such-charset\r\n\r\nbody"
                .getBytes(StandardCharsets.US_ASCII);
        try {
            new StreamStrategyMIME().create(message, null).strValue();
            fail("an unknown charset was accepted");
        } catch (StreamException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("2061"));
        }
    }
}
