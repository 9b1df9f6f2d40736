package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Preconditions;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    public KeyFactory(String passphrase) {
        Preconditions.checkNotNull((Object) passphrase);
        this.passphrase = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphrase, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String algorithm, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance(constants[0]);
            byte[] data = new byte[blockAlignedLength(length)];
            for (int i = 0; i <= data.length - 16; i += 16) {
                md.update(passphrase);
                md.update(data, 0, i);

                System.arraycopy(md.digest(), 0, data, i, 16);
            }

            return new SecretKeySpec(data, 0, length, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public byte[] createIv(int size) {
        Preconditions.checkNotLess(size, 0L, constants[2]);

        return new byte[size];
    }

    private int blockAlignedLength(int size) {
        int value = size > 16 ? size : 16;
        int result = value % 16;

        if (result != 0) {
            return value + (16 - result);
        } else {
            return value;
        }
    }

    private static final String keyAlgorithm;
    private static final String[] constants;

    private static final int blockSize=16;

    private final byte[] passphrase;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int seed = 25;
            int index = 0;
            while (true) {
                if (charCount <= index) {
                    decoded[count++] = new String(chars).intern();
                    if ((offset += partLength) < encodedLength) {
                        partLength = encoded.charAt(offset);
                        break;
                    }
                    constants = decoded;
                    keyAlgorithm = constants[1];
                    break outer;
                }
                int key;
                switch (index % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 117;
                        break;
                    case 5:
                        key = 74;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
        }
    }
}
