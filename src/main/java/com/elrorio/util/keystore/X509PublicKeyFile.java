package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * A utility class which can import and export X.509 encoded public keys to files.
 */
public class X509PublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    /**
     * The provider that should be used to generate the public key (Can be null if the default provider is used).
     */
    private String provider;

    /**
     * The public key file.
     */
    protected File file = null;
    private static final String[] strings = { decode(decode("")), decode(decode("")), decode(decode("")) };

    /**
     * Create a new X509 public key file object.
     *
     * @param provider The provider that should be used to generate the public key.
     * @param file The public key file.
     */
    public X509PublicKeyFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    /**
     * Create a new X509 public key file object.
     *
     * @param file The public key file.
     */
    public X509PublicKeyFile(File file) {
        this(null, file);
    }

    public String getProvider() {
        return this.provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Get the file.
     *
     * @return The file.
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     * Set the file.
     *
     * @param file The file.
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        byte[] encodedKey = new byte[(int) file.length()];

        FileInputStream inputStream = new FileInputStream(file);
        try {
            IOTools.read(encodedKey, inputStream);

            PublicKey publicKey = restoreKey(encodedKey);
            if (publicKey == null) {
                throw new IOException(strings[0]);
            }

            return new PublicKeyRecord(publicKey);
        } finally {
            IOTools.close(inputStream);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(publicKeyRecord.getKey().getEncoded());
        } finally {
            IOTools.close(outputStream);
        }
    }

    /**
     * Reads the given encoded key and generates a PublicKey.
     *
     * @param encodedKey The encoded public key.
     *
     * @return The public key that has been restored.
     *
     * @throws IOException If an error occurs when restoring the public key.
     */
    private PublicKey restoreKey(byte[] encodedKey) throws IOException {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);

            PublicKey publicKey = generateKey(keySpec, strings[1]);
            if (publicKey == null) {
                publicKey = generateKey(keySpec, strings[2]);
            }

            return publicKey;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Generates a public key based on the given KeySpec and key algorithm.
     *
     * @param keySpec The KeySpec of the public key.
     * @param keyAlgorithm The key algorithm.
     *
     * @return The generated public key.
     */
    private PublicKey generateKey(KeySpec keySpec, String keyAlgorithm) {
        try {
                KeyFactory keyFactory;
                if (StringTools.isValidString(provider)) {
                    keyFactory = KeyFactory.getInstance(keyAlgorithm, provider);
                } else {
                    keyFactory = KeyFactory.getInstance(keyAlgorithm);
                }

                return keyFactory.generatePublic(keySpec);
        } catch (Exception ex) {
            return null;
        }
    }

    // First stage of decoding the obfuscated string table.
    private static char[] decode(String x)
    {
        char[] chars = x.toCharArray();
        if ( chars.length < 2 )
        {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Second stage: XOR with a repeating five-value key.
    private static String decode(char[] x)
    {
        char a = 0;
        int len = x.length;
        for ( int i = 0; i < len; i++ )
        {
            switch ( i % 5 )
            {
                case 0:
                    a = 54;
                    break;
                case 1:
                    a = 87;
                    break;
                case 2:
                    a = 66;
                    break;
                case 3:
                    a = 53;
                    break;
                default:
                    a = 55;
            }
            x[i] ^= a;
        }
        return new String(x).intern();
    }
}
