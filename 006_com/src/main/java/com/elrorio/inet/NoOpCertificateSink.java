package com.elrorio.inet;

import java.security.cert.Certificate;

class NoOpCertificateSink implements CertificateSink {

    @Override
    public void accept(SignedPayload signedPayload) throws CertificateSinkException {

    }

    @Override
    public void accept(SignedPayload signedPayload, Certificate... ctx) throws CertificateSinkException {

    }

    @Override
    public void accept(ExtendedSignedRecord record) throws CertificateSinkException {

    }

    @Override
    public void accept(ExtendedSignedRecord record, Certificate... ctx) throws CertificateSinkException {

    }
}
