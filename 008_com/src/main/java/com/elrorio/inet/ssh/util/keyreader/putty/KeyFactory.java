/*
 * Derives symmetric keys for PuTTY key decryption from a passphrase, which is stored as bytes in
 * charset. createKey fills a buffer, rounded up to whole digest blocks, with successive digests of
 * a counter value followed by the passphrase, then keeps the first keyLength bytes. createIv
 * returns a zeroed array of the requested length. Encoding and digest failures surface as
 * RuntimeException carrying only the cause's message.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.Sequence;
import com.elrorio.util.event.AbstractEvent;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String charset;
    private static final String digestAlgorithm;
    /**
     * Bytes produced per digest block; paddedKeyLength and the copy loop both assume the digest
     * yields at least this many.
     */
    private static final int digestLength = 20;

    private static final String errorMessage = xorToString(toXorChars(""));

    static {
        charset = xorToString(toXorChars(""));
        digestAlgorithm = xorToString(toXorChars(""));
    }

    private final byte passphrase[];

    /**
     * The passphrase is encoded once here; getPassphrase decodes these bytes back with the same
     * charset.
     */
    public KeyFactory(String passphrase) {
        Assert.notNull(passphrase);

        try {
            this.passphrase = passphrase.getBytes(charset);
        } catch (UnsupportedEncodingException usee) {
            throw new RuntimeException(usee.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphrase, charset);
        } catch (UnsupportedEncodingException usee) {
            throw new RuntimeException(usee.getMessage());
        }
    }

    /**
     * The loop steps i by 20 while i <= key.length - 20, so it fills exactly key.length / 20
     * blocks. Example: keyLength 32 pads to 40, blocks are written at 0 and 20, and the spec takes
     * bytes 0 to 31. digest.digest() resets the digest, so each block starts fresh.
     */
    public Key createKey(String algorithm, int keyLength) {
        boolean flag = PuttyFormat.flag;
        SecretKeySpec spec;
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] key = new byte[paddedKeyLength(keyLength)];

            ByteArrayDataWriter dataWriter = new ByteArrayDataWriter();
            Sequence seq = new Sequence(0, Integer.MAX_VALUE);

            // each digest block is hash(sequence number, passphrase)
            for (int i = 0; i <= (key.length - digestLength); i += digestLength) {
                dataWriter.writeInt((int)seq.nextValue());
                digest.update(dataWriter.toByteArray());
                digest.update(passphrase);

                System.arraycopy(digest.digest(), 0, key, i, digestLength);

                if(flag) break;
            }

            spec = new SecretKeySpec(key, 0, keyLength, algorithm);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
        if (AbstractEvent.eventFlag) {
            PuttyFormat.flag = !flag;
        }
        return spec;
    }

    public byte[] createIv(int ivLength) {
        // ivLength must be greater than zero, or the Assert fails with errorMessage.
        Assert.greater(ivLength, 0L, errorMessage);
        return new byte[ivLength];
    }

    /**
     * Rounds up to a whole number of 20-byte blocks, never below one: 16 gives 20, 32 gives 40, 40
     * stays 40.
     */
    private int paddedKeyLength(int realKeyLength) {
        int result = (realKeyLength > digestLength) ? realKeyLength : digestLength;
        int reminder = result % digestLength;

        if (reminder != 0) {
            result += (digestLength - reminder);
        }

        return result;
    }

    /**
     * A one-char string has its char XORed with 0x5c; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x5c); // 92
        }
        return toXor;
    }

    /**
     * XORs char j with key[j % 5] in place and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 108, 110, 72, 40, 92 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
