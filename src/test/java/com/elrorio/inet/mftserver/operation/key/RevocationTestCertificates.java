package com.elrorio.inet.mftserver.operation.key;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;

import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Builds a CA-issued certificate whose CRL distribution points are local files, and writes CRLs
 * to those files, so the revocation checkers read real CRLs without any network access.
 */
public final class RevocationTestCertificates {

    private static final X500Name CA = new X500Name("CN=Test CA");

    private final KeyPair caKeys;

    public RevocationTestCertificates() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        caKeys = generator.generateKeyPair();
    }

    /** A certificate with the given serial whose distribution points name the given files. */
    public X509Certificate certificate(long serial, File... crlFiles) throws Exception {
        Date now = new Date();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(CA, BigInteger.valueOf(serial),
                new Date(now.getTime() - 60000L), new Date(now.getTime() + 3600000L), new X500Name("CN=user"),
                caKeys.getPublic());
        if (crlFiles.length > 0) {
            DistributionPoint[] points = new DistributionPoint[crlFiles.length];
            for (int i = 0; i < crlFiles.length; i++) {
                GeneralNames names = new GeneralNames(
                        new GeneralName(GeneralName.uniformResourceIdentifier, crlFiles[i].toURI().toString()));
                points[i] = new DistributionPoint(new DistributionPointName(names), null, null);
            }
            builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(points));
        }
        return new JcaX509CertificateConverter().getCertificate(builder.build(signer()));
    }

    /** Writes a CRL of this CA into the file, listing the given serials as revoked. */
    public void writeCrl(File file, long... revokedSerials) throws Exception {
        Date now = new Date();
        X509v2CRLBuilder builder = new X509v2CRLBuilder(CA, now);
        builder.setNextUpdate(new Date(now.getTime() + 3600000L));
        for (long serial : revokedSerials) {
            builder.addCRLEntry(BigInteger.valueOf(serial), now, CRLReason.keyCompromise);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(builder.build(signer()).getEncoded());
        } finally {
            out.close();
        }
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate());
    }
}
