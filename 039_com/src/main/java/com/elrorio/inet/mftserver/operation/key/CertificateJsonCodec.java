package com.elrorio.inet.mftserver.operation.key;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface CertificateJsonCodec {

    void writeCertificates(List<JsonCertificateData> certificates, OutputStream os) throws IOException;

    List<JsonCertificateData> readCertificates(InputStream is) throws IOException;
}
