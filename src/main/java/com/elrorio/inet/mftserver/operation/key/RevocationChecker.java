package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.keystore.CertificateRevocationListFactory;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;

public class RevocationChecker {

    /**
     * Returns true when no revocation list is available and strict checking is on, or when any
     * revocation list contains the certificate; otherwise returns false.
     */
    public static boolean isRevoked(X509Certificate cert, boolean crlStrict) throws Exception {
        List<X509CRL> revocationLists = CertificateRevocationListFactory.createRevocationLists(cert);
        if (revocationLists.isEmpty() && !crlStrict) {
            return false;
        }

        boolean keyRevoked = revocationLists.isEmpty();
        for (X509CRL crl : revocationLists) {
            if (crl.isRevoked(cert)) {
                keyRevoked = true;
                break;
            }
        }

        return keyRevoked;
    }

    private RevocationChecker() {
    }
}
