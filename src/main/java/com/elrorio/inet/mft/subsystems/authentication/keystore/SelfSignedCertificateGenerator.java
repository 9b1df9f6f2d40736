package com.elrorio.inet.mft.subsystems.authentication.keystore;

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

    private static final String keyAlgorithm = decodeString(decodeChars(""));
    private static final String rsaSignatureAlgorithm = decodeString(decodeChars(""));
    private static final String dsaSignatureAlgorithm = decodeString(decodeChars(""));
    private static final int DEFAULT_VALIDITY_DAYS = 365;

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
        setValidityDays(DEFAULT_VALIDITY_DAYS);
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationalUnit(String organizationalUnit) {
        this.organizationalUnit = organizationalUnit;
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

    public void setValidityDays(int validityDays) {
        this.validityDays = validityDays;
    }

    public Certificate generateCertificate(KeyPair keyPair) throws Exception {
        Hashtable attributes = new Hashtable();
        attributes.put(X509Principal.CN, commonName);
        attributes.put(X509Principal.O, organization);
        attributes.put(X509Name.OU, organizationalUnit);
        attributes.put(X509Principal.L, locality);
        attributes.put(X509Principal.ST, state);
        attributes.put(X509Principal.C, country);

        Vector ordering = new Vector(Arrays.asList(new DERObjectIdentifier[]{X509Principal.CN, X509Principal.O, X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C}));

        X509V3CertificateGenerator v3CertGen = new X509V3CertificateGenerator();
        v3CertGen.setSerialNumber(new BigInteger(32, new Random()));
        v3CertGen.setIssuerDN(new X509Principal(ordering, attributes));
        v3CertGen.setSubjectDN(new X509Principal(ordering, attributes));
        v3CertGen.setNotBefore(new Date());
        v3CertGen.setNotAfter(new Date(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * validityDays));
        v3CertGen.setPublicKey(keyPair.getPublic());
        v3CertGen.setSignatureAlgorithm(isRsaKey(keyPair) ? rsaSignatureAlgorithm : dsaSignatureAlgorithm);

        return v3CertGen.generateX509Certificate(keyPair.getPrivate());
    }

    private boolean isRsaKey(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithm);
    }

    private static char[] decodeChars(String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 19);
        } 
        return chars;
    }
    
    private static String decodeString(char[] chars)
    {
        for (int i = 0, x = chars.length; x > i; i++)
        {
            chars[i] = (char) (chars[i] ^ ((i % 5) < 3 ? ((i % 5) < 2 ? ((i % 5) == 0 ? 43 : 67) : 74) : ((i % 5) < 4 ? 93 : 19)));
        }
        return new String(chars).intern();
    }
}
