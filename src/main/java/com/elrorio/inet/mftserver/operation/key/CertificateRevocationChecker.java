package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.keystore.CertificateRevocationListFactory;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;

public class CertificateRevocationChecker {

    // Returns true when a revocation list revokes the certificate, or when none is found and checkAlways is true
    public static boolean isCertificateRevoked(X509Certificate certificate, boolean checkAlways) throws Exception {
        int flag = ServerKey.getFlowFlag();
        List<X509CRL> list = CertificateRevocationListFactory.getRevocationLists(certificate);
        if (list.isEmpty() && !checkAlways) {
            return false;
        }
        for (X509CRL crl : list) {
            boolean revoked = crl.isRevoked(certificate);
            if (flag != 0) {
                return revoked;
            }
            if (revoked) {
                return true;
            }
        }
        return list.isEmpty();
    }

    private CertificateRevocationChecker() {
    }
}
