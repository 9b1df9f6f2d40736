package com.elrorio.inet.mft.management.client.gui;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.security.KeyPair;

import org.junit.Test;

public class CertificateRequestEventTest {

    private final KeyPair keys = new KeyPair(null, null);

    /** Dispatch returns when a handler wrote the request, rethrows the failure a handler reported, and fails when no handler answers. */
    @Test
    public void dispatchReportsTheHandlersFailureAndAnUnansweredRequest() {
        CommonEventContext written = new CommonEventContext();
        written.bind(CertificateRequestEvent.class, (ActionEventHandler) CertificateRequestEvent::setHandled);
        CertificateRequestEvent event = new CertificateRequestEvent(written, "CN=host", keys, "req.csr");
        assertSame(event, event.dispatch());

        IOException disk = new IOException("disk full");
        CommonEventContext failing = new CommonEventContext();
        failing.bind(CertificateRequestEvent.class, (ActionEventHandler) e -> e.setError(disk));
        try {
            new CertificateRequestEvent(failing, "CN=host", keys, "req.csr").dispatch();
            fail();
        } catch (HandleException e) {
            assertSame(disk, e.getCause());
        }

        try {
            new CertificateRequestEvent(new CommonEventContext(), "CN=host", keys, "req.csr").dispatch();
            fail();
        } catch (HandleException e) {
            // no handler wrote the request
        }
    }
}
