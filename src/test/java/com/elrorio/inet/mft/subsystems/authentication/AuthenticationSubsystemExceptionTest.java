package com.elrorio.inet.mft.subsystems.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class AuthenticationSubsystemExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        AuthenticationSubsystemException own = new AuthenticationSubsystemException("own");
        assertSame(own, AuthenticationSubsystemException.wrap(own));

        IOException cause = new IOException("disk full");
        AuthenticationSubsystemException wrapped = AuthenticationSubsystemException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), AuthenticationSubsystemException.wrap(silent).getMessage());
    }
}
