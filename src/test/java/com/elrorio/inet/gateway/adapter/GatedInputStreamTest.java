package com.elrorio.inet.gateway.adapter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class GatedInputStreamTest {

    @Test
    public void readsNothingUntilEnabled() throws Exception {
        GatedInputStream in = new GatedInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4}));
        byte[] buffer = new byte[2];

        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 0, 2));
        // data stays in the source while the gate is closed
        assertEquals(4, in.available());

        in.enable();
        assertEquals(1, in.read());
        assertEquals(2, in.read(buffer, 0, 2));
        assertEquals(3, buffer[1]);
    }
}
