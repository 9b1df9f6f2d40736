package com.elrorio.inet;

import java.security.SecureRandom;
import java.util.Random;

public class RandomBytes {

    public static byte[] randomBytes() {
        Random random = new SecureRandom();

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);

        return bytes;
    }

    public static byte[] none() {
        return null;
    }

    private RandomBytes() {
    }
}
