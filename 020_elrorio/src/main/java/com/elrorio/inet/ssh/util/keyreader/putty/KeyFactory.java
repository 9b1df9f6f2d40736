package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Checks;
import com.elrorio.util.Window;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final int digestLength = 20;

    private static final String algorithmName;

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        unpack("", 4, 24, decoded, 0);
        labels = decoded;
        algorithmName = labels[0];
    }

    private final byte[] passphraseBytes;

    public KeyFactory(String passphrase) {
        Checks.checkNotNull(passphrase);
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String encryptionAlgorithm, int keyLen) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(labels[1]);
            byte[] digest = new byte[roundUpToDigestLength(keyLen)];

            ByteArrayDataWriter streamWriter = new ByteArrayDataWriter();
            Window window = new Window(0L, (long) Integer.MAX_VALUE);

            for (int offset = 0; offset <= digest.length - digestLength; offset += digestLength) {
                int currentKey = (int) window.nextLow();
                streamWriter.writeInt(currentKey);

                messageDigest.update(streamWriter.toByteArray());
                messageDigest.update(passphraseBytes);

                byte[] mdInit = messageDigest.digest();
                System.arraycopy(mdInit, 0, digest, offset, digestLength);
            }

            return new SecretKeySpec(digest, 0, keyLen, encryptionAlgorithm);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] createIv(int ivLen) {
        Checks.checkMinimum(ivLen, 0L, labels[2]);
        return new byte[ivLen];
    }

    private int roundUpToDigestLength(int len) {
        int roundedUpLength = len > digestLength ? len : digestLength;
        return roundedUpLength % digestLength == 0 ? roundedUpLength : roundedUpLength + digestLength - roundedUpLength % digestLength;
    }

    // Splits a packed string into length-prefixed parts (the first part's length is given) and decodes each part.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
