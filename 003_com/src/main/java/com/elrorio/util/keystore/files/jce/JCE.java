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
import com.elrorio.util.keystore.files.RawPublicKeyFile;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * {@link DataSourceFile DataSourceFiles} for use with
 * the JCE API.
 * @see java.security.cert.CertificateFactory
 * @see java.security.KeyStore
 * @see java.security.KeyFactory
 */
public class JCE {

    /**
     * Returns a new {@link DataSourceFile} used to read {@link KeyStore
     * KeyStores} with a <b>keystorePassword</b> from the {@link DataSource}
     * using the {@link KeyStore#getInstance KeyStore} API.
     * @param dataSource the {@link DataSource} of this file
     * @param keystorePassword this KeyStore's password
     * @return a new {@link KeyStoreFile} used to produce {@link Certificate
     * Certificates}/{@link KeyPair KeyPairs}
     */
    public static DataSourceFile<KeyStore> keyStoreFile( DataSource dataSource, String keystorePassword ) {
        return new KeyStoreFile( dataSource,
                                 keystorePassword ,
                                 new JCEKeyStoreReader( strings[4] ,
                                                        null ),
                                 new JCEKeyStoreReader( strings[3] ,
                                                        strings[5]) );
    }

    /**
     * Returns a new {@link DataSourceFile} used to read {@link Certificate
     * Certificates} from the {@link KeyStore} obtained from the {@link DataSource}.
     * @param dataSource the {@link DataSource} of this file
     * @param keystorePassword the password of the KeyStore
     * @param certificatePassword passed to the {@link KeyStoreCertificateFile}
     * @return a new {@link KeyStoreCertificateFile} used to produce
     * {@link Certificate Certificates}
     */
    public static DataSourceFile<Certificate> keyStoreCertificateFile( DataSource dataSource, String keystorePassword, String certificatePassword ) {
        return new KeyStoreCertificateFile( keyStoreFile( dataSource,
                                                          keystorePassword ),
                                            certificatePassword );
    }

    /**
     * Returns a {@link DataSourceFile} used to read a Certificate from an {@link
     * InputStream} containing a PEM encoded Certificate obtained from this file's
     * {@link DataSource}, using the {@link java.security.cert.CertificateFactory
     * CertificateFactory} API.
     * @return a {@link PEMCertificateFile} used to produce {@link Certificate
     * Certificates}
     */
    public static DataSourceFile<Certificate> pemCertificateFile( DataSource dataSource ) {
        return new PEMCertificateFile( dataSource,
                                       new JCECertificateReader( strings[0] ,
                                                                 null) );
    }

    /**
     * Returns a {@link DataSourceFile} used to read a Certificate from an {@link
     * InputStream} containing a raw encoded Certificate obtained from this file's {@link
     * DataSource}, using the {@link java.security.cert.CertificateFactory CertificateFactory} API.
     * @return a {@link RawCertificateFile} used to produce {@link Certificate Certificates}
     */
    public static DataSourceFile<Certificate> rawCertificateFile( DataSource dataSource ) {
        return new RawCertificateFile( dataSource,
                                       new JCECertificateReader( strings[0] ,
                                                                 null) );
    }

    /**
     * Returns a {@link DataSourceFile} used to read a Certificate Chain from an {@link
     * InputStream} containing PEM encoded certificates obtained from the {@link DataSource},
     * using the {@link java.security.cert.CertificateFactory CertificateFactory} API.
     * @param dataSource the {@link DataSource} of this file
     * @return a {@link PEMCertificateChainFile} used to produce {@link Certificate Certificates}
     */
    public static DataSourceFile<Certificate[]> pemCertificateChainFile( DataSource dataSource ) {
        return new PEMCertificateChainFile( dataSource,
                                            new JCECertificateChainReader( strings[0] ,
                                                                           null) );
    }

    /**
     * Returns a {@link DataSourceFile} used to read a Certificate chain from a
     * KeyStore obtained from the {@link DataSource}.
     * @param dataSource the {@link DataSource} of this file
     * @param keystorePassword the password of the KeyStore
     * @param certificatePassword passed to the {@link KeyStoreCertificateChainFile}
     * @return a {@link KeyStoreCertificateChainFile} used to produce {@link
     * Certificate Certificates}
     */
    public static DataSourceFile<Certificate[]> keyStoreCertificateChainFile( DataSource dataSource, String keystorePassword, String certificatePassword ) {
        return new KeyStoreCertificateChainFile( keyStoreFile( dataSource,
                                                               keystorePassword ),
                                                 certificatePassword );
    }

