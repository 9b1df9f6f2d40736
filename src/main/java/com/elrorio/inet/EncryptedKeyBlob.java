/*
 * Holds an immutable record of a key alias, cipher algorithm name, mode, raw key bytes, payload
 * bytes and description. decrypt and decryptWith run the payload through a cipher that a
 * CipherFactory2 builds from a KeySource, and return a new blob with the result, leaving this one
 * untouched. Whether a blob still needs decrypting is judged by comparing its algorithm with
 * DEFAULT_NAME, ignoring case. decrypt also stamps DEFAULT_NAME on its output.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class EncryptedKeyBlob {

    public static final String DEFAULT_NAME = unscrambleToString(scrambleChars(""));

    private final String alias;

    private final String algorithm;

    private final String mode;

    private final byte[] keyBytes;

    private final byte[] encryptedBytes;

    private final String description;

    public EncryptedKeyBlob(String alias, String algorithm, String mode, byte[] keyBytes, byte[] encryptedBytes, String description) {

        boolean engineFallback = PemKeyDecoder.debugFlag;

        Assert.notNull(alias);
        Assert.notNull(algorithm);
        Assert.notNull(mode);
        Assert.notNull(keyBytes);
        Assert.notNull(encryptedBytes);
        Assert.notNull(description);

        this.alias = alias;
        this.algorithm = algorithm;
        this.mode = mode;
        // Both arrays are cloned on the way in, and their getters clone on the way out, so a
        // caller's reference can never alter the stored bytes.
        this.keyBytes = keyBytes.clone();
        this.encryptedBytes = encryptedBytes.clone();
        this.description = description;

        if (engineFallback) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public String getAlias() {
        return alias;
    }

    /**
     * True when the algorithm differs from DEFAULT_NAME, ignoring case; decrypt and toString both
     * branch on it.
     */
    public boolean isDifferentAlgorithm() {
        return !algorithm.equalsIgnoreCase(DEFAULT_NAME);
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getMode() {
        return mode;
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }

    public byte[] getEncryptedBytes() {
        return encryptedBytes.clone();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns this unchanged when the algorithm already matches DEFAULT_NAME. Otherwise it
     * decrypts the whole payload in one doFinal call and labels the new blob DEFAULT_NAME, so
     * calling decrypt again on that result returns it as is.
     */
    public EncryptedKeyBlob decrypt(CipherFactory2 cipherFactory, KeySource keySource) throws CryptoException2 {

        Assert.notNull(cipherFactory);
        Assert.notNull(keySource);

        if (!isDifferentAlgorithm()) {
            return this;
        }

        try {
            byte result[] = cipherFactory.createDecryptionCipher(algorithm, keySource).doFinal(encryptedBytes);

            return new EncryptedKeyBlob(alias, DEFAULT_NAME, mode, keyBytes, result, description);
        } catch (Exception e) {
            throw new CryptoException2(e.getMessage());
        }
    }

    /**
     * Unlike decrypt, this always runs the cipher, takes it from createCipher with the caller's
     * algorithm name, and records that name on the result; newAlgorithm must pass
     * Assert.isValidString.
     */
    public EncryptedKeyBlob decryptWith(String newAlgorithm, CipherFactory2 cipherFactory, KeySource keySource) throws CryptoException2 {

        Assert.isValidString(newAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keySource);

        try {
            byte result[] = cipherFactory.createCipher(newAlgorithm, keySource).doFinal(encryptedBytes);

            return new EncryptedKeyBlob(alias, newAlgorithm, mode, keyBytes, result, description);
        } catch (Exception e) {
            throw new CryptoException2(e.getMessage());
        }
    }

    public String toString() {
        // Joins the alias, a fixed separator and one of two fixed suffixes, chosen by
        // isDifferentAlgorithm.
        return alias + decodedStrings[1] + (isDifferentAlgorithm() ? decodedStrings[2] : decodedStrings[0]);
    }

    private static final String[] decodedStrings = {
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars(""))
    };


    private static char[] scrambleChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '9';
        }

        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, so the same five keys
     * repeat along the string, then returns the interned result.
     */
    private static String unscrambleToString(char[] chars) {
        for (int i = 0, k = chars.length; i < k; i++) {
            int xor = 0;
            switch (i % 5) {
                case 0: xor = 90;             break;
                case 1: xor = 126;              break;
                case 2: xor = 48;              break;
                case 3: xor = 12;              break;
                default: xor = 57;             break;
            }

            chars[i] = (char) (chars[i] ^ xor);
        }

        return new String(chars).intern();
    }

}
