package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.Digest;
import com.elrorio.Md5Digest;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
    private final byte[] passphraseBytes;
    private final byte[] iv;
    private static final String[] messages;

    public KeyFactory(String passphrase, byte[] iv) {
        Assert.notNull(passphrase);
        Assert.notNull(iv);

        passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
        this.iv = iv.clone();
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    public byte[] getIv() {
        return iv.clone();
    }

    @Override
    public Key createKey(String algorithm, int keySize) {
        Assert.isValidString(algorithm);
        boolean flag = OpenSshNewFormat.getFlag();
        Assert.greater(keySize, 0L, messages[1]);

        if (messages[0].equalsIgnoreCase(algorithm)) {
            Digest digest = new Md5Digest();
            digest.update(passphraseBytes);
            digest.update(iv, 0, 8);
            byte[] key = ArrayUtils.copyRange(digest.digest(), 0, keySize);

            return new SecretKeySpec(key, algorithm);
        } else {
            Digest digest = new Md5Digest();
            int digestSize = digest.getDigestLength();
            byte[] key = new byte[roundUpToMultiple(keySize, digestSize)];
            int offset = 0;

            while (offset <= key.length - digestSize) {
                digest.update(passphraseBytes);
                digest.update(iv);
                byte[] md5Bytes = digest.digest();
                System.arraycopy(md5Bytes, 0, key, offset, md5Bytes.length);
                digest.update(md5Bytes, 0, md5Bytes.length);
                offset += digestSize;
                if (flag) {
                    break;
                }
            }
            return new SecretKeySpec(key, 0, keySize, algorithm);
        }
    }

    @Override
    public byte[] createIv(int srcLength) {
        Assert.greater(srcLength, 0L, messages[2]);

        byte[] ivBytes = new byte[srcLength];
        int len = Math.min(ivBytes.length, iv.length);

        System.arraycopy(iv, 0, ivBytes, 0, len);

        return ivBytes;
    }

    private int roundUpToMultiple(int num, int multiple) {
        int result = num > multiple ? num : multiple;
        int rem = result % multiple;

        if (rem != 0)
            result += multiple - rem;

        return result;
    }

    // Decodes the message table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (12 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            messages = decoded;
            break;
        }
    }
}
