package com.elrorio.util.keystore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class CertificateFile2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsEveryCertificateInTheFileWithOrWithoutAProvider() throws Exception {
        X509Certificate first = CertificateReader2Test.certificate("first");
        X509Certificate second = CertificateReader2Test.certificate("second");
        File file = folder.newFile("certs.der");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(first.getEncoded());
            out.write(second.getEncoded());
        } finally {
            out.close();
        }
        assertArrayEquals(new Certificate[]{first, second}, new CertificateFile2("X.509", file).readCertificates());
        assertArrayEquals(new Certificate[]{first, second},
                new CertificateFile2("X.509", "SUN", file).readCertificates());
        assertEquals(0, new CertificateFile2("X.509", folder.newFile("empty")).readCertificates().length);
    }

    @Test
    public void failuresBecomeIOExceptions() throws Exception {
        File file = folder.newFile("certs.der");
        CertificateFile2[] bad = {
                new CertificateFile2("X.509", "NoSuchProvider", file),
                new CertificateFile2("NoSuchType", file),
                new CertificateFile2("X.509", new File(folder.getRoot(), "missing")),
        };
        for (CertificateFile2 certificateFile : bad) {
            try {
                certificateFile.readCertificates();
                fail(certificateFile.getCertificateType() + " " + certificateFile.getProvider());
            } catch (IOException expected) {
            }
        }
    }
}
