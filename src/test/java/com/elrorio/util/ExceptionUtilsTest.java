package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

public class ExceptionUtilsTest {

    @Test
    public void passesIOExceptionsThroughAndWrapsOthersWithAMessage() {
        IOException io = new FileNotFoundException("gone");
        assertSame(io, ExceptionUtils.toIOException(io));

        IllegalStateException noMessage = new IllegalStateException();
        IOException wrapped = ExceptionUtils.toIOException(noMessage);
        assertSame(noMessage, wrapped.getCause());
        assertEquals("java.lang.IllegalStateException", wrapped.getMessage());
        assertEquals("bad", ExceptionUtils.toIOException(new RuntimeException("bad")).getMessage());

        String trace = ExceptionUtils.getStackTraceString(noMessage);
        assertTrue(trace.startsWith("java.lang.IllegalStateException"));
        assertTrue(trace.contains("ExceptionUtilsTest"));
    }
}
