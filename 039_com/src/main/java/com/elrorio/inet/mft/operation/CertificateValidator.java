/*
 * Static checks that decide whether an X.509 certificate is acceptable. The checks cover key usage
 * with subject and issuer text, validity dates, revocation state, and a chain built from a set of
 * known certificates. isTrusted and isTrustedChain run their checks in sequence and return false
 * at the first one that fails, rethrowing exceptions unchanged through passThrough. isChainValid
 * builds and signature-checks the chain, then hands the issuer side, root first, to
 * isChainOrdered, which walks it recursively with findIssuers.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mftserver.operation.key.CertificateRevocationChecker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.keystore.CertificateChainBuilder;
import com.elrorio.util.keystore.CertificateUtils2;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CertificateValidator {
  
  /**
   * Requires digital-signature or non-repudiation usage but not key encipherment, unlike
   * isTrustedChain; the chain is checked here even when the certificate itself is one of the known
   * certificates.
   */
  public static boolean isTrusted(X509Certificate x509Certificate, Certificate... knownCertificates) throws Exception {
    try {
      if (!hasSigningUsage(x509Certificate)) {
        return false;
      }

      if (!isWithinValidity(x509Certificate)) {
        return false;
      }

      if (!CertificateRevocationChecker.isRevoked(x509Certificate, true)) {
        return false;
      }

      if (!isChainValid(x509Certificate, knownCertificates)) {
        return false;
      }

      return true;
    } catch (Exception e) {
      throw passThrough(e);
    }
  }

  public static boolean isTrustedChain(X509Certificate x509Certificate, Certificate... knownCertificates) throws Exception {
    try {
      if (!hasFullUsage(x509Certificate)) {
        return false;
      }

      if (!isWithinValidity(x509Certificate)) {
        return false;
      }

      // A certificate that is itself among the known certificates is accepted without building a
      // chain; ArrayUtils.contains decides membership.
      if (!ArrayUtils.contains(knownCertificates, x509Certificate)) {
        if (!isChainValid(x509Certificate, knownCertificates)) {
          return false;
        }
      }

      return true;
    } catch (Exception e) {
      throw passThrough(e);
    }
  }
  /**
   * Any exception, including a failed signature verification or a null known array, turns into
   * false rather than propagating.
   */
  public static boolean isChainValid(X509Certificate toValidate, Certificate... knownCertificates) {
    try {
      List<Certificate> fullChain = CertificateChainBuilder.build(toValidate, knownCertificates);
      // The last element of the built chain must be one of the known certificates, so a chain that
      // stops at an unknown issuer is rejected; an empty chain is rejected before its last element
      // is read.
      if (fullChain.isEmpty() || !endsInKnownCertificate(fullChain, knownCertificates)) {
        return false;
      }
      // Verifies each certificate with the public key of the next one, and verify throws on a
      // mismatch; for a chain of three, links 0→1 and 1→2 are checked.
      for (int i = 0; i < fullChain.size() - 1; i++) {
        fullChain.get(i).verify(fullChain.get(i + 1).getPublicKey());
      }
      // Drops the certificate being validated and reverses the rest, so a chain [leaf,
      // intermediate, root] reaches isChainOrdered as [root, intermediate]; the LinkedList copy
      // gives a mutable list that poll can consume.
      LinkedList<Certificate> singleChain = new LinkedList<>(fullChain.subList(1, fullChain.size()));
      Collections.reverse(singleChain);

      return isChainOrdered(singleChain, knownCertificates);
    } catch (Exception e) {
      return false;
    }
  }
  /**
   * Consumes singleChain from its head: each call polls one certificate, expects the new head to
   * be among the known certificates that issued it, then recurses; an exhausted list returns true,
   * and the caller's list is emptied as it goes.
   */
  public static boolean isChainOrdered(LinkedList<Certificate> singleChain, Certificate[] knownCertificates) {
    Parameters[] parameters = OftpPartnerData.getParameters();
    Certificate targetCertificate = singleChain.poll();

    if (targetCertificate == null) {
      return true;
    }

    List<Certificate> issuers = findIssuers(targetCertificate, knownCertificates);

    // A last certificate with no known issuer ends the walk successfully; one that has issuers but
    // nothing left to match fails at the next check.
    if (issuers.isEmpty() && singleChain.isEmpty()) {
      return true;
    }

    if (singleChain.isEmpty()) {
      return false;
    }

    for (Certificate issuer : issuers) {
      boolean matches = issuer.equals(singleChain.peek());
      if (parameters == null) {
        return matches;
      }
      if (matches) {
        return isChainOrdered(singleChain, knownCertificates);
      }
    }

    return false;
  }
  /**
   * Collects known certificates that CertificateUtils2 reports as issuers of toValidate; both are
   * cast to X509Certificate, so another certificate type raises ClassCastException.
   */
  public static List<Certificate> findIssuers(Certificate toValidate, Certificate[] knownCertificates) {
    List<Certificate> issuers = new LinkedList<>();
    Parameters[] parameters = OftpPartnerData.getParameters();
    for (Certificate issuerCertificate : knownCertificates) {
      if (CertificateUtils2.isIssuedBy((X509Certificate) toValidate, (X509Certificate) issuerCertificate)) {
        issuers.add(issuerCertificate);
      }
      if (parameters == null) {
        break;
      }
    }
    return issuers;
  }
  /**
   * Requires non-empty subject and issuer text plus digital-signature or non-repudiation key
   * usage, as read through CertificateDetails.
   */
  public static boolean hasSigningUsage(X509Certificate certificate) {
    CertificateDetails infoHolder = CertificateDetails.of(certificate);
    return StringUtils.hasText(infoHolder.getSubject())
        && StringUtils.hasText(infoHolder.getIssuer())
        && (infoHolder.hasDigitalSignature() || infoHolder.hasNonRepudiation());
  }

  /**
   * Same conditions as hasSigningUsage, plus key encipherment.
   */
  public static boolean hasFullUsage(X509Certificate certificate) {
    CertificateDetails infoHolder = CertificateDetails.of(certificate);
    return StringUtils.hasText(infoHolder.getSubject())
        && StringUtils.hasText(infoHolder.getIssuer())
        && (infoHolder.hasDigitalSignature() || infoHolder.hasNonRepudiation())
        && (infoHolder.hasKeyEncipherment());
  }

  /**
   * checkValidity throws when the current time is outside the certificate's notBefore to notAfter
   * range, and that is mapped to false.
   */
  public static boolean isWithinValidity(X509Certificate holder) {
    try {
      holder.checkValidity();
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * A null known array rejects the chain; membership uses equals through Arrays.asList.
   */
  private static boolean endsInKnownCertificate(List<Certificate> fullChain, Certificate[] knownCertificates) {
    return knownCertificates != null
        && Arrays.asList(knownCertificates).contains(fullChain.get(fullChain.size() - 1));
  }

  private CertificateValidator() {
  }

  /**
   * Returns the exception so callers can write throw passThrough(e) and rethrow it unchanged.
   */
  private static Exception passThrough(Exception e) {
    return e;
  }
}
