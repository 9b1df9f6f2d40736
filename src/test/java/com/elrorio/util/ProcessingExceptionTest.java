package com.elrorio.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ProcessingExceptionTest {

    @Test
    public void wrapKeepsProcessingExceptionsAndWrapsOthers() {
        ProcessingException original = new ProcessingException("bad");
        assertSame(original, ProcessingException.wrap(original));

        RuntimeException cause = new RuntimeException("boom");
        ProcessingException wrapped = ProcessingException.wrap(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("boom", wrapped.getMessage());
        assertNull(ProcessingException.wrap(new IllegalStateException()).getMessage());
        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), new ProcessingException(silent).getMessage());
    }
}
