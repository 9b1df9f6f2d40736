package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class RawCertificateWriter implements DataWriter<Certificate> {

    public void write(Certificate certificate, OutputStream out) throws IOException {
        try {
            out.write(certificate.getEncoded());
        }
        catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
