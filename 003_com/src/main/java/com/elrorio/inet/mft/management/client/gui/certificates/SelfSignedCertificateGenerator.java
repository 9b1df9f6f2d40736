package com.elrorio.inet.mft.management.client.gui.certificates;

import com.elrorio.inet.mft.management.client.gui.CertificateSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.CertificateGenerator;
import com.elrorio.util.Assert;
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

public class SelfSignedCertificateGenerator implements CertificateGenerator {
    
    private CertificateSettingsPanel settings;

    private static final String keyAlgorithm = xorString(xorChars(""));
    private static final String primarySignatureAlgorithm = xorString(xorChars(""));
    private static final String fallbackSignatureAlgorithm = xorString(xorChars(""));

    // Decodes an obfuscated string constant.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, z = chars.length; i < z; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x38;
                    break;
                case 1:
                    mask = 0x3C;
                    break;
                case 2:
                    mask = 0x5B;
                    break;
                case 3:
                    mask = 0x48;
                    break;
                default:
                    mask = 0x13;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public SelfSignedCertificateGenerator(CertificateSettingsPanel settings) {
        Assert.notNull(settings);
        this.settings = settings;
    }

    public Certificate getCertificate(KeyPair keyPair) throws Exception {
        boolean debug = ExportKeyPairPanel.breakLoops;
        Hashtable attrs = new Hashtable();
        attrs.put(X509Principal.CN, settings.getCommonName());
        attrs.put(X509Principal.O, settings.getOrganization());
        attrs.put(X509Name.OU, settings.getOrganizationalUnit());
        attrs.put(X509Principal.L, settings.getLocality());
        attrs.put(X509Principal.ST, settings.getState());
        attrs.put(X509Principal.C, settings.getCountry());
        
        Vector attrorder = new Vector(Arrays.asList(new DERObjectIdentifier[] {X509Principal.CN, X509Principal.O, X509Name.OU, X509Principal.L, X509Principal.ST, X509Principal.C}));

        X509V3CertificateGenerator certgen = new X509V3CertificateGenerator();
        certgen.setSerialNumber(new BigInteger(32, new Random()));
        certgen.setIssuerDN(new X509Principal(attrorder, attrs));
        certgen.setSubjectDN(new X509Principal(attrorder, attrs));
        certgen.setNotBefore(new Date());
        certgen.setNotAfter(new Date(System.currentTimeMillis() + settings.getValidityDays() * 24L * 60L * 60L * 1000L));
        certgen.setPublicKey(keyPair.getPublic());
        certgen.setSignatureAlgorithm(keyPair.getPublic().getAlgorithm().equalsIgnoreCase(keyAlgorithm) ? primarySignatureAlgorithm : fallbackSignatureAlgorithm);

        X509Certificate certificate = certgen.generateX509Certificate(keyPair.getPrivate());
        if (debug) {
            if (debug) {
                AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
            }
        }
        return certificate;
    }
    
} // SelfSignedCertificateGenerator
