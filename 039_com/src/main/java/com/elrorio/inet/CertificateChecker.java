package com.elrorio.inet;

import java.security.cert.Certificate;

public interface CertificateChecker {

    CertificateChecker DEFAULT = new NoOpCertificateChecker();

    void check(CertifiableRecord record) throws CertificateCheckException;

    void check(CertifiableRecord record, Certificate... trustedCertificates) throws CertificateCheckException;

    void check(FileUploadEvent2 event) throws CertificateCheckException;

    void check(FileUploadEvent2 event, Certificate... trustedCertificates) throws CertificateCheckException;
}
