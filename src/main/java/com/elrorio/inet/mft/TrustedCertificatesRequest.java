package com.elrorio.inet.mft;

import com.elrorio.util.EntryHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;
import com.elrorio.util.UnhandledEventException;

import java.security.cert.Certificate;
import java.util.Arrays;

// Written from its caller: 036's subsystems.OftpOperation, which adds the server's trusted
// certificates to the signing key store of an OFTP transfer. 036's key store manager answers this
// request (its provideCertificates fills in the trusted certificates); the built CertificateRequest
// asks for the certificate of one alias on the other event context, so this one has its own name.
/**
 * Asks for the trusted certificates of the server's key store.
 */
public class TrustedCertificatesRequest implements EntryHandler<TrustedCertificatesRequestHandler> {

    public Certificate[] certificates;

    @Override
    public boolean handle(TrustedCertificatesRequestHandler handler, EventBus events) throws EventException {
        handler.provideCertificates(this, events);
        return true;
    }

    @Override
    public void finish() throws EventException {
        throw new UnhandledEventException(this);
    }

    @Override
    public String toString() {
        return "TrustedCertificatesRequest{certificates=" + Arrays.toString(certificates) + '}';
    }
}
