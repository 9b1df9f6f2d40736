package com.elrorio.util.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.KeySpec;
import java.security.spec.X509EncodedKeySpec;

public class PEMPublicKeyFile implements PublicKeyImporter, PublicKeyExporter {

    private String provider;
    protected File file;

    public PEMPublicKeyFile(String provider, File file) {
        setProvider(provider);
        setFile(file);
    }

    public PEMPublicKeyFile(File file) {
        this(null, file);
    }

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
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.indexOf(strings[1]) == -1) continue;
                StringBuffer buffer = new StringBuffer();
                for (; (line = in.readLine()) != null && line.indexOf(strings[2]) == -1; ) {
                    buffer.append(line.trim());
                    if (KeyPairRecord.singleIteration) break;
                }
                PublicKey key = restoreKey(Base64Format.parseData(buffer.toString()));
                if (key != null)
                    return new PublicKeyRecord(key);
                if (KeyPairRecord.singleIteration)
                    break;
            }
        }
        finally {
            IOTools.close(in);
        }
        throw new IOException(strings[0]);
    }

    public synchronized void setPublicKey(PublicKeyRecord record) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        try {
            out.write(strings[3]);
            out.newLine();
            out.write(Base64Format.formatData(record.getKey().getEncoded()));
            out.newLine();
            out.write(strings[4]);
            out.newLine();
        }
        finally {
            IOTools.close(out);
        }
    }

    private PublicKey restoreKey(byte[] encoded) throws IOException {
        try {
            KeySpec keySpec = new X509EncodedKeySpec(encoded);
            PublicKey result = generateKey(keySpec, strings[5]);
            if (result == null)
                result = generateKey(keySpec, strings[6]);
            return result;
        }
        catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    private PublicKey generateKey(KeySpec keySpec, String algorithm) {
        try {
            KeyFactory factory = StringTools.isValidString(provider) ? KeyFactory.getInstance(algorithm, provider) :
                    KeyFactory.getInstance(algorithm);
            return factory.generatePublic(keySpec);
        }
        catch (Exception ex) {
            return null;
        }
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length < 2)
            chars[0] ^= 0x33;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
