package com.elrorio.inet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.cert.X509Certificate;

final class PlainCertificateSigner implements CertificateSigningStrategy {

    @Override
    public void sign(Path file, Path target, SecurityLevel securityLevel) throws CertificateSigningException {
        signWithCertificate(file, target, securityLevel, null);
    }

    @Override
    public void signWithCertificate(Path file, Path target, SecurityLevel securityLevel, X509Certificate certificate) throws CertificateSigningException {
        try {
            Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new CertificateSigningException(e);
        }
    }
}
