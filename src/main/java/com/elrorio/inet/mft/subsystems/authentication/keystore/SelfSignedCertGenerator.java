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

public class SelfSignedCertGenerator
{
    private static final String keyAlgorithm;
    private static final String rsaSignatureAlgorithm;
    private static final String dsaSignatureAlgorithm;
    private static final int defaultValidityDays;
    private String commonName;
    private String organization;
    private String organizationalUnit;
    private String locality;
    private String state;
    private String country;
    private int validityDays;

    public SelfSignedCertGenerator()
    {
        setCommonName("");
        setOrganization("");
        setOrganizationalUnit("");
        setLocality("");
        setState("");
        setCountry("");
        setValidityDays(365);
    }

    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    public void setOrganization(String organization)
    {
        this.organization = organization;
    }

    public void setOrganizationalUnit(String organizationalUnit)
    {
        this.organizationalUnit = organizationalUnit;
    }

    public void setLocality(String locality)
    {
        this.locality = locality;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setValidityDays(int validityDays)
    {
        this.validityDays = validityDays;
    }

    public Certificate generateCertificate(KeyPair keyPair) throws Exception
    {
        boolean flag = PlainKeyEncoder.flag;
        final Hashtable<DERObjectIdentifier, String> attrs = new Hashtable<DERObjectIdentifier, String>() {
            {
                put(X509Principal.CN, commonName);
                put(X509Principal.O, organization);
                put(X509Name.OU, organizationalUnit);
                put(X509Principal.L, locality);
                put(X509Principal.ST, state);
                put(X509Principal.C, country);
            }
        };

        Vector<DERObjectIdentifier> ordering = new Vector<DERObjectIdentifier>(
                Arrays.asList(X509Principal.CN, X509Principal.O, X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C));

        X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
        certGen.setSerialNumber(new BigInteger(32, new Random()));
        certGen.setIssuerDN(new X509Principal(ordering, attrs));
        certGen.setSubjectDN(new X509Principal(ordering, attrs));
        certGen.setNotBefore(new Date());
        certGen.setNotAfter(new Date(System.currentTimeMillis() + (validityDays * 24L * 60 * 60 * 1000)));
        certGen.setPublicKey(keyPair.getPublic());
        certGen.setSignatureAlgorithm(hasKeyAlgorithm(keyPair) ? rsaSignatureAlgorithm : dsaSignatureAlgorithm);

        X509Certificate certificate = certGen.generateX509Certificate(keyPair.getPrivate());
        if (flag)
            AbstractEvent.flag = !AbstractEvent.flag;
        return certificate;
    }

    private boolean hasKeyAlgorithm(KeyPair keyPair)
    {
        return keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithm);
    }

    static
    {
        keyAlgorithm = xorToString(toXorChars(""));
        rsaSignatureAlgorithm = xorToString(toXorChars(""));
        dsaSignatureAlgorithm = xorToString(toXorChars(""));
        defaultValidityDays = 365;
    }

    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 88;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR mask.
    private static String xorToString(char[] chars)
    {
        for(int i=0, len=chars.length; i<len; i++)
        {
            char ch = chars[i];
            char mask;
            switch(i%5)
            {
                case 0: mask = 36; break;
                case 1: mask = 29; break;
                case 2: mask = 57; break;
                case 3: mask = 58; break;
                default: mask = 88;
            }
            chars[i] =  (char)(ch ^ mask);
        }
        return (new String(chars)).intern();
    }
}
