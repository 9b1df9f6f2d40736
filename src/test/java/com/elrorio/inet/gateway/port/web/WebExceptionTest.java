package com.elrorio.inet.gateway.port.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.ConnectException;

import org.junit.Test;

public class WebExceptionTest {

    /** wrap passes web errors (and their subclasses) through and wraps others with the cause's message, or its name when it has none. */
    @Test
    public void wrapKeepsWebErrorsAndWrapsOthers() {
        WebException failure = new WrappedWebException(new IllegalStateException("bad reply"));
        assertSame(failure, WebException.wrap(failure));
        assertEquals("bad reply", failure.getMessage());

        ConnectException refused = new ConnectException("Connection refused");
        WebException wrapped = WebException.wrap(refused);
        assertSame(refused, wrapped.getCause());
        assertEquals("Connection refused", wrapped.getMessage());

        NullPointerException silent = new NullPointerException();
        assertEquals(silent.toString(), WebException.wrap(silent).getMessage());
    }
}
