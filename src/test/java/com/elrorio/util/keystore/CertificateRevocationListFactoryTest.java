package com.elrorio.util.keystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertificateRevocationListFactoryTest {

    private static X509Certificate certificate(KeyPair keys, DistributionPoint... points) throws Exception {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=CA"), BigInteger.ONE,
                new Date(now - 60000), new Date(now + 60000), new X500Name("CN=CA"), keys.getPublic());
        if (points.length > 0) {
            builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(points));
        }
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
    }

    private static DistributionPoint point(GeneralName name) {
        return new DistributionPoint(new DistributionPointName(new GeneralNames(name)), null, null);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /** Only the URI names of the certificate's CRL distribution points are listed, none without the extension. */
    @Test
    public void listsOnlyTheUriNamesOfTheDistributionPoints() throws Exception {
        KeyPair keys = keys();
        X509Certificate withPoints = certificate(keys,
                point(new GeneralName(GeneralName.uniformResourceIdentifier, "http://crl.example/ca.crl")),
                point(new GeneralName(GeneralName.dNSName, "crl.example")));

        assertArrayEquals(new String[] {"http://crl.example/ca.crl"},
                CertificateRevocationListFactory.distributionPointsOf(withPoints));
        assertEquals(0, CertificateRevocationListFactory.distributionPointsOf(certificate(keys)).length);
    }
}
