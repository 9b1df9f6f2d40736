package com.elrorio.util.keystore.files;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;

public class RawCertificateChainWriter
implements DataWriter<Certificate[]> {

    public void write(Certificate[] certificates, OutputStream out)
    throws IOException {
        boolean failFast = KeyStoreWriter.failFast;
        try {
            for (Certificate certificate : certificates) {
                out.write(certificate.getEncoded());
                if (failFast) {
                    break;
                }
            }
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
