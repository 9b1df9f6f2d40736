package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.util.AccessException;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.StorageException;

import org.junit.Test;

public class WrappedExceptionTest {

    @Test
    public void wrapsEachKnownCauseInItsOwnOperationType() {
        Throwable[] causes = {
            new AccessException("denied"), new StorageException("disk"), new ConfigurationException("bad")};
        Class<?>[] types = {
            AccessOperationException.class, StorageOperationException.class, ChainedException.class};
        for (int i = 0; i < causes.length; i++) {
            WrappedException wrapped = WrappedException.wrap(causes[i]);
            assertEquals(types[i], wrapped.getClass());
            assertSame(causes[i], wrapped.getCause());
        }
    }

    @Test
    public void keepsWrappedExceptionsAndWrapsOtherCausesPlain() {
        WrappedException already = new WrappedException("done");
        assertSame(already, WrappedException.wrap(already));

        IllegalStateException silent = new IllegalStateException();
        WrappedException plain = WrappedException.wrap(silent);
        assertEquals(WrappedException.class, plain.getClass());
        assertSame(silent, plain.getCause());
        assertEquals(silent.toString(), plain.getMessage());
        assertEquals("broken", WrappedException.wrap(new RuntimeException("broken")).getMessage());
    }
}
