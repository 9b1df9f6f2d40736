package com.elrorio.util;

import org.junit.Test;

import java.io.FileNotFoundException;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ErrorUtilTest {

    @Test
    public void toIOExceptionKeepsIOExceptionsAndWrapsOthers() {
        FileNotFoundException io = new FileNotFoundException("x");
        assertSame(io, ErrorUtil.toIOException(io));

        IllegalStateException cause = new IllegalStateException("state");
        IOException wrapped = ErrorUtil.toIOException(cause);
        assertSame(cause, wrapped.getCause());
        assertEquals("state", wrapped.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), ErrorUtil.toIOException(silent).getMessage());
    }

    @Test
    public void messageFallsBackToToStringAndStackTraceNamesTheError() {
        assertEquals("m", ErrorUtil.messageOf(new RuntimeException("m")));
        RuntimeException silent = new RuntimeException();
        assertEquals(silent.toString(), ErrorUtil.messageOf(silent));
        String trace = ErrorUtil.stackTraceToString(new IllegalArgumentException("arg"));
        assertTrue(trace.startsWith("java.lang.IllegalArgumentException: arg"));
        assertTrue(trace.contains("ErrorUtilTest"));
    }
}
