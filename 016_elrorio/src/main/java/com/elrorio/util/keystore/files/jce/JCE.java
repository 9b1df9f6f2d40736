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
 * Provides data file abstractions for JCE-supported formats.
 *
 * @see com.elrorio.util.keystore.KeyStoreTools
 * @see DataSourceFile
 */
public class JCE {

    private static final String[] jceStrings = {
        unscrambleToString(scrambleTransform("")), // 0
        unscrambleToString(scrambleTransform("")), // 1
        unscrambleToString(scrambleTransform("")), // 2
        unscrambleToString(scrambleTransform("")), // 3
        unscrambleToString(scrambleTransform("")), // 4
        unscrambleToString(scrambleTransform("")) // 5
    };

    /**
     * Returns a <code>KeyStore</code> data file.
     *
     * @param dataSource data source
     * @param password   the KeyStore password
     * @return the <code>KeyStore</code> data file
     */
    public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource, String password) {
        JCEKeyStoreCodec readCodec = new JCEKeyStoreCodec(jceStrings[0], null, password);
        JCEKeyStoreCodec writeCodec = new JCEKeyStoreCodec(jceStrings[2], jceStrings[1], password);
        return new KeyStoreFile(dataSource, password, readCodec, writeCodec);
    }

    /**
     * Returns a <code>KeyStoreCertificate</code> data file.
     *
     * @param dataSource data source
     * @param password   the KeyStore password
     * @param alias      the KeyStore alias
     * @return the <code>KeyStoreCertificate</code> data file
     */
    public static DataSourceFile<Certificate> keyStoreCertificateFile(DataSource dataSource, String password, String alias) {
        return new KeyStoreCertificateFile(keyStoreFile(dataSource, password), alias);
    }

    /**
     * Returns a <code>PEMCertificate</code> data file. By default, the provider will be the default
     * JCA provider.
     *
     * @param dataSource data source
     * @return the <code>PEMCertificate</code> data file
     */
    public static DataSourceFile<Certificate> pemCertificateFile(DataSource dataSource) {
        return new PEMCertificateFile(dataSource, new JCECertificateReader(jceStrings[3], null));
    }

    /**
     * Returns a <code>RawCertificate</code> data file. By default, the provider will be the default
     * JCA provider.
     *
     * @param dataSource data source
     * @return the <code>RawCertificate</code> data file
     */
    public static DataSourceFile<Certificate> rawCertificateFile(DataSource dataSource) {
        return new RawCertificateFile(dataSource, new JCECertificateReader(jceStrings[3], null));
    }

    /**
     * Returns a <code>KeyStoreCertificateChain</code> data file.
     *
     * @param dataSource data source
     * @param password   the KeyStore password
     * @param alias      the KeyStore alias
     * @return the <code>KeyStoreCertificateChain</code> data file
     */
    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(DataSource dataSource, String password,
                                                                             String alias) {
        return new KeyStoreCertificateChainFile(keyStoreFile(dataSource, password), alias);
    }

    /**
     * Returns a <code>PEMCertificateChain</code> data file. By default, the provider will be the
     * default JCA provider.
     *
     * @param dataSource data source
     * @return the <code>PEMCertificateChain</code> data file
     */
    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource dataSource) {
        return new PEMCertificateChainFile(dataSource, new JCECertificateChainReader(jceStrings[3], null));
    }

    /**
     * Returns a <code>RawCertificateChain</code> data file. By default, the provider will be the
     * default JCA provider.
     *
     * @param dataSource data source
     * @return the <code>RawCertificateChain</code> data file
     */
    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource dataSource) {
        return new RawCertificateChainFile(dataSource, new JCECertificateChainReader(jceStrings[3], null));
    }

    /**
     * Returns a <code>PEMPublicKey</code> data file. By default, the provider will be the default JCA
     * provider.
     *
     * @param dataSource data source
     * @return the <code>PEMPublicKey</code> data file
     */
    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource dataSource) {
        return new PEMPublicKeyFile(dataSource, new JCEPublicKeyReader(jceStrings[4], null),
                                    new JCEPublicKeyReader(jceStrings[5], null));
    }

    /**
     * Returns a <code>PKCS8KeyPair</code> data file. By default, the provider will be the default JCA
     * provider.
     *
     * @param dataSource data source
     * @return the <code>PKCS8KeyPair</code> data file
     */
    public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
        return new PKCS8KeyPairFile(dataSource, new RSAKeyPairReader(null), new DSAKeyPairReader(null));
    }

    /**
     * Returns a <code>KeyStoreKeyPair</code> data file.
     *
     * @param dataSource  data source
     * @param password    the KeyStore password
     * @param alias       the KeyStore alias
     * @param keyPassword the key password
     * @return the <code>KeyStoreKeyPair</code> data file
     */
    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(DataSource dataSource, String password, String alias,
                                                              String keyPassword) {
        return new KeyStoreKeyPairFile(keyStoreFile(dataSource, password), alias, keyPassword);
    }

    private JCE() {
    }

    private static char[] scrambleTransform(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x34;
        }
        return charArray;
    }

    private static String unscrambleToString(char[] srcArray) {
        char[] dstArray = srcArray;

        for (int i = 0; dstArray.length > i; ++i) {
            switch (i % 5) {
                case 0: {
                    dstArray[i] ^= 0x19;
                    break;
                }
                case 1: {
                    dstArray[i] ^= 0x40;
                    break;
                }
                case 2: {
                    dstArray[i] ^= 0x42;
                    break;
                }
                case 3: {
                    dstArray[i] ^= 0x50;
                    break;
                }
                default: {
                    dstArray[i] ^= 0x34;
                    break;
                }
            }
        }
        return new String(dstArray).intern();
    }
}
