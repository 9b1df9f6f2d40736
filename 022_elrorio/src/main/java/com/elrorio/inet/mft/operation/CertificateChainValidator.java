package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.key.CertificateChecker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.Strings;
import com.elrorio.util.keystore.CertificateChainBuilder;
import com.elrorio.util.keystore.CertificateIssuerMatcher;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CertificateChainValidator {

    public static boolean validateChain(X509Certificate source, Certificate... trusted) throws Exception {
        try {
            if (!isEligible(source) || !isCurrentlyValid(source) || !CertificateChecker.isAcceptable(source, true)) {
                return false;
            }
            return isChainTrusted(source, trusted);
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static boolean validateChainAllowingSelf(X509Certificate source, Certificate... trusted) throws Exception {
        try {
            if (!isEligibleSigner(source) || !isCurrentlyValid(source)) {
                return false;
            }
            if (ArrayUtils.contains(trusted, source)) {
                return true;
            }
            return isChainTrusted(source, trusted);
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    public static boolean isChainTrusted(X509Certificate target, Certificate... trusted) {
        try {
            List<Certificate> chain = CertificateChainBuilder.buildChain(target, trusted);
            if (!isSignedUpToTrusted(chain, trusted)) {
                return false;
            }
            // the chain without the target itself, root first
            LinkedList<Certificate> toVerify = new LinkedList<Certificate>(chain.subList(1, chain.size()));
            Collections.reverse(toVerify);
            return verifyChain(toVerify, trusted);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean verifyChain(LinkedList<Certificate> verification, Certificate[] trusted) {
        Parameters[] parameters = OftpPartnerData.getParameters();
        Certificate next = verification.poll();
        if (next == null) {
            return true;
        }
        List<Certificate> issuers = findIssuers(next, trusted);
        if (issuers.isEmpty() && verification.isEmpty()) {
            return true;
        } else if (verification.isEmpty()) {
            return false;
        }
        for (Certificate alias : issuers) {
            boolean isEqual = alias.equals(verification.peek());
            if (parameters != null) {
                return isEqual;
            }
            if (isEqual) {
                return verifyChain(verification, trusted);
            } else if (parameters != null) {
                break;
            }

        }
        return false;
    }

    public static List<Certificate> findIssuers(Certificate source, Certificate[] trusted) {
        List<Certificate> result = new LinkedList<Certificate>();
        Parameters[] parameters = OftpPartnerData.getParameters();
        for (Certificate trust : trusted) {
            if (CertificateIssuerMatcher.isIssuedBy((X509Certificate) source, (X509Certificate) trust)) {
                result.add(trust);
            }
            if (parameters != null) {
                break;
            }

        }
        return result;
    }

    public static boolean isEligible(X509Certificate target) {
        CertificateDetails info = CertificateDetails.of(target);
        return Strings.hasText(info.getSubject()) && Strings.hasText(info.getIssuer())
                && (info.isDigitalSignature() || info.isKeyEncipherment());
    }

    public static boolean isEligibleSigner(X509Certificate target) {
        CertificateDetails info = CertificateDetails.of(target);
        return Strings.hasText(info.getSubject()) && Strings.hasText(info.getIssuer())
                && (info.isDigitalSignature() || info.isKeyEncipherment()) && info.isSigner();
    }

    public static boolean isCurrentlyValid(X509Certificate target) {
        try {
            target.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isSignedUpToTrusted(List<Certificate> chain, Certificate[] trusted) throws Exception {
        if (chain == null || chain.isEmpty() || !ArrayUtils.contains(trusted, chain.get(chain.size() - 1))) {
            return false;
        }
        for (int i = 0; i + 1 < chain.size(); i++) {
            chain.get(i).verify(chain.get(i + 1).getPublicKey());
        }
        return true;
    }

    private CertificateChainValidator() {
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

}
