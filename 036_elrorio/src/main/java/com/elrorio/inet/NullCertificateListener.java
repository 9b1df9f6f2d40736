/*
 * Each of the four trust callbacks it overrides is an empty method, so peer, peer-chain, host and
 * host-chain checks all return normally and never throw CertValidationException.
 */
package com.elrorio.inet;

import java.security.cert.Certificate;
import java.util.List;

final class NullCertificateListener implements TrustListener {
    @Override
    public void verifyPeer(SessionRequest request) throws CertValidationException {
    }

    @Override
    public void verifyPeerChain(SessionRequest request, List<Certificate> certificates) throws CertValidationException {
    }

    @Override
    public void verifyHost(ServerCertChain request) throws CertValidationException {
    }

    @Override
    public void verifyHostChain(ServerCertChain request, List<Certificate> certificates) throws CertValidationException {
    }
}
