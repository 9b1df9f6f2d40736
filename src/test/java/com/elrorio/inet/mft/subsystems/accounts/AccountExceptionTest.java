package com.elrorio.inet.mft.subsystems.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;

public class AccountExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsOthersOnce() {
        AccountException own = new AccountException("own");
        assertSame(own, AccountException.wrap(own));

        IOException cause = new IOException("disk full");
        AccountException wrapped = AccountException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("disk full", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), AccountException.wrap(silent).getMessage());
    }
}
