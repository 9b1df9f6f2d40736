package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import org.junit.Test;

public class TrustAllManager2Test {

    @Test
    public void untrustedChainsAreRefused() throws Exception {
        TrustAllManager2 manager = new TrustAllManager2();
        X509Certificate[] chain = {TrustAllManagerTest.selfSigned()};
        assertFalse(manager.isTrustedChain(chain));
        assertFalse(manager.isTrustedPeer(chain));
        assertFalse(manager.isTrustedChain(new X509Certificate[0]));
        try {
            manager.checkServerTrusted(chain, "RSA");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof CertificateException);
        }
        try {
            manager.checkClientTrusted(chain, "RSA");
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getCause() instanceof CertificateException);
        }
    }

    @Test
    public void acceptedIssuersAreThePlatformOnes() throws Exception {
        assertArrayEquals(TrustAllManagerTest.platform().getAcceptedIssuers(), new TrustAllManager2().getAcceptedIssuers());
    }
}
