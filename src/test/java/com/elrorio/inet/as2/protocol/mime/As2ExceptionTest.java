package com.elrorio.inet.as2.protocol.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class As2ExceptionTest {

    /** wrap passes an AS2 exception (a rejection too) through unchanged and wraps any other cause, keeping its message or else its name. */
    @Test
    public void wrapKeepsAs2ExceptionsAndWrapsOtherCauses() {
        MessageRejectedException rejected = new MessageRejectedException(null);
        assertSame(rejected, As2Exception.wrap(rejected));

        IOException io = new IOException("stream closed");
        As2Exception wrapped = As2Exception.wrap(io);
        assertSame(io, wrapped.getCause());
        assertEquals("stream closed", wrapped.getMessage());

        assertEquals("java.lang.IllegalStateException", As2Exception.wrap(new IllegalStateException()).getMessage());
    }
}
