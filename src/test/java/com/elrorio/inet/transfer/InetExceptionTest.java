package com.elrorio.inet.transfer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class InetExceptionTest {

    @Test
    public void wrapKeepsInetExceptionsAndWrapsOthers() {
        InetException original = new InetException("refused");
        assertSame(original, InetException.wrap(original));

        RuntimeException cause = new RuntimeException("timeout");
        InetException wrapped = InetException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("timeout", wrapped.getMessage());

        NullPointerException silent = new NullPointerException();
        assertEquals(silent.toString(), InetException.wrap(silent).getMessage());
    }
}
