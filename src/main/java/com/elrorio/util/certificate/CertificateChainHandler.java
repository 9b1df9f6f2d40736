package com.elrorio.util.certificate;

import java.io.IOException;
import java.security.cert.Certificate;

public interface CertificateChainHandler {

    void handleCertificates(Certificate[] certificates) throws IOException;

}
