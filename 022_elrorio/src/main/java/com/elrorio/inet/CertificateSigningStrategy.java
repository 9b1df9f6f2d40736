package com.elrorio.inet;

import java.nio.file.Path;
import java.security.cert.X509Certificate;

public interface CertificateSigningStrategy {

    CertificateSigningStrategy SECURE = new SecureCertificateSigner();

    CertificateSigningStrategy PLAIN = new PlainCertificateSigner();

    void sign(Path source, Path target, SecurityLevel securityLevel) throws CertificateSigningException;

    void signWithCertificate(Path file, Path target, SecurityLevel securityLevel, X509Certificate signingCertificate) throws CertificateSigningException;
}
