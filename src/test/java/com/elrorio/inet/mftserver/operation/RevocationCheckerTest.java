package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.mftserver.operation.key.RevocationTestCertificates;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RevocationCheckerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aCertificateWithoutListsCountsAsRevokedOnlyWhenTheFlagIsSet() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        assertFalse(RevocationChecker.isRevoked(ca.certificate(1), false));
        assertTrue(RevocationChecker.isRevoked(ca.certificate(1), true));
    }

    @Test
    public void answersWhetherItsListNamesIt() throws Exception {
        RevocationTestCertificates ca = new RevocationTestCertificates();
        File crl = temp.newFile("ca.crl");
        ca.writeCrl(crl, 3, 4);

        assertTrue(RevocationChecker.isRevoked(ca.certificate(3, crl), false));
        assertTrue(RevocationChecker.isRevoked(ca.certificate(4, crl), true));
        assertFalse(RevocationChecker.isRevoked(ca.certificate(5, crl), true));
        assertFalse(RevocationChecker.isRevoked(ca.certificate(5, crl), false));
    }
}
