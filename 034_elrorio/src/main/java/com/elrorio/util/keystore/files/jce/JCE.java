package com.elrorio.util.keystore.files.jce;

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
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.DataSourceFile;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class JCE {

    public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource, String password) {
        return new KeyStoreFile(
                dataSource,
                password,
                new JCEKeyStoreReader(encodedStrings[5], null),
                new JCEKeyStoreReader(encodedStrings[3], encodedStrings[4])
        );
    }

    public static DataSourceFile<Certificate> keyStoreCertificateFile(DataSource dataSource, String password, String tag) {
        return new KeyStoreCertificateFile(
                keyStoreFile(dataSource, password),
                tag
        );
    }

    public static DataSourceFile<Certificate> pemCertificateFile(DataSource dataSource) {
        return new PEMCertificateFile(
                dataSource,
                new JCECertificateReader(encodedStrings[0], null)
        );
    }

    public static DataSourceFile<Certificate> rawCertificateFile(DataSource dataSource) {
        return new RawCertificateFile(
                dataSource,
                new JCECertificateReader(encodedStrings[0], null)
        );
    }


    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(DataSource dataSource, String password, String tag) {
        return new KeyStoreCertificateChainFile(
                keyStoreFile(dataSource, password),
                tag
        );
    }

    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource dataSource) {
        return new PEMCertificateChainFile(
                dataSource,
                new JCECertificateChainReader(encodedStrings[0], null)
        );
    }

    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource dataSource) {
        return new RawCertificateChainFile(
                dataSource,
                new JCECertificateChainReader(encodedStrings[0], null)
        );
    }

    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource dataSource) {
        return new PEMPublicKeyFile(
                dataSource,
                new JCEPublicKeyReader(encodedStrings[2], null),
                new JCEPublicKeyReader(encodedStrings[1], null)
        );
    }

    public static DataSourceFile<PublicKey> rawPublicKeyFile(DataSource dataSource) {
        return new PEMPublicKeyFile(
                dataSource,
                new JCEPublicKeyReader(encodedStrings[2], null),
                new JCEPublicKeyReader(encodedStrings[1], null)
        );
    }

    public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
        return new PKCS8KeyPairFile(
                dataSource,
                new RSAKeyPairReader(null),
                new DSAKeyPairReader(null)
        );
    }

    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(DataSource dataSource, String keyStorePassword, String alias, String password) {
        return new KeyStoreKeyPairFile(
                keyStoreFile(dataSource, keyStorePassword),
                alias,
                password
        );
    }

    private JCE() { /* noop */ }


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 0x9);
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (i%5 == 0 ? 113 : (i%5 == 1 ? 10 : (i%5 == 2 ? 8 : (i%5 == 3 ? 127 : 9)))));
        }
        return new String(chars).intern();
    }

    private final static String[] encodedStrings = {decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars("")), decodeStrings(toXorChars(""))};
}
