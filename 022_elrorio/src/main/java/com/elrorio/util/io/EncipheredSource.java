package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CipherFactory2;
import com.elrorio.util.HexCodec;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncipheredSource implements DataSource {

    private final DataSource source;
    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;
    private final Provider provider;
    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int count = unpack("", 12, 117, decoded, 0);
        unpack("", 44, 2, decoded, count);
        messages = decoded;
    }

    public static EncipheredSource withKeyAndIv(DataSource source, byte[] key, byte[] iv) {
        Assert.areEqual(16L, key.length, messages[4]);
        Assert.areEqual(8L, iv.length, messages[5]);
        return new EncipheredSource(source, messages[2], key, iv, null);
    }

    public static EncipheredSource fromHex(DataSource source, String hex) {
        char[] chars = hex.toCharArray();
        try {
            return withKeyAndIv(source, HexCodec.toBytes(chars, 16), HexCodec.toBytes(chars, 8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public EncipheredSource(DataSource source, String algorithm, byte[] key, byte[] iv, Provider provider) {
        Assert.notNull(source);
        this.source = source;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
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
        return new CipherInputStream(source.getInputStream(), createDecryptor());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(source.getOutputStream(), createEncryptor());
    }

    @Override
    public String toString() {
        return messages[1] + source +
                messages[3] + algorithm + '\'' +
                messages[0] + provider + '\'';
    }

// ----------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------

    private Cipher createEncryptor() throws IOException {
        try {
            return CipherFactory2.createEncryptCipher(algorithm, key, iv, provider);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private Cipher createDecryptor() throws IOException {
        try {
            return CipherFactory2.createDecryptCipher(algorithm, key, iv, provider);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    // Splits a packed string into length-prefixed segments and decodes each into out, starting at start
    private static int unpack(String packed, int firstLength, int seed, String[] out, int start) {
        int count = start;
        int segmentLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            out[count++] = decode(packed.substring(offset, offset + segmentLength), seed);
            if ((offset += segmentLength) < packed.length()) {
                segmentLength = packed.charAt(offset);
            } else {
                return count;
            }
        }
    }

    // XOR-decodes an obfuscated message
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 44;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
