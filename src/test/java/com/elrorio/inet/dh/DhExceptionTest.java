package com.elrorio.inet.dh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.Test;

public class DhExceptionTest {

    @Test
    public void wrapRethrowsADhExceptionAsItIs() {
        DhException original = new DhException("bad group");
        try {
            DhException.wrap(original);
            fail();
        } catch (DhException thrown) {
            assertSame(original, thrown);
        }
    }

    @Test
    public void wrapWrapsOtherErrorsKeepingTheirMessage() {
        IOException cause = new IOException("short key");
        try {
            DhException.wrap(cause);
            fail();
        } catch (DhException thrown) {
            assertSame(cause, thrown.getCause());
            assertEquals("short key", thrown.getMessage());
        }
        IllegalStateException silent = new IllegalStateException();
        try {
            DhException.wrap(silent);
            fail();
        } catch (DhException thrown) {
            assertSame(silent, thrown.getCause());
            assertEquals(silent.toString(), thrown.getMessage());
        }
    }
}
