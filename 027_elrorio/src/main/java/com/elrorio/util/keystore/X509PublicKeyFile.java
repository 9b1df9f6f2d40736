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

    public X509PublicKeyFile(File file) { this(null, file); }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized File getFile() {
        return file;
    }

    public synchronized void setFile(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public synchronized PublicKeyRecord getPublicKey() throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            IOTools.read(data, in);
            PublicKey key = restoreKey(data);
            if (key == null) {
                throw new IOException(strings[2]);
            }
            PublicKeyRecord record = new PublicKeyRecord(key);
            return record;
        } finally {
            IOTools.close(in);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(record.getKey().getEncoded());
        } finally {
            IOTools.close(out);
        }
    }

    private PublicKey restoreKey(byte[] data) throws IOException {
        try {
            KeySpec keySpec = new X509EncodedKeySpec(data);
            PublicKey key = generateKey(keySpec, strings[0]);
            if (key == null) {
                key = generateKey(keySpec, strings[1]);
            }
            return key;
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    private PublicKey generateKey(KeySpec keySpec, String alg) {
        try {
            KeyFactory keyFact = StringTools.isValidString(provider)
                    ? KeyFactory.getInstance(alg, provider)
                    : KeyFactory.getInstance(alg);
            return keyFact.generatePublic(keySpec);
        } catch (Exception ex) {
            return null;
        }
    }

    private static final String[] strings = {
            xorString(xorChars("")),    /*  0 */
            xorString(xorChars("")),        /*  1 */
            xorString(xorChars("")) /*  2 */
    };

    private static char[] xorChars(String s) {
        final int xor = 0x12;
        char[] chars = s.toCharArray();
        int n = chars.length;
        if (n < 2) { chars[0] ^= xor; }
        return chars;
    }

    private static String xorString(final char[] chars) {
        int n = chars.length, xor = 0x12;
        char[] xored = chars;
        for (int i = 0, m = n; m > i; i++) {
            switch (i % 5) {
                case 0:
                    xor = 0x25;
                    break;
                case 1:
                    xor = 0x6F;
                    break;
                case 2:
                    xor = 0x36;
                    break;
                case 3:
                    xor = 0x7C;
                    break;
                default:
                    xor = 0x12;
                    break;
            }
            xored[i] ^= xor;
        }
        return new String(xored).intern();
    }
}
