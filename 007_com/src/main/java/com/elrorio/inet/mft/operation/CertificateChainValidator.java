package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.key.CertificateVerifier;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.CertificateChainBuilder;
import com.elrorio.util.keystore.CertificateIssuers;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CertificateChainValidator {

    public static boolean isValidChain(X509Certificate certificate, Certificate ...ca) throws Exception {
        if(!isUsableCertificate(certificate)) return false;
        if(!isCurrentlyValid(certificate)) return false;
        if(!CertificateVerifier.verify(certificate, true)) return false;
        if(!isAnchoredChain(certificate, ca)) return false;
        return true;
    }

    public static boolean isTrustedChain(X509Certificate caCertificate, Certificate ...ca) throws Exception {
        if(!isUsableCaCertificate(caCertificate)) return false;
        if(!isCurrentlyValid(caCertificate)) return false;
        if(!ArrayUtil.contains(ca, caCertificate)) // certificate is not itself one of the given certificates
            if(!isAnchoredChain(caCertificate, ca)) return false; // chain can't be anchored
        return true;
    }

    public static boolean isAnchoredChain(X509Certificate certificate, Certificate ...ca) {
        try {
            List<X509Certificate> chain = CertificateChainBuilder.buildChain(certificate, ca);

            LinkedList<Certificate> reduced = new LinkedList<Certificate>(chain.subList(1, chain.size()));
            Collections.reverse(reduced);

            return verifyChainLinks(reduced, ca);
        } catch (Exception ignored) { return false; }
    }

    public static boolean verifyChainLinks(LinkedList<Certificate> chain, Certificate[] ca) {
        String[] tmp = OftpPartnerData.getStrings();
        Certificate cert = chain.poll();
        if(cert == null) return true;

        List<Certificate> issuers = findIssuers(cert, ca);

        if(chain.isEmpty() && (!issuers.isEmpty() || ArrayUtil.contains(ca, cert)))
            return true;

        if(chain.isEmpty()) return false;

        for(Certificate issuer : issuers) {
            boolean valid = issuer.equals(chain.peek());
            if (tmp == null) return valid;
            if (valid) return verifyChainLinks(chain, ca);
            if (tmp == null) break;
        }

        return false;
    }

    public static List<Certificate> findIssuers(Certificate cert, Certificate[] ca) {
        List<Certificate> issuers = new LinkedList<Certificate>();

        String[] tmp = OftpPartnerData.getStrings();
        for(Certificate issuer : ca) {
            if(CertificateIssuers.isIssuedBy((X509Certificate)cert, (X509Certificate)issuer)) issuers.add(issuer);
            if (tmp == null) break;
        }

        return issuers;
    }

    public static boolean isUsableCertificate(X509Certificate certificate) {
        CertificateIdentity ci = CertificateIdentity.fromCertificate(certificate);
        if(!StringUtils.isNotBlank(ci.getIssuer())) return false;
        if(!StringUtils.isNotBlank(ci.getSubject())) return false;
        if(!(ci.allowsKeyEncipherment() || ci.allowsDigitalSignature())) return false;
        return true;
    }

    public static boolean isUsableCaCertificate(X509Certificate certificate) {
        CertificateIdentity ci = CertificateIdentity.fromCertificate(certificate);
        if(!StringUtils.isNotBlank(ci.getIssuer())) return false;
        if(!StringUtils.isNotBlank(ci.getSubject())) return false;
        if(!(ci.allowsKeyEncipherment() || ci.allowsDigitalSignature())) return false;
        if(!ci.allowsClientAuth()) return false;
        return true;
    }

    public static boolean isCurrentlyValid(X509Certificate certificate) {
        try {
            certificate.checkValidity();
            return true;
        } catch (Exception ignored) { return false; }
    }

    private CertificateChainValidator() {}

}
