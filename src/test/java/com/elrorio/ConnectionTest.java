package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.SocketTimeoutException;

import org.junit.Test;

public class ConnectionTest {

    /** wrap keeps a ConnectionException (or subclass) as it is and wraps anything else, taking its message or, without one, its toString. */
    @Test
    public void wrapKeepsConnectionExceptionsAndWrapsOthers() {
        Connection.ConnectionException timeout = new Connection.ReadTimeoutException("slow");
        assertSame(timeout, Connection.ConnectionException.wrap(timeout));

        SocketTimeoutException cause = new SocketTimeoutException("read timed out");
        Connection.ConnectionException wrapped = Connection.ConnectionException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("read timed out", wrapped.getMessage());

        IllegalStateException bare = new IllegalStateException();
        assertEquals(bare.toString(), Connection.ConnectionException.wrap(bare).getMessage());
    }
}
