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
 * Factory methods for key store, certificate and key files
 * in JCE supported file formats.
 */
public class JCE {

    /**
     * Key store data source file.
     *
     * @param dataSource    data source for binary key store
     * @param password      password to protect key store
     * @return              data source file
     */
    public static DataSourceFile<KeyStore> keyStoreFile(DataSource dataSource, String password) {
        return new KeyStoreFile( dataSource, password,
        new JCEKeyStoreCodec(strings[1], null, password),
        new JCEKeyStoreCodec(strings[2], strings[3], password) );

    }

    /**
     * Certificate file contained in the specified key store file. 
     *
     * @param dataSource        data source for the binary key store file
     * @param keystorePassword  password to protect key store
     * @param alias             alias name of the certificate within the key store 
     * @return                  data source file
     */
    public static DataSourceFile<Certificate> keyStoreCertificateFile(DataSource dataSource, String keystorePassword, String alias) {
        return new KeyStoreCertificateFile(keyStoreFile(dataSource, keystorePassword), alias);
    }

    /**
     * PEM certificate file.
     *
     * @param dataSource    data source for PEM formatted file
     * @return              data source file
     */
    public static DataSourceFile<Certificate> pemCertificateFile(DataSource dataSource) {
        return new PEMCertificateFile(dataSource, new JCECertificateReader(strings[0], null));
    }

    /**
     * Raw certificate file.
     *
     * @param dataSource    data source for raw certificate format
     * @return              data source file
     */
    public static DataSourceFile<Certificate> rawCertificateFile(DataSource dataSource) {
        return new RawCertificateFile(dataSource, new JCECertificateReader(strings[0], null));
    }

    /**
     * Certificate chain for the key contained in the specified key store file.
     *
     * @param dataSource        data source for the binary key store file
     * @param keystorePassword  password to protect key store
     * @param alias             alias name of the certificate within the key store
     * @return                  data source file
     */
    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile(DataSource dataSource, String keystorePassword, String alias) {
        return new KeyStoreCertificateChainFile(keyStoreFile(dataSource, keystorePassword), alias);
    }

    /**
     * PEM certificate chain file.
     *
     * @param dataSource    data source for PEM formatted file
     * @return              data source file
     */
    public static DataSourceFile<Certificate[]> pemCertificateChainFile(DataSource dataSource) {
        return new PEMCertificateChainFile(dataSource, new JCECertificateChainReader(strings[0], null));
    }

    /**
     * Raw certificate chain file.
     *
     * @param dataSource    data source for raw certificate format
     * @return              data source file
     */
    public static DataSourceFile<Certificate[]> rawCertificateChainFile(DataSource dataSource) {
        return new RawCertificateChainFile(dataSource, new JCECertificateChainReader(strings[0], null));
    }

    /**
     * Public key file in PEM format.
     *
     * @param dataSource    data source for PEM encoded public key
     * @return              data source file
     */
    public static DataSourceFile<PublicKey> pemPublicKeyFile(DataSource dataSource) {
        return new PEMPublicKeyFile(dataSource, new JCEPublicKeyReader(strings[5], null), 
        		new JCEPublicKeyReader(strings[4], null));
    }

    /**
     * PKCS8 key pair file.
     *
     * @param dataSource    data source for key in PKCS8 format
     * @return              data source file
     */
    public static DataSourceFile<KeyPair> pkcs8File(DataSource dataSource) {
        return new PKCS8KeyPairFile(dataSource, new RSAKeyPairReader(null), new DSAKeyPairReader(null));
    }

    /**
     * Key pair contained in the specified key store file.
     *
     * @param keystoreSource    data source file containing key
     * @param keystorePassword  password to protect key store
     * @param alias             alias name of the key within the key store
     * @param keyPassword       password to protect key
     * @return                  data source file
     */
    public static DataSourceFile<KeyPair> keyStoreKeyPairFile(DataSource keystoreSource, String keystorePassword,
		                                                      String alias, String keyPassword) {
        return new KeyStoreKeyPairFile( keyStoreFile( keystoreSource, keystorePassword),
				                        alias, keyPassword);
    }

	private JCE() {
	}
	
    // XOR decoding of the string constants
    private static char[] toXorChars( String str ) {
        char[] chars = str.toCharArray();
        int key = 0x38;
        if ( chars.length < 2 )
            chars[0] ^= key;
        return chars;
    }
    private static String xorToString( char[] xoredChars ) {
        int length = xoredChars.length;
        char[] xoredChars1 = xoredChars;
        for ( int index = 0; index < length; ++index ) {
            int value;
            switch ( index % 5 ) {
                case 0:
                    value = 0x60;
                    break;
                case 1:
                    value = 0x20;
                    break;
                case 2:
                    value = 0x33;
                    break;
                case 3:
                    value = 0x4e;
                    break;
                default:
                    value = 0x38;
            }
            xoredChars1[index] = (char) ( xoredChars1[index] ^ value );
        }
        return new String( xoredChars ).intern();
    }

    private static final String[] strings = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
}
