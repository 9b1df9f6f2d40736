package com.elrorio.inet.mftserver.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FileOperationExceptionTest {

    @Test
    public void wrapKeepsItsOwnTypeAndWrapsAnyOtherCauseWithItsMessageOrDescription() {
        FileOperationException already = new FileOperationException("done");
        assertSame(already, FileOperationException.wrap(already));

        IllegalStateException cause = new IllegalStateException("broken");
        FileOperationException wrapped = FileOperationException.wrap(cause);
        assertEquals(FileOperationException.class, wrapped.getClass());
        assertSame(cause, wrapped.getCause());
        assertEquals("broken", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), FileOperationException.wrap(silent).getMessage());
    }
}
