package com.elrorio.util.lifecycle;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class LifecycleExceptionTest {

    @Test
    public void wrapKeepsLifecycleExceptionsAndWrapsOthersWithMessageOrName() {
        LifecycleException original = new LifecycleException("stopped");
        assertSame(original, LifecycleException.wrap(original));

        RuntimeException cause = new RuntimeException("boom");
        LifecycleException wrapped = LifecycleException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("boom", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), LifecycleException.wrap(silent).getMessage());
    }
}
