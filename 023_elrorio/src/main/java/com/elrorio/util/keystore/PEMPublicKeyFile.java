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


    private static final String[] markers = new String[]{
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey("")),
        decodeString(prepareKey(""))
    };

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
        BufferedReader input = new BufferedReader(
                new FileReader(file)
        );
        try {
            String line;
            while ((line = input.readLine()) != null) {
                if (line.indexOf(markers[0]) != -1) {
                    StringBuffer buffer = new StringBuffer();
                    while ((line = input.readLine()) != null && line.indexOf(markers[2]) == -1) {
                        buffer.append(line.trim());
                    }
                    PublicKey key = restoreKey(Base64Format.parseData(buffer.toString()));
                    if (key != null) {
                        return new PublicKeyRecord(key);
                    }
                }
            }
            throw new IOException(markers[1]);
        } finally {
            IOTools.close(input);
        }
    }

    public synchronized void setPublicKey(PublicKeyRecord publicKeyRecord) throws IOException {
        BufferedWriter output = new BufferedWriter(
                new FileWriter(file)
        );
        try {
            output.write(markers[4]);
            output.newLine();
            output.write(Base64Format.formatData(publicKeyRecord.getKey().getEncoded()));
            output.newLine();
            output.write(markers[3]);
            output.newLine();
        } finally {
            IOTools.close(output);
        }
    }

    private PublicKey restoreKey(byte[] key) throws IOException {
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
            PublicKey publicKey = generateKey(spec, markers[6]);
            if (publicKey == null) {
                publicKey = generateKey(spec, markers[5]);
            }
            return publicKey;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    private PublicKey generateKey(KeySpec spec, String algorithm) {
        try {
            KeyFactory keyfactory = StringTools.isValidString(provider) ? KeyFactory.getInstance(
                    algorithm,
                    provider
            ) : KeyFactory.getInstance(algorithm);
            return keyfactory.generatePublic(spec);
        } catch (Exception e) {
            return null;
        }
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 98;
        }
        return chars;
    }

    // reverses the XOR masking of a string constant
    private static String decodeString(char[] chars) {
        char[] clearText = chars;
        int length = clearText.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    clearText[i] ^= 58;
                    break;
                case 1:
                    clearText[i] ^= 84;
                    break;
                case 2:
                    clearText[i] ^= 17;
                    break;
                case 3:
                    clearText[i] ^= 87;
                    break;
                default:
                    clearText[i] ^= 98;
            }
        }
        return new String(clearText).intern();
    }

}
