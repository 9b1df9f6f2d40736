package com.elrorio.util.io;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Assertions;
import com.elrorio.util.CipherFactory;
import com.elrorio.util.KeyParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncipheredSource implements DataSource {

    private final DataSource source;
    private final String transformation;
    private final byte[] key;
    private final byte[] iv;
    private final Provider provider;

    public static EncipheredSource create(DataSource dataSource, byte[] key, byte[] iv) {
        Assertions.checkEqual(16L, key.length, messages[1]);
        Assertions.checkEqual(8L, iv.length, messages[0]);
        return new EncipheredSource(dataSource, messages[4], key, iv, null);
    }

    public static EncipheredSource createFromHexKeys(DataSource dataSource, String hexKeys) {
        char[] allKeys = hexKeys.toCharArray();
        try {
            byte[] key = KeyParser.parse(allKeys, 16);
            byte[] iv = KeyParser.parse(allKeys, 8);
            return create(dataSource, key, iv);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public EncipheredSource(DataSource source, String transformation, byte[] key, byte[] iv, Provider provider) {
        Assertions.checkNotNull(source);
        this.source = source;
        Assertions.checkNotNull(transformation);
        this.transformation = transformation;
        Assertions.checkNotNull(key);
        this.key = key;
        Assertions.checkNotNull(iv);
        this.iv = iv;
        this.provider = provider;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new CipherInputStream(source.getInputStream(), newDecryptCipher());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(source.getOutputStream(), newEncryptCipher());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(messages[2]);
        builder.append(source);
        builder.append(messages[5]);
        builder.append(transformation);
        builder.append('\'');
        builder.append(messages[3]);
        builder.append(provider);
        builder.append('\'');
        builder.append("");
        return builder.toString();
    }

    private Cipher newEncryptCipher() throws IOException {
        try {
            return CipherFactory.createEncryptCipher(transformation, key, iv, provider);
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    private Cipher newDecryptCipher() throws IOException {
        try {
            return CipherFactory.createDecryptCipher(transformation, key, iv, provider);
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[6];
        int[] mask = { 59, 98, 66, 120, 41, 74, 6 };
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 35;
        int key = 38;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 25;
            key = 122;
            secondPart = true;
            pos = -1;
        }
        messages = decoded;
    }
}
