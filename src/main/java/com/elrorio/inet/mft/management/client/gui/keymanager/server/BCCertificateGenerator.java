/*
 * Builds a self-signed X.509 version 3 certificate for a key pair, taking the distinguished-name
 * fields and the validity length from a GenerateCertificatePanel. The same name is used as issuer
 * and subject, and the certificate is signed with the pair's own private key. SHA-1 based RSA or
 * DSA signing is picked from the public key's algorithm.
 */
package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.GenerateCertificatePanel;
import com.elrorio.util.Assert;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class BCCertificateGenerator implements CertificateGenerator {

    private static final String RSA_SIGNATURE = "SHA1WithRSAEncryption";
    private static final String DSA_SIGNATURE = "DSAWithSHA1";

    private GenerateCertificatePanel panel;

    public BCCertificateGenerator(GenerateCertificatePanel panel) {
        Assert.notNull(panel);
        this.panel = panel;
    }

    public Certificate getCertificate(KeyPair pair) throws Exception {
        Hashtable values = new Hashtable();
        values.put(X509Principal.CN, panel.getCommonName());
        values.put(X509Principal.O, panel.getOrganization());
        values.put(X509Name.OU, panel.getOrganizationUnit());
        values.put(X509Principal.L, panel.getLocality());
        values.put(X509Principal.ST, panel.getState());
        values.put(X509Principal.C, panel.getCountry());

        // Sets the attribute order for the encoded name as CN, O, OU, L, ST, C, since the values
        // table alone carries no order.
        Vector x509Attrs = new Vector(Arrays.asList(new DERObjectIdentifier[]{
                X509Principal.CN,
                X509Principal.O,
                X509Name.OU,
                X509Principal.L,
                X509Principal.ST,
                X509Principal.C}));

        X509V3CertificateGenerator result = new X509V3CertificateGenerator();
        // The serial is a random non-negative number below 2^32, so nothing here makes it unique
        // across certificates.
        result.setSerialNumber(new BigInteger(32, new Random()));
        result.setIssuerDN(new X509Principal(x509Attrs, values));
        result.setSubjectDN(new X509Principal(x509Attrs, values));
        result.setNotBefore(new Date());
        // The period counts days, and 24L forces long arithmetic: 365 days gives 365 × 86,400,000
        // = 31,536,000,000 ms, which would overflow an int.
        result.setNotAfter(new Date(System.currentTimeMillis() + panel.getPeriod() * 24L * 60L * 60L * 1000L));

        result.setPublicKey(pair.getPublic());

        // Any algorithm other than RSA, compared case-insensitively, gets the DSA signature.
        result.setSignatureAlgorithm(pair.getPublic().getAlgorithm().equalsIgnoreCase("RSA")
                ? RSA_SIGNATURE : DSA_SIGNATURE);
        return result.generateX509Certificate(pair.getPrivate());
    }
}
