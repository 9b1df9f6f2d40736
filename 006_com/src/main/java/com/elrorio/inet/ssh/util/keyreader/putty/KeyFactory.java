package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.SequenceCounter;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Derives cipher keys from a passphrase.
 */
public class KeyFactory implements IKeyFactory {

    private final byte[] passphraseBytes;
    private static final int DIGEST_LENGTH = 20;

    private static final String[] strings;
    private static final String keyName;

    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);
        passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String algorithm, int length) {
        boolean n = Record.shortCircuit();
        try {
            MessageDigest sha1 = MessageDigest.getInstance(strings[2]);
            byte[] keyData = new byte[paddedLength(length)];
            ByteArrayDataWriter writer;
            int offset;
            SequenceCounter random;
            for (offset = 0, writer = new ByteArrayDataWriter(), random = new SequenceCounter(0L, 2147483647L); offset <= keyData.length-DIGEST_LENGTH; offset+=DIGEST_LENGTH) {
                writer.writeInt((int)random.next());
                sha1.update(writer.toByteArray());
                sha1.update(passphraseBytes);
                byte[] digest = sha1.digest();
                System.arraycopy(digest, 0, keyData, offset, DIGEST_LENGTH);
                if (n) break;
            }
            return new SecretKeySpec(keyData, 0, length, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] createIv(int length) {
        Assert.greater(length, 0L, strings[1]);
        return new byte[length];
    }

    private int paddedLength(int length) {
        int desiredLength = length > DIGEST_LENGTH ? length : DIGEST_LENGTH;
        int remainder = desiredLength % DIGEST_LENGTH;
        return remainder == 0 ? desiredLength : desiredLength + (DIGEST_LENGTH - remainder);
    }

    static {
        // decodes the string table
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        int position = -1;
        int mask = 37;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 65;
                        break;
                    case 1:
                        salt = 62;
                        break;
                    case 2:
                        salt = 121;
                        break;
                    case 3:
                        salt = 75;
                        break;
                    case 4:
                        salt = 63;
                        break;
                    case 5:
                        salt = 35;
                        break;
                    default:
                        salt = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position >= packedLength) {
                break;
            }
            partLength = packed.charAt(position);
        }
        strings = decoded;
        keyName = strings[0];
    }
}
