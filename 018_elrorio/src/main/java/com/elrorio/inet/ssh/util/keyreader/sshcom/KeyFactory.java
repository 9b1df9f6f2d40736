/*
 * Derives cipher keys from a passphrase and supplies zero IVs for SSH.com-style key files.
 * createKey fills a buffer rounded up to whole 16-byte blocks. Each block is the digest of the
 * passphrase followed by every byte produced so far, and the first keysize bytes become the key.
 * The passphrase is held as UTF-8 bytes. The digest name comes from a string table filled at class
 * load, and that digest must output at least 16 bytes for the copy to succeed.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private static final String[] strings;

    private static final String cipherName;
    /**
     * The number of bytes taken from each digest, and the unit the key buffer is rounded to.
     */
    private static final int blockSize = 16;

    /**
     * Kept as bytes for the repeated digest updates; getPassphrase rebuilds a string from them.
     */
    private final byte[] passphraseBytes;

    public KeyFactory(String passphrase) {
        Preconditions2.requireNonNull(passphrase);
        this.passphraseBytes = passphrase.getBytes(StandardCharsets.UTF_8);
    }

    public String getPassphrase() {
        return new String(passphraseBytes, StandardCharsets.UTF_8);
    }

    @Override
    public Key createKey(String algorithm, int keysize) {
        // When the shared pending value is non-null, only the first block is filled and the rest
        // of the buffer stays zero.
        String prevMessageId = SSHComFormat.getPendingValue();
        try {
            MessageDigest digest = MessageDigest.getInstance(strings[2]);
            // For keysize 24 the buffer is 32 bytes, so two blocks are computed: the first from
            // the passphrase alone, the second from the passphrase plus the first 16 bytes.
            byte[] keybytes = new byte[alignedLength(keysize)];
            // each block is the digest of the passphrase followed by all previous blocks
            for (int i = 0; i <= keybytes.length - blockSize; i += 16) {
                digest.update(passphraseBytes);
                digest.update(keybytes, 0, i);
                System.arraycopy(digest.digest(), 0, keybytes, i, blockSize);
                if (prevMessageId != null) {
                    break;
                }
            }
            // keysize counts bytes. alignedLength never returns less than a positive keysize, so
            // the slice fits inside the buffer.
            return new SecretKeySpec(keybytes, 0, keysize, algorithm);
        } catch (Exception e) {
            throw asRuntimeException(new RuntimeException(e.getMessage()));
        }
    }

    private static RuntimeException asRuntimeException(RuntimeException e) {
        return e;
    }

    @Override
    public byte[] createIv(int ivSize) {
        // Sizes below 1 are rejected before allocating.
        Preconditions2.checkGreater(ivSize, 0L, strings[0]);
        // zero-filled IV
        return new byte[ivSize];
    }

    /**
     * Rounds up to a multiple of 16, with a floor of one block: 0 and 10 give 16, 16 gives 16, and
     * 17 gives 32.
     */
    private int alignedLength(int minimum) {
        int blocks = (minimum > blockSize) ? minimum : blockSize;
        int prescaler = blocks % blockSize;
        if (prescaler != 0) {
            blocks += blockSize - prescaler;
        }
        return blocks;
    }

    /**
     * A one-character token is XORed against a fixed character; longer tokens are returned
     * unchanged.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'd';
        }
        return charArray;
    }

    /**
     * XORs each character with the constant and a value chosen by index modulo 7, then interns the
     * result.
     */
    private static String decode(int constant, char[] processedChars) {
        int bufferLength = processedChars.length;
        int charIndex = 0;
        while (bufferLength > charIndex) {
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x31
            : charIndex % 7 == 1 ? 0x79
            : charIndex % 7 == 2 ? 0x29
            : charIndex % 7 == 3 ? 0x58
            : charIndex % 7 == 4 ? 0x6E
            : charIndex % 7 == 5 ? 0x17
            : 0x64));
            charIndex++;
        }
        return new String(processedChars).intern();
    }

    static {
        String[] decodedTokens = new String[3];
        int decodedTokenCount = 0;
        String encodedString = "";
        int stringLength = "".length();
        char delimiter = 13;
        int position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(84, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        strings = decodedTokens;
        // The table is complete before cipherName reads from it.
        cipherName = strings[1];
    }

}
