package com.elrorio.inet.synchronizer.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.util.AccessException;
import com.elrorio.util.ConflictException;
import com.elrorio.util.FailureException;
import com.elrorio.util.NotFoundException;

import java.io.IOException;

import org.junit.Test;

public class OperationException2Test {

    @Test
    public void wrapsEachFailureKindIntoItsOperationException() {
        NotFoundException notFound = new NotFoundException("no such user");
        OperationException2 wrapped = OperationException2.wrap(notFound);
        assertEquals(OperationNotFoundException.class, wrapped.getClass());
        assertSame(notFound, wrapped.getCause());

        assertEquals(OperationConflictException.class,
                OperationException2.wrap(new ConflictException("exists")).getClass());
        assertEquals(OperationAccessException.class,
                OperationException2.wrap(new AccessException("denied")).getClass());
        assertEquals(OperationFailureException.class,
                OperationException2.wrap(new FailureException("broken")).getClass());
    }

    @Test
    public void keepsAnOperationExceptionAndWrapsAnyOtherWithItsMessage() {
        OperationException2 own = new OperationException2("own");
        assertSame(own, OperationException2.wrap(own));

        IOException io = new IOException("disk full");
        OperationException2 wrapped = OperationException2.wrap(io);
        assertEquals(OperationException2.class, wrapped.getClass());
        assertEquals("disk full", wrapped.getMessage());
        assertSame(io, wrapped.getCause());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), OperationException2.wrap(silent).getMessage());
    }
}
