package com.elrorio.inet.mft.subsystems.authentication.keystore;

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

public class BcCertificateGenerator {
    private static final String RSA_ALGORITHM = decode(toChars(""));
    private static final String RSA_SIGNATURE = decode(toChars(""));
    private static final String DSA_SIGNATURE = decode(toChars(""));
    private static final int DEFAULT_PERIOD = 365;

    private String commonName;
    private String organization;
    private String organizationUnit;
    private String locality;
    private String state;
    private String country;
    private int periodDays;

    public BcCertificateGenerator() {
        setCommonName("");
        setOrganization("");
        setOrganizationUnit("");
        setLocality("");
        setState("");
        setCountry("");

        setPeriodDays(DEFAULT_PERIOD);
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setOrganizationUnit(String organizationUnit) {
        this.organizationUnit = organizationUnit;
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

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    @SuppressWarnings("unchecked")
    public Certificate getCertificate(KeyPair keyPair) throws Exception {
        int counter = Pkcs8FileFormat.branchCounter;
        Hashtable hashtable = new Hashtable();
        hashtable.put(X509Principal.CN, commonName);
        hashtable.put(X509Principal.O, organization);
        hashtable.put(X509Name.OU, organizationUnit);
        hashtable.put(X509Principal.L, locality);
        hashtable.put(X509Principal.ST, state);
        hashtable.put(X509Principal.C, country);

        Vector vector = new Vector(Arrays.asList(new DERObjectIdentifier[] {X509Principal.CN,
                                                                            X509Principal.O,
                                                                            X509Name.OU,
                                                                            X509Principal.L,
                                                                            X509Principal.ST,
                                                                            X509Principal.C}));

        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(new BigInteger(32, new Random()));
        generator.setIssuerDN(new X509Principal(vector, hashtable));
        generator.setSubjectDN(new X509Principal(vector, hashtable));
        generator.setNotBefore(new Date());
        generator.setNotAfter(new Date(System.currentTimeMillis() + (periodDays * 24l * 60l * 60l * 1000l)));
        generator.setPublicKey(keyPair.getPublic());
        generator.setSignatureAlgorithm(isRsaAlgorithm(keyPair) ? RSA_SIGNATURE : DSA_SIGNATURE);

        X509Certificate certificate = generator.generateX509Certificate(keyPair.getPrivate());
        if (counter != 0) {
            AbstractEvent.branchFlag = !AbstractEvent.branchFlag;
        }
        return certificate;
    }

    private boolean isRsaAlgorithm(KeyPair keyPair) {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(RSA_ALGORITHM);
    }

    private static char[] toChars(String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'T';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0  : chars[i] ^= '/' ; break;
                case 1  : chars[i] ^= 'e' ; break;
                case 2  : chars[i] ^= 11  ; break;
                case 3  : chars[i] ^= 'o' ; break;
                default : chars[i] ^= 'T' ; break;
            }
        }
        return new String(chars).intern();
    }
}
