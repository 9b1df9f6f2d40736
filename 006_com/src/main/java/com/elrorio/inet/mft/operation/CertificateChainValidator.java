package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.CertificateChecker;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.CertificateChainBuilder;
import com.elrorio.util.keystore.IssuerVerifier;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Verifies Certificate chain.
 */
public class CertificateChainValidator {
    public static boolean validateChain(X509Certificate cert, Certificate... keyStoreCertificates) throws Exception {
        if (!isUsableCertificate(cert) || !isWithinValidity(cert) || !CertificateChecker.isAcceptable(cert, true)) return false;
        return isChainVerified(cert, keyStoreCertificates);
    }

    public static boolean validateChainStrict(X509Certificate cert, Certificate... keyStoreCertificates) throws Exception {
        if (!isUsableCertificateStrict(cert) || !isWithinValidity(cert)) return false;
        return ArrayFormatter.contains(keyStoreCertificates, cert) || isChainVerified(cert, keyStoreCertificates);
    }

    public static boolean isChainVerified(X509Certificate cert, Certificate... keyStoreCertificates) {
        try {
            List chain = CertificateChainBuilder.buildChain(cert, keyStoreCertificates);
            if (chain.size() <= 1) return ArrayFormatter.contains(keyStoreCertificates, cert);
            LinkedList issuersList = new LinkedList(chain.subList(1, chain.size()));
            Collections.reverse(issuersList);
            return verifyIssuerChain(issuersList, keyStoreCertificates);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verifyIssuerChain(LinkedList<Certificate> issuersChain, Certificate[] certificates) {
        boolean checksEnabled = OftpPartnerData.isChecksEnabled();
        Certificate cert = (Certificate) issuersChain.poll();
        if (cert == null) return true;

        List<Certificate> issuers = findIssuers(cert, certificates);
        if (issuersChain.isEmpty() && ArrayFormatter.contains(certificates, cert)) return true;
        if (issuersChain.isEmpty()) return false;

        Iterator iterator = issuers.iterator();
        while (iterator.hasNext()) {
            Certificate issuer = (Certificate) iterator.next();
            boolean equal = issuer.equals(issuersChain.peek());
            if (!checksEnabled) return equal;
            if (equal) return verifyIssuerChain(issuersChain, certificates);
            if (!checksEnabled) break;
        }
        return false;
    }

    public static List<Certificate> findIssuers(Certificate subjectCert, Certificate[] certificates) {
        List<Certificate> issuers = new LinkedList<Certificate>();
        Certificate[] keyStoreCertificates = certificates;
        boolean guardInactive = OftpPartnerData.isGuardInactive();
        int length = keyStoreCertificates.length;
        for (int i = 0; i < length; ++i) {
            Certificate keyStoreCertificate = keyStoreCertificates[i];

            if (IssuerVerifier.isIssuedBy((X509Certificate) subjectCert, (X509Certificate) keyStoreCertificate)) {
                issuers.add(keyStoreCertificate);
            }
            if (guardInactive) break;
        }
        return issuers;
    }

    public static boolean isUsableCertificate(X509Certificate cert) {
        CertificateInformation certificateInformation = CertificateInformation.of(cert);
        return StringUtils.isNotEmpty(certificateInformation.getSubject())
                && StringUtils.isNotEmpty(certificateInformation.getIssuer())
                && (certificateInformation.isSigning() || certificateInformation.isEncryption());
    }

    public static boolean isUsableCertificateStrict(X509Certificate cert) {
        CertificateInformation certificateInformation = CertificateInformation.of(cert);
        return StringUtils.isNotEmpty(certificateInformation.getSubject())
                && StringUtils.isNotEmpty(certificateInformation.getIssuer())
                && (certificateInformation.isSigning() || certificateInformation.isEncryption())
                && certificateInformation.hasRequiredExtensions();
    }

    public static boolean isWithinValidity(X509Certificate cert) {
        try {
            cert.checkValidity();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private CertificateChainValidator() {
    }
}
