package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;
import com.elrorio.util.keystore.files.KeyStoreCertificateChainFile;
import com.elrorio.util.keystore.files.KeyStoreCertificateFile;
import com.elrorio.util.keystore.files.KeyStoreFile;
import com.elrorio.util.keystore.files.KeyStoreKeyPairFile;
import com.elrorio.util.keystore.files.PEMCertificateChainFile;
import com.elrorio.util.keystore.files.PEMCertificateFile;
import com.elrorio.util.keystore.files.PEMPublicKeyFile;
import com.elrorio.util.keystore.files.PKCS8KeyPairFile;
import com.elrorio.util.keystore.files.RawCertificateChainFile;
import com.elrorio.util.keystore.files.RawCertificateFile;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * JCE is a collection of static factory methods for creating {@link DataSourceFile}s.
 *
 */
public class JCE {

    private JCE() {
        // static class - no constructor
    }

    public static DataSourceFile<KeyStore> keyStoreFile(DataSource source, String keyStorePassword) {
        return new KeyStoreFile(
                source,
                keyStorePassword,
                new JCEKeyStoreCodec(strings[0], null, keyStorePassword),
                new JCEKeyStoreCodec(strings[1], strings[2], keyStorePassword));
    }

    public static DataSourceFile<Certificate> keyStoreCertificateFile(
            DataSource source,
            String keyStorePassword,
            String certificateAlias) {
        return new KeyStoreCertificateFile(keyStoreFile(source, keyStorePassword), certificateAlias);
    }

    public static DataSourceFile<Certificate> pemCertificateFile(DataSource source) {
        return new PEMCertificateFile(source, new JCECertificateReader(strings[3], null));
    }

    public static DataSourceFile<Certificate> rawCertificateFile(DataSource source) {
        return new RawCertificateFile(source, new JCECertificateReader(strings[3], null));
    }

    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(
            DataSource source,
            String keyStorePassword,
            String certificateChainAlias) {
        return new KeyStoreCertificateChainFile(keyStoreFile(source, keyStorePassword), certificateChainAlias);
    }

    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource source) {
        return new PEMCertificateChainFile(source, new JCECertificateChainReader(strings[3], null));
    }

    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource source) {
        return new RawCertificateChainFile(source, new JCECertificateChainReader(strings[3], null));
    }

    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource source) {
        return new PEMPublicKeyFile(
                source,
                new JCEPublicKeyReader(strings[5], null),
                new JCEPublicKeyReader(strings[4], null));
    }

    public static DataSourceFile<KeyPair> pkcs8File(DataSource source) {
        return new PKCS8KeyPairFile(source, new RSAKeyPairReader(null), new DSAKeyPairReader(null));
    }

    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(
            DataSource source,
            String keyStorePassword,
            String privateKeyAlias,
            String privateKeyPassword) {
        return new KeyStoreKeyPairFile(
                keyStoreFile(source, keyStorePassword),
                privateKeyAlias,
                privateKeyPassword);
    }

    private static final String[] strings = { decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 28;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        final int pieces = 5;
        int len;
        for (int i = 0, l = c.length; i < (len = l); i++) {
            int v = pieces;
            switch (i % v) {
                case 0: {
                    v = 57;
                    break;
                }
                case 1: {
                    v = 5;
                    break;
                }

                case 2: {
                    v = 53;
                    break;
                }

                case 3: {
                    v = 102;
                    break;
                }

                default: {
                    v = 28;
                    break;
                }

            }
            c[i] ^= v;
        }
        return new String(c).intern();
    }

}
