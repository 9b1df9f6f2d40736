package com.elrorio.util.keystore.files.jce;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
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
 * JCE Util class. <br>
 * Provides access to classes implementing functionality around key store files that
 * will be themselves passed as arguments in assorted keystore file APIs.
 * Implementations leverage the JCE API.
 */
public class JCE {

    /**
     * Returns a {@link DataSourceFile file} that handles {@link KeyStore}s.
     * @return a keystore file
     */
    public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource, String password) {
        DataCodec<KeyStore> defaultCodec = new JCEKeyStoreCodec(strings[2], null, password);
        DataCodec<KeyStore> providerCodec   = new JCEKeyStoreCodec(strings[1], strings[0], password);
        return new KeyStoreFile(dataSource, password, defaultCodec, providerCodec);
    }

    /**
     * Returns a {@link KeyStoreCertificateFile file} that handles {@link Certificate}s from keystore entries.
     * @return a keystore certificate file
     */
    public static DataSourceFile<Certificate> keyStoreCertificateFile(DataSource dataSource, String keyStorePassword, String alias) {
        DataSourceFile<KeyStore> keyStoreFile = keyStoreFile(dataSource, keyStorePassword);
        return new KeyStoreCertificateFile(keyStoreFile, alias);
    }

    /**
     * Returns a {@link PEMCertificateFile file} that handles PEM base64 encoded certificates.
     * @return a pem certificate file
     */
    public static DataSourceFile<Certificate> pemCertificateFile(DataSource dataSource) {
        final String type = strings[3];
        DataReader<Certificate> reader = new JCECertificateReader(type, null);
        return new PEMCertificateFile(dataSource, reader);
    }

    /**
     * Returns a {@link RawCertificateFile file} that handles certificates objects that use
     * the same encoding used in the full X.509 Certificate portions of algorithms such as SSL.
     * @return a raw certificate file
     */
    public static DataSourceFile<Certificate> rawCertificateFile(DataSource dataSource) {
        final String type = strings[3];
        DataReader<Certificate> reader = new JCECertificateReader(type, null);
        return new RawCertificateFile(dataSource, reader);
    }

    /**
     * Returns a {@link KeyStoreCertificateChainFile file} that handles {@link Certificate}s chains from keystore entries.
     * @return a keystore certificate chain file
     */
    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(DataSource dataSource, String keyStorePassword, String alias) {
        DataSourceFile<KeyStore> keyStoreFile = keyStoreFile(dataSource, keyStorePassword);
        return new KeyStoreCertificateChainFile(keyStoreFile, alias);
    }

    /**
     * Returns a {@link PEMCertificateChainFile file} that handles PEM base64 encoded certificate chains.
     * @return a pem certificate chain file
     */
    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource dataSource) {
        final String type = strings[3];
        DataReader<Certificate[]> reader = new JCECertificateChainReader(type, null);
        return new PEMCertificateChainFile(dataSource, reader);
    }

    /**
     * Returns a {@link RawCertificateChainFile file} that handles "joined" certificate chains
     * that use the same encoding used in the full X.509 Certificate portions of algorithms such
     * as SSL.
     * @return a raw certificate chain file
     */
    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource dataSource) {
        final String type = strings[3];
        DataReader<Certificate[]> reader = new JCECertificateChainReader(type, null);
        return new RawCertificateChainFile(dataSource, reader);
    }

    /**
     * Returns a {@link PEMPublicKeyFile file} that handles base64 encoded 'Subject Public Key Info'
     * keys.
     * @return a PEM public key file
     */
    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource dataSource) {
        DataReader<PublicKey> reader = new JCEPublicKeyReader(strings[4], null);
        DataReader<PublicKey> alternateReader = new JCEPublicKeyReader(strings[5], null);
        return new PEMPublicKeyFile(dataSource, reader, alternateReader);
    }

    /**
     * Returns a {@link PKCS8KeyPairFile file} that handles PKCS#8 keypairs.
     * @return a PKCS#8 key pair file
     */
    public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
        DataReader<KeyPair> rsa = new RSAKeyPairReader(null);
        DataReader<KeyPair> dsa = new DSAKeyPairReader(null);

        return new PKCS8KeyPairFile(dataSource, rsa, dsa);
    }

    /**
     * Returns a {@link KeyStoreKeyPairFile file} that handles {@link KeyPair}s from a keystore.
     * @param dataSource the data source
     * @param keyStorePassword the keystore password
     * @param alias the alias of the entry to retrieve from the keystore
     * @param keyEntryPassword the password used to protect the entry contents of the entry
     * @return a KeyStore key pair file
     */
    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(DataSource dataSource, String keyStorePassword, String alias, String keyEntryPassword) {
        DataSourceFile<KeyStore> keyStoreFile = keyStoreFile(dataSource, keyStorePassword);
        return new KeyStoreKeyPairFile(keyStoreFile, alias, keyEntryPassword);
    }
    /** Shared counter read and updated by the key pair readers. */
    public static int counter = 0;

    private JCE() {}

    private static final String[] strings = new String[] {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 117);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int ch;
        for (int i = 0, len = chars.length; i < len; i ++) {
            switch (i % 5) {
                case 0:
                    ch = 53;
                    break;
                case 1:
                    ch = 36;
                    break;
                case 2:
                    ch = 36;
                    break;
                case 3:
                    ch = 65;
                    break;
                default:
                    ch = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ ch);
        }
        return new String(chars).intern();
    }

}
