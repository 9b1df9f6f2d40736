package com.elrorio.inet;

import java.security.cert.Certificate;

final class NoOpCertificateChecker implements CertificateChecker {

    @Override
    public void check(CertifiableRecord payload) throws CertificateCheckException {
    }

    @Override
    public void check(CertifiableRecord payload, Certificate... trustedCertificates) throws CertificateCheckException {
    }

    @Override
    public void check(FileUploadEvent2 fue) throws CertificateCheckException {
    }

    @Override
    public void check(FileUploadEvent2 payload, Certificate... trustedCertificates) throws CertificateCheckException {
    }
}
