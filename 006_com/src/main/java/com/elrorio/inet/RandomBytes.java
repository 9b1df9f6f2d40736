/*
 * Supplies 16 random bytes from a new SecureRandom on each call, which login uses as nonces;
 * nullBytes returns null.
 */
package com.elrorio.inet;

import java.security.SecureRandom;

public class RandomBytes {

    public static byte[] randomBytes() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return bytes;
    }

    public static byte[] nullBytes() {
        return null;
    }

    private RandomBytes() {
    }

}
