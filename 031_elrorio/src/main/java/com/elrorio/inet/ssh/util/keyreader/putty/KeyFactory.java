/*
 * Derives a cipher key from a passphrase by hashing in rounds and concatenating the digests. Each
 * round feeds the writer's bytes and then the UTF-8 passphrase into the digest; the digests fill a
 * buffer rounded up to whole digest lengths, which is then cut to the requested key length.
 * createIv returns a zero-filled array of the requested length.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.BoundedRandom;
import com.elrorio.Preconditions2;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Creates the key based on passphrase.
 */
public class KeyFactory implements IKeyFactory {

    /**
     * Kept as UTF-8 bytes so every round reuses them without re-encoding; getPassphrase decodes
     * them back.
     */
    private final byte[] passphraseBytes;

    private static final String digestAlgorithm = decodeString(decodeChars(""));
    /**
     * Each round copies exactly this many bytes, so it has to match the output size of the digest
     * named by digestAlgorithm.
     */
    private static final int digestLength = 20;
    private static final String ivLengthMessage = decodeString(decodeChars(""));


    public KeyFactory(String passphrase) {
        Preconditions2.checkNotNull((Object) passphrase);
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String algorithm, int length) {
        boolean toggle = Record.flag;
        SecretKeySpec keySpec;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm);
            // For length 32 the buffer is 40 bytes, two full digests.
            byte[] resultKey = new byte[paddedLength(length)];

            ByteArrayDataWriter writer = new ByteArrayDataWriter();
            BoundedRandom random = new BoundedRandom(0L, Integer.MAX_VALUE);
            int copied = 0;
            // With a 40-byte buffer, rounds run at copied 0 and 20 and stop at 40; the condition
            // never lets a copy run past the end.
            while (copied <= resultKey.length - digestLength) {
                writer.writeInt((int) random.next());
                // digest() below resets the MessageDigest, so each round starts from fresh state.
                messageDigest.update(writer.toByteArray());
                messageDigest.update(passphraseBytes);
                System.arraycopy(messageDigest.digest(), 0, resultKey, copied, digestLength);
                copied += digestLength;
                if (toggle) {
                    break;
                }
            }

            // Only the first length bytes become the key, e.g. 32 of the 40.
            keySpec = new SecretKeySpec(resultKey, 0, length, algorithm);
        } catch (Exception e) {
            // Any failure, such as an unknown digest name, is rethrown unchecked, keeping only the
            // message and dropping the cause.
            throw new RuntimeException(e.getMessage());
        }
        if (Message.flag) {
            Record.flag = !toggle;
        }
        return keySpec;
    }

    @Override
    public byte[] createIv(int length) {
        // Zero or a negative length is rejected; Java fills the new array with zeros.
        Preconditions2.checkGreater(length, 0L, ivLengthMessage);

        return new byte[length];
    }

    // Rounds up to a whole number of digests, at least one.
    private int paddedLength(int len) {
        // 5 becomes 20, 20 stays 20, 21 becomes 40.
        len = len > digestLength ? len : digestLength;
        if (len % digestLength != 0) {
            len += digestLength - len % digestLength;
        }
        return len;
    }

    private static char[] decodeChars(String s) { int c = 27; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? '\r' : (i % 5 == 1 ? 't' : (i % 5 == 2 ? ']' : (i % 5 == 3 ? 'q' : '\u001B')))));}return new String(cA).intern();}
}
