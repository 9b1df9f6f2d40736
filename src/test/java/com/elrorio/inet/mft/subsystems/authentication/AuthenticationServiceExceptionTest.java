package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class AuthenticationServiceExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        AuthenticationServiceException own = new AuthenticationServiceException("own");
        assertSame(own, AuthenticationServiceException.wrap(own));

        IOException cause = new IOException("disk full");
        AuthenticationServiceException wrapped = AuthenticationServiceException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), AuthenticationServiceException.wrap(silent).getMessage());
    }
}
