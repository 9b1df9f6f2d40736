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

public class X509PublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    private String provider;
    protected File file;

    public X509PublicKeyFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    public X509PublicKeyFile(File file) {
        this(null, file);
    }


    private static final String[] algorithmNames;
    
    /**
     *  Returns the JCE provider name.
     */
    public String getProvider() {
        return provider;
    }

    /**
     *  Sets the JCE provider name.
     *
     *  @param provider JCE provider name.
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     *  Returns the file containing the public key.
     */
    public synchronized File getFile() {
        return file;
    }

    /**
     *  Sets the file containing public key.
     *
     *  @param file File containing the key.
     */
    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    /**
     *  Returns the stored public key.
     *
     *  @throws IOException If an I/O error occur converting the key.
     */
    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        final byte[] data = new byte[(int)file.length()];
        final FileInputStream fis = new FileInputStream(file);
        
        try {
            IOTools.read(data, fis);

            final PublicKey key = restoreKey(data);
            if (key == null) {
                throw new IOException(algorithmNames[0]);
            }

            return new PublicKeyRecord(key);
        } finally {
            IOTools.close(fis);
        }
    }

    /**
     *  Sets the given public key to the file.
     *
     *  @param record Public key to write.
     *
     *  @throws IOException If an I/O error occur converting the key.
     */
    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        final FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(record.getKey().getEncoded());
        } finally {
            IOTools.close(fos);
        }
    }

    private PublicKey restoreKey(byte[] data) throws IOException {
        try {
            final KeySpec keySpec = new X509EncodedKeySpec(data);

            // try one algorithm
            PublicKey key = generateKey(keySpec, algorithmNames[1]);

            // try the second algorithm
            if (key == null) {
                key = generateKey(keySpec, algorithmNames[2]);
            }

            return key;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private PublicKey generateKey(KeySpec keySpec, String algorithm) {
        try {
            final KeyFactory keyFactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(algorithm, provider) : KeyFactory.getInstance(algorithm);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            return null;
        }
    }

    private static char[] toPaddedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 96);
        }

        return chars;
    }

    private static String decodeString(char[] string) {
        for (int i = 0, s = string.length; i < s; i++) {
            char[] ciphertext = string;
            int j = i;
            ciphertext[j] = (char)(ciphertext[j] ^
                new int[]{68, 53, 92, 3, 96}[i % 5]);
        }

        return new String(string).intern();
    }

    static {
        String s[] = new String[3];
        String s1 = "";
        s[0] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[1] = decodeString(toPaddedChars(s1));
        s1 = "";
        s[2] = decodeString(toPaddedChars(s1));
        algorithmNames = s;
    }
}