    /**
     * Returns a {@link DataSourceFile} used to read Certificates from an {@link
     * InputStream} containing raw encoded Certificates, using the {@link
     * java.security.cert.CertificateFactory CertificateFactory} API.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link RawCertificateChainFile} for reading Certificate chains
     */
    public static DataSourceFile<Certificate[]> rawCertificateChainFile( DataSource dataSource ) {
        return new RawCertificateChainFile( dataSource,
                                            new JCECertificateChainReader( strings[0] ,
                                                                           null) );
    }

    /**
     * Returns a {@link DataSourceFile} used to read a {@link java.security.Key}
     * from an {@link InputStream} containing a PEM
     * encoded public key, as stipulated by the {@link java.security.spec.X509EncodedKeySpec X509EncodedKeySpec}
     * API.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link PEMPublicKeyFile} for reading public keys
     */
    public static DataSourceFile<PublicKey> pemPublicKeyFile( DataSource dataSource ) {
        return new PEMPublicKeyFile( dataSource,
                                     new JCEPublicKeyReader( strings[1] ,
                                                             null),
                                     new JCEPublicKeyReader( strings[2] ,
                                                             null) );
    }

    /**
     * Returns a {@link DataSourceFile} used to read raw encoded public keys.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link RawPublicKeyFile} for reading public keys
     */
    public static DataSourceFile<PublicKey> rawPublicKeyFile( DataSource dataSource ) {
        return new RawPublicKeyFile( dataSource,
                                     new JCEPublicKeyReader( strings[1] ,
                                                             null),
                                     new JCEPublicKeyReader( strings[2] ,
                                                             null)  );
    }

    /**
     * Returns a {@link DataSourceFile} used to read SSH RSA public keys.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link SshRSAPublicKeyFile} for reading public keys
     */
    public static DataSourceFile<PublicKey> sshRSAPublicKeyFile(DataSource dataSource ) {
        return new SshRSAPublicKeyFile(dataSource, null);
    }

    /**
     * Returns a {@link DataSourceFile} used to read SSH DSA public keys.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link SshDSAPublicKeyFile} for reading public keys
     */
    public static DataSourceFile<PublicKey> sshDSAPublicKeyFile(DataSource dataSource ) {
        return new SshDSAPublicKeyFile(dataSource,null);
    }

    /**
     * Constructs a new {@link PKCS8KeyPairFile} to read both RSA and DSA private keys
     * in pkcs8 format to KeyPairs, using the default providers.
     * @param dataSource the {@link DataSource} of this file
     * @return a new {@link PKCS8KeyPairFile} used to produce KeyPairs
     */
    public static DataSourceFile<KeyPair> pkcs8File( DataSource dataSource ) {
        return new PKCS8KeyPairFile( dataSource,
                                     new RSAKeyPairReader(null),
                                     new DSAKeyPairReader(null));
    }

    /**
     * Returns a new {@link DataSourceFile} used to read {@link KeyPair KeyPairs} with
     * a <b>certificatePassword</b> from the {@link KeyStore} obtained from the
     * {@link DataSource}.
     * @param dataSource the {@link DataSource} of this file
     * @param keystorePassword the password of the KeyStore containing the given <b>alias</b>
     * @param certificateAlias the Certificate's alias in the KeyStore
     * @param certificatePassword the password of the private key associated with the given
     * <b>alias</b>
     * @return a new {@link KeyStoreKeyPairFile} used to produce {@link KeyPair
     * KeyPairs}
     */
    public static DataSourceFile<KeyPair> keyStoreKeyPairFile( DataSource dataSource, String keystorePassword, String certificateAlias, String certificatePassword ) {
        return new KeyStoreKeyPairFile( keyStoreFile( dataSource,
                                                      keystorePassword ),
                                        certificateAlias,
                                        certificatePassword );
    }



    private JCE() {
    }


    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};
    private static char[] toXorChars(String string) {
        char[] theChars = string.toCharArray();
        if( theChars.length < 2 ) {
            theChars[0] = (char) (theChars[0] ^ 34);
        }
        return theChars;
    }

    private static String decodeString(char[] chars) {
        char[] theXorChars = chars;
        int key;
        for( int i = 0, max = theXorChars.length; i < max; i++ ) {
            switch(i%5){
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 34;
            }
            theXorChars[i] = (char) (theXorChars[i] ^ key);
        }
        return new String(theXorChars).intern();
    }


}
