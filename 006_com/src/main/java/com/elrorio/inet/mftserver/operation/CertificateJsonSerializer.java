/*
 * Contract for writing a list of JsonCertificateData to an output stream and reading such a list
 * back from an input stream, with I/O failures raised as IOException.
 */
package com.elrorio.inet.mftserver.operation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface CertificateJsonSerializer {

    void writeCertificates(List<JsonCertificateData> certificates, OutputStream out) throws IOException;

    List<JsonCertificateData> readCertificates(InputStream certs) throws IOException;
    
}
