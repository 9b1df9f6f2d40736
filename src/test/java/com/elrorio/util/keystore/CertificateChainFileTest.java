package com.elrorio.util.keystore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

public class CertificateChainFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File pkiPathFile(X509Certificate... chain) throws Exception {
        File file = folder.newFile("chain.pkipath");
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain)).getEncoded("PkiPath"));
        } finally {
            out.close();
        }
        return file;
    }

    @Test
    public void readsTheWholeChainWithOrWithoutAProvider() throws Exception {
        X509Certificate leaf = CertificateReader2Test.certificate("leaf");
        X509Certificate root = CertificateReader2Test.certificate("root");
        File file = pkiPathFile(leaf, root);
        assertArrayEquals(new Certificate[]{leaf, root}, new CertificateChainFile("X.509", file).readCertificates());
        assertArrayEquals(new Certificate[]{leaf, root},
                new CertificateChainFile("X.509", "SUN", file).readCertificates());
    }

    @Test
    public void failuresBecomeIOExceptions() throws Exception {
        File file = pkiPathFile(CertificateReader2Test.certificate("leaf"));
        CertificateChainFile[] bad = {
                new CertificateChainFile("X.509", "NoSuchProvider", file),
                new CertificateChainFile("X.509", new File(folder.getRoot(), "missing")),
                new CertificateChainFile("X.509", folder.newFile("empty")),
        };
        for (CertificateChainFile chainFile : bad) {
            try {
                chainFile.readCertificates();
                fail(chainFile.getFile() + " " + chainFile.getProvider());
            } catch (IOException expected) {
            }
        }
    }
}
