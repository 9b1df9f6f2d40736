package com.elrorio.inet.mft.management.server.failover;

import com.elrorio.inet.mft.management.requests.ManagerRequest;
import com.elrorio.util.event.CommonEventContext;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.*;

public class DirectSenderTest {

    /** A request whose execution may fail, counting its runs on the caller's thread. */
    private static final class Probe extends ManagerRequest {
        Exception failure;
        Thread ranOn;
        int runs;

        Probe() {
            super(new CommonEventContext());
        }

        @Override
        protected void execute() throws Exception {
            runs++;
            ranOn = Thread.currentThread();
            if (failure != null) throw failure;
        }
    }

    /** A direct send runs the request at once on the caller's thread and turns the request's error into a SendException carrying it; a later successful run of the same request sends cleanly. */
    @Test
    public void runsAtOnceAndRethrowsTheRequestError() throws Exception {
        DirectSender sender = new DirectSender();
        Probe request = new Probe();
        request.failure = new IOException("remote refused");
        try {
            sender.send(request);
            fail("error not rethrown");
        } catch (RequestSender.SendException e) {
            assertSame(request.failure, e.getCause());
        }
        assertEquals(1, request.runs);
        assertSame(Thread.currentThread(), request.ranOn);

        request.failure = null;
        sender.send(request);
        assertEquals(2, request.runs);
        assertTrue(request.isSuccessful());
    }
}
