package com.elrorio.inet.mft;

import com.elrorio.util.Entry;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

// Written from its callers: TrustedCertificatesRequest (dispatch); 036's key store manager answers it
// (provideCertificates).
/**
 * Handler that answers a {@link TrustedCertificatesRequest} with the server's trusted certificates.
 */
public interface TrustedCertificatesRequestHandler extends Entry {

    void provideCertificates(TrustedCertificatesRequest request, EventBus events) throws EventException;
}
