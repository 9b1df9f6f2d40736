package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.ConfigurationException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.RecordExistsException;

import java.io.IOException;

import org.junit.Test;

public class FaultExceptionTest {

    @Test
    public void wrapsEachKnownCauseInItsOwnFaultType() {
        Throwable[] causes = {
            new NotFoundException("no user"), new AlreadyExistsException("exists"),
            new ConfigurationException("bad config"), new RecordExistsException("record")};
        Class<?>[] types = {
            TimeoutOperationException.class, ConfigFaultException.class,
            ConfigurationOperationException.class, StateFaultException.class};
        for (int i = 0; i < causes.length; i++) {
            FaultException wrapped = FaultException.wrap(causes[i]);
            assertEquals(types[i], wrapped.getClass());
            assertSame(causes[i], wrapped.getCause());
        }
    }

    @Test
    public void keepsFaultsAndWrapsOtherCausesPlainWithTheirMessage() {
        FaultException fault = new StateFaultException(new RecordExistsException("x"));
        assertSame(fault, FaultException.wrap(fault));

        IOException io = new IOException("disk full");
        FaultException plain = FaultException.wrap(io);
        assertEquals(FaultException.class, plain.getClass());
        assertSame(io, plain.getCause());
        assertEquals("disk full", plain.getMessage());

        IllegalStateException silent = new IllegalStateException();
        assertEquals(silent.toString(), FaultException.wrap(silent).getMessage());
    }
}
