package com.elrorio.inet.mftserver.operation.key;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CertificateRevocationCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aCertificateWithoutListsIsRevokedOnlyWhenAlwaysChecked() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        assertFalse(CertificateRevocationChecker.isCertificateRevoked(ca.certificate(1), false));
        assertTrue(CertificateRevocationChecker.isCertificateRevoked(ca.certificate(1), true));
    }

    @Test
    public void isRevokedWhenAnyOfItsListsNamesIt() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        File clean = temp.newFile("clean.crl");
        File listing = temp.newFile("listing.crl");
        ca.writeCrl(clean);
        ca.writeCrl(listing, 5);

        assertTrue(CertificateRevocationChecker.isCertificateRevoked(ca.certificate(5, clean, listing), true));
        assertTrue(CertificateRevocationChecker.isCertificateRevoked(ca.certificate(5, listing), false));
        assertFalse(CertificateRevocationChecker.isCertificateRevoked(ca.certificate(6, clean, listing), true));
    }
}
