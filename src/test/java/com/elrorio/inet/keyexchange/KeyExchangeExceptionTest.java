package com.elrorio.inet.keyexchange;

import org.junit.Test;

import static org.junit.Assert.*;

public class KeyExchangeExceptionTest {

    /** wrap rethrows a KeyExchangeException as is and wraps anything else as cause, taking its message or, without one, its description. */
    @Test
    public void wrapKeepsOwnExceptionsAndWrapsOthers() {
        KeyExchangeException own = new KeyExchangeException("bad key");
        try {
            KeyExchangeException.wrap(own);
            fail();
        } catch (KeyExchangeException e) {
            assertSame(own, e);
        }
        IllegalStateException other = new IllegalStateException("no group");
        try {
            KeyExchangeException.wrap(other);
            fail();
        } catch (KeyExchangeException e) {
            assertSame(other, e.getCause());
            assertEquals("no group", e.getMessage());
        }
        ArithmeticException silent = new ArithmeticException();
        try {
            KeyExchangeException.wrap(silent);
            fail();
        } catch (KeyExchangeException e) {
            assertSame(silent, e.getCause());
            assertEquals(silent.toString(), e.getMessage());
        }
    }
}
