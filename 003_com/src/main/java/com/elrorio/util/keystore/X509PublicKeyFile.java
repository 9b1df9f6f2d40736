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
 * An implementation of the <code>PublicKeyImporter</code> and
 * <code>PublicKeyExporter</code> interfaces that supports X.509 encoded
 * binary format.
 */

public class X509PublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    private String provider;
    protected File file;

    /**
     * Creates this object specifying the algorithm provider and the name of
     * the X.509 encoded file containing the stored public key.
     * @param   provider The algorithm provider.
     * @param   file The name of the X.509 encoded file.
     */

    public X509PublicKeyFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    /**
     * Creates this object specifying the name of the X.509 encoded file
     * containing the stored public key.
     * @param   file The name of the X.509 encoded file.
     */

    public X509PublicKeyFile(File file) {
        this(null, file);
    }

    /**
     * Gets the algorithm provider.
     * @return  The algorithm provider.
     */

    public String getProvider() {
        return provider;
    }

    /**
     * Sets the algorithm provider.
     * @param   provider The algorithm provider.
     */

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Gets the name of the X.509 encoded file containing the stored public key.
     * @return  The name of the X.509 encoded file containing the stored public key.
     */

    public synchronized File getFile() {
        return file;
    }

    /**
     * Sets the name of the X.509 encoded file containing the stored public key.
     * @param   file The name of the X.509 encoded file containing the stored public key.
     */

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /** {@inheritDoc} */

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream inputStream = new FileInputStream(file);
        try {
            IOTools.read(data, inputStream);
            PublicKey key = restoreKey(data);
            if(key == null){
                throw new IOException(strings[2]);
            }
            return new PublicKeyRecord(key);
        }
        finally {
            IOTools.close(inputStream);
        }
    }

    /** {@inheritDoc} */

    public synchronized void setPublicKey(PublicKeyRecord key)
        throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(key.getKey().getEncoded());
        }
        finally {
            IOTools.close(outputStream);
        }
    }

    private PublicKey restoreKey(byte[] data) throws IOException {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
            PublicKey key = generateKey(keySpec, strings[0]);
            if(key == null) {
                key = generateKey(keySpec, strings[1]);
            }
            return key;
        }
        catch(Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private PublicKey generateKey(KeySpec keySpec, String algorithm) {
        try {
            KeyFactory keyFactory = StringTools.isValidString(provider) ?
            KeyFactory.getInstance(algorithm, provider) :
                KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(keySpec);
        }
        catch(Exception e) {
            return null;
        }
    }

    private static final String[] strings = new String[]{
        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if(array.length < 2) {
            array[0] ^= 0x43;
        }
        return array;
    }

    private static String decrypt(char[] chars) {
        for(int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= ((i%5 == 0) ? 2 : ((i%5 == 1) ? 88 :
                ((i%5 == 2) ? 102 : ((i%5 == 3) ? 2 : 67))));
        }
        return new String(chars).intern();
    }
}
