package com.elrorio.inet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class TrustAllManagerTest {

    static X509Certificate selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=untrusted.test");
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(now - 60000L), new Date(now + 3600000L), name, pair.getPublic());
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
    }

    static X509TrustManager platform() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Test
    public void refusesChainsThePlatformDoesNotTrust() throws Exception {
        TrustAllManager manager = new TrustAllManager();
        X509Certificate[] chain = {selfSigned()};
        assertFalse(manager.acceptServerCertificates(chain));
        assertFalse(manager.acceptClientCertificates(chain));
        assertFalse(manager.acceptServerCertificates(new X509Certificate[0]));
        assertFalse(manager.acceptClientCertificates(null));
        try {
            manager.checkServerTrusted(chain, "RSA");
            fail();
        } catch (CertificateException expected) {
            // not signed by a known authority
        }
        try {
            manager.checkClientTrusted(chain, "RSA");
            fail();
        } catch (CertificateException expected) {
            // not signed by a known authority
        }
    }

    @Test
    public void acceptedIssuersAreThePlatformOnes() throws Exception {
        assertArrayEquals(platform().getAcceptedIssuers(), new TrustAllManager().getAcceptedIssuers());
    }
}
