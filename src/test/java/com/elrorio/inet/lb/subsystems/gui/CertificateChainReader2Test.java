package com.elrorio.inet.lb.subsystems.gui;

import static org.junit.Assert.assertArrayEquals;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;

import org.junit.Test;

public class CertificateChainReader2Test {

    /** The chain read from a key store is the one stored under the given alias, not another entry's. */
    @Test
    public void readsChainOfNamedEntry() throws Exception {
        KeyPair a = KeyPairRecordReader2Test.rsa();
        KeyPair b = KeyPairRecordReader2Test.rsa();
        Certificate[] chainA = {KeyPairRecordReader2Test.selfSigned(a, "a")};
        Certificate[] chainB = {KeyPairRecordReader2Test.selfSigned(b, "b")};
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("a", a.getPrivate(), "pw".toCharArray(), chainA);
        ks.setKeyEntry("b", b.getPrivate(), "pw".toCharArray(), chainB);

        assertArrayEquals(chainB, new CertificateChainReader2(in -> ks, "b").read(null));
        assertArrayEquals(chainA, new CertificateChainReader2(in -> ks, "a").read(null));
    }
}
