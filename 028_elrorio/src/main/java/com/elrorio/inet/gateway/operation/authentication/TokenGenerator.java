package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.util.Base64Format;

import java.security.SecureRandom;

/**
 * Provides a method to generate a random token
 */
public class TokenGenerator {

    /**
     * Generates a random token
     *
     * @return token
     */
    public static String generateToken() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[TOKEN_LENGTH];
        random.nextBytes(bytes);
        return Base64Format.formatData(bytes);
    }

    private TokenGenerator() {
    }

    private static final int TOKEN_LENGTH = 32;
}
