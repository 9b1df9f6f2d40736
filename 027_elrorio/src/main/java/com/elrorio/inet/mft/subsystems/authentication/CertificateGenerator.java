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

public class CertificateGenerator {

    // message components
    private static final String keyAlgorithmName = unmaskString(unmaskChars(""));
    private static final String rsaSignatureAlgorithm = unmaskString(unmaskChars(""));
    private static final String dsaSignatureAlgorithm = unmaskString(unmaskChars(""));
    private static final int defaultValidityDays = 365;

    // instance components
    private String commonName;
    private String organization;
    private String organizationalUnit;
    private String locality;
    private String state;
    private String country;
    private int validityDays;

    public CertificateGenerator() {
        setCommonName("");
        setOrganization("");
        setOrganizationalUnit("");
        setLocality("");
        setState("");
        setCountry("");
        setValidityDays(defaultValidityDays);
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
        int flowState = DefaultPrivateKeyEncoder.instanceCount;
        Hashtable<DERObjectIdentifier, String> attributes = new Hashtable<DERObjectIdentifier, String>();
        attributes.put(X509Principal.CN, commonName);
        attributes.put(X509Principal.O, organization);
        attributes.put(X509Name.OU, organizationalUnit);
        attributes.put(X509Principal.L, locality);
        attributes.put(X509Principal.ST, state);
        attributes.put(X509Principal.C, country);

        Vector<DERObjectIdentifier> names = new Vector<DERObjectIdentifier>(
                Arrays.asList(X509Principal.CN, X509Principal.O, X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C));

        X509V3CertificateGenerator certificateGenerator = new X509V3CertificateGenerator();
        certificateGenerator.setSerialNumber(new BigInteger(32, new Random()));
        certificateGenerator.setIssuerDN(new X509Principal(names, attributes));
        certificateGenerator.setSubjectDN(new X509Principal(names, attributes));
        certificateGenerator.setNotBefore(new Date());
        certificateGenerator.setNotAfter(new Date(System.currentTimeMillis() + (validityDays * 24L * 60L * 60L * 1000L)));
        certificateGenerator.setPublicKey(keyPair.getPublic());
        certificateGenerator.setSignatureAlgorithm(hasKeyAlgorithm(keyPair) ? rsaSignatureAlgorithm : dsaSignatureAlgorithm);
        X509Certificate certificate = certificateGenerator.generateX509Certificate(keyPair.getPrivate());
        if (flowState != 0) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
        return certificate;
    }

    // private helpers
    private boolean hasKeyAlgorithm(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithmName);
    }

    // first step of decoding the masked string constants
    private static char[] unmaskChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // XORs each character with a five-value repeating mask
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 101;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
