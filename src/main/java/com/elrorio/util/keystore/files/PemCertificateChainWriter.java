package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class PemCertificateChainWriter implements DataWriter<Certificate[]> {

    private final DataWriter<Certificate> certificateWriter = new PemCertificateWriter();

    public void write(Certificate[] certificates, OutputStream outputStream) throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        try {
            for (Certificate certificate : certificates) {
                certificateWriter.write(certificate, outputStream);

                if (failFast) {
                    break;
                }
            }
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
