package com.elrorio.inet.mft.subsystems.authentication.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class SsoAuthenticationExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        SsoAuthenticationException own = new SsoAuthenticationException("own");
        assertSame(own, SsoAuthenticationException.wrap(own));

        IOException cause = new IOException("disk full");
        SsoAuthenticationException wrapped = SsoAuthenticationException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), SsoAuthenticationException.wrap(silent).getMessage());
    }
}
