package com.elrorio.util.serialization;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class SerializationExceptionTest {

    @Test
    public void anExceptionWithoutACauseHasNone() {
        assertNull(new SerializationException("bad data").getCause());
        assertNull(new SerializationException().getCause());

        IOException cause = new IOException("disk full");
        assertSame(cause, new SerializationException(cause).getCause());
    }
}
