package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.AbstractEvent;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class SelfSignedCertificateGenerator {

    private static final String keyAlgorithmName = z(z(""));
    private static final String primarySignatureAlgorithm = z(z(""));
    private static final String secondarySignatureAlgorithm = z(z(""));

    private static final int defaultValidityDays = 365;

    private String commonName;
    private String organization;
    private String organizationalUnit;
    private String locality;
    private String state;
    private String country;
    private int validityDays;

    public SelfSignedCertificateGenerator() {
        setCommonName("");
        setOrganization("");
        setOrganizationalUnit("");
        setLocality("");
        setState("");
        setCountry("");
        setValidityDays(defaultValidityDays);
    }

    public void setCommonName(String name) {
        commonName = name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationalUnit(String name) {
        organizationalUnit = name;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setValidityDays(int days) {
        validityDays = days;
    }

    public Certificate generate(KeyPair keyPair) throws Exception {
        int counter = DefaultPrivateKeyEncoder.counter;
        Hashtable table = new Hashtable();
        table.put(X509Principal.CN, commonName);
        table.put(X509Principal.O, organization);
        table.put(X509Name.OU, organizationalUnit);
        table.put(X509Principal.L, locality);
        table.put(X509Principal.ST, state);
        table.put(X509Principal.C, country);
        Vector values = new Vector(Arrays.asList(new DERObjectIdentifier[]{X509Principal.CN, X509Principal.O, X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C}));

        X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
        certificateGenerator.setSerialNumber(new BigInteger(32, new Random()));
        certificateGenerator.setIssuerDN(new X509Principal(values, table));
        certificateGenerator.setSubjectDN(new X509Principal(values, table));
        certificateGenerator.setNotBefore(new Date());
        certificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + (validityDays * 86400000L)));
        certificateGenerator.setPublicKey(keyPair.getPublic());
        certificateGenerator.setSignatureAlgorithm(usesAlgorithm(keyPair) ? primarySignatureAlgorithm : secondarySignatureAlgorithm);
        X509Certificate certificate = certificateGenerator.generateX509Certificate(keyPair.getPrivate());
        if (counter != 0) {
            AbstractEvent.counter++;
        }
        return certificate;
    }

    private boolean usesAlgorithm(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithmName);
    }

    // XOR-decodes an obfuscated string constant.
    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
