package com.elrorio.inet.mft;

class CertificateException2 extends Exception {
    private CertificateException2() {
    }

    CertificateException2(EncodingFormatter marker) {
        this();
    }
}
