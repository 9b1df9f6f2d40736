package com.elrorio.inet.synchronizer.port.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.net.ConnectException;

import org.junit.Test;

public class WebApiExceptionTest {

    /** wrap passes the client's own errors through and wraps others with the cause's message, or its name when it has none. */
    @Test
    public void wrapKeepsOwnErrorsAndWrapsOthers() {
        WebApiException apiError = new WebApiException("rejected");
        assertSame(apiError, WebApiException.wrap(apiError));
        WebIoException ioError = new WebIoException("broken");
        assertSame(ioError, WebIoException.wrap(ioError));

        ConnectException refused = new ConnectException("Connection refused");
        assertSame(refused, WebApiException.wrap(refused).getCause());
        assertEquals("Connection refused", WebApiException.wrap(refused).getMessage());
        assertEquals("Connection refused", WebIoException.wrap(refused).getMessage());

        NullPointerException silent = new NullPointerException();
        assertEquals(silent.toString(), WebApiException.wrap(silent).getMessage());
        assertEquals(silent.toString(), WebIoException.wrap(silent).getMessage());
    }
}
