package com.elrorio.inet.mft.subsystems.authentication.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class SsoExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        SsoException own = new SsoException("own");
        assertSame(own, SsoException.wrap(own));

        IOException cause = new IOException("disk full");
        SsoException wrapped = SsoException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), SsoException.wrap(silent).getMessage());
    }
}
