package com.elrorio.util;

import org.junit.Test;

import java.io.EOFException;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ExceptionUtilTest {

    @Test
    public void toIOExceptionKeepsIOExceptionsAndWrapsOthers() {
        EOFException io = new EOFException("eof");
        assertSame(io, ExceptionUtil.toIOException(io));

        IllegalStateException cause = new IllegalStateException("state");
        IOException wrapped = ExceptionUtil.toIOException(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("state", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ExceptionUtil.toIOException(silent).getMessage());
    }

    @Test
    public void describeFallsBackToToStringAndStackTraceNamesTheError() {
        assertEquals("m", ExceptionUtil.describe(new RuntimeException("m")));
        RuntimeException silent = new RuntimeException();
        assertEquals(silent.toString(), ExceptionUtil.describe(silent));
        String trace = ExceptionUtil.getStackTrace(new IllegalArgumentException("arg"));
        assertTrue(trace.startsWith("java.lang.IllegalArgumentException: arg"));
        assertTrue(trace.contains("ExceptionUtilTest"));
    }
}
