package com.elrorio.inet.mftserver.operation.key;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RevocationCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aCertificateWithoutListsIsRevokedOnlyInStrictMode() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        assertFalse(RevocationChecker.isRevoked(ca.certificate(1), false));
        assertTrue(RevocationChecker.isRevoked(ca.certificate(1), true));
    }

    @Test
    public void isRevokedWhenAnyOfItsListsNamesIt() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        File clean = temp.newFile("clean.crl");
        File listing = temp.newFile("listing.crl");
        ca.writeCrl(clean, 99);
        ca.writeCrl(listing, 7, 99);

        assertTrue(RevocationChecker.isRevoked(ca.certificate(7, clean, listing), false));
        assertTrue(RevocationChecker.isRevoked(ca.certificate(7, listing, clean), true));
        assertFalse(RevocationChecker.isRevoked(ca.certificate(8, clean, listing), true));
        assertFalse(RevocationChecker.isRevoked(ca.certificate(8, clean), false));
    }
}
