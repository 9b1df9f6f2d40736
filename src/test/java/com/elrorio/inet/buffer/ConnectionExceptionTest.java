package com.elrorio.inet.buffer;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertSame;

public class ConnectionExceptionTest {

    /** Wrapping passes a connection failure through as it is and wraps any other failure as its cause. */
    @Test
    public void wrapKeepsConnectionFailuresAndWrapsOthers() {
        ConnectionException failure = new ConnectionException("lost");
        assertSame(failure, ConnectionException.wrap(failure));

        IOException other = new IOException("reset");
        assertSame(other, ConnectionException.wrap(other).getCause());
    }
}
