package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class WrappedIOException2Test {

    @Test
    public void wrapKeepsAnAlreadyWrappedException() {
        WrappedIOException2 wrapped = new WrappedIOException2("disk full");
        assertSame(wrapped, WrappedIOException2.wrap(wrapped));
    }

    @Test
    public void wrapKeepsTheCauseAndItsMessageOrItsNameWhenItHasNone() {
        IllegalStateException cause = new IllegalStateException("no session");
        WrappedIOException2 wrapped = WrappedIOException2.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("no session", wrapped.getMessage());

        NullPointerException silent = new NullPointerException();
        assertEquals(silent.toString(), WrappedIOException2.wrap(silent).getMessage());
    }
}
