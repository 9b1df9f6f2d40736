package com.elrorio.util.n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

public class AbstractServiceTest {

    private static final class Recorder extends AbstractService<String> {
        final StringBuilder calls = new StringBuilder();
        Exception startFailure;

        @Override
        protected void actualStart() throws Exception {
            calls.append("start(").append(config).append(") ");
            if (startFailure != null) {
                throw startFailure;
            }
        }

        @Override
        protected void actualStop() {
            calls.append("stop ");
        }

        @Override
        protected void afterDestroy() {
            calls.append("destroyed");
        }
    }

    private static ServiceException startFailure(Recorder service) {
        try {
            service.start("again");
        } catch (ServiceException expected) {
            return expected;
        }
        throw new AssertionError("started");
    }

    @Test
    public void runsThroughStartStopAndDestroyCallingEachHookOnce() throws Exception {
        Recorder service = new Recorder();
        service.start("cfg");
        assertTrue(service.isRunning());
        startFailure(service);
        service.stop();
        service.stop();
        assertFalse(service.isRunning());
        service.start("cfg2");
        service.destroy();
        service.destroy();
        assertEquals("start(cfg) stop start(cfg2) stop destroyed", service.calls.toString());
        startFailure(service);
    }

    @Test
    public void aFailedStartIsReportedAsServiceExceptionAndLeavesTheServiceStopped() {
        Recorder service = new Recorder();
        IOException cause = new IOException("port in use");
        service.startFailure = cause;
        assertSame(cause, startFailure(service).getCause());
        assertFalse(service.isRunning());
        service.stop();
        assertEquals("start(again) ", service.calls.toString());
    }
}
