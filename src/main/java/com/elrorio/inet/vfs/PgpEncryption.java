/*
 * Pairs a KeyProvider with an enabled flag for PGP encryption. The two-argument constructor and
 * setKeyProvider both reject a null provider. The no-argument constructor leaves the provider null
 * and the flag false.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class PgpEncryption {

    /**
     * Declared with the raw type, so the handler type the provider accepts is not fixed here.
     */
    private KeyProvider keyProvider;

    private boolean enabled;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public PgpEncryption(KeyProvider keyProvider, boolean enabled) {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
        this.enabled = enabled;
    }

    public PgpEncryption() {
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Includes the provider's own toString; after the no-argument constructor it prints null.
        return STRINGS[0] + keyProvider +
            STRINGS[1] + enabled +
            '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
