package com.elrorio.util;

import java.security.SecureRandom;

/**
 * Class provides random generation of identifiers.
 */
public class Identifier {

    public interface Policy {

        int length();

        boolean accept(char ch);

        class Default implements Policy {

            public Default(int count) {
                this.count = count;
            }

            public int length() {
                return count;
            }

            public boolean accept(char ch) {
                return true;
            }

            private final int count;

        }

        class AlphaNumeric extends Default {

            public AlphaNumeric(int count) {
                super(count);
            }

            public boolean accept(char ch) {
                return Character.isLetterOrDigit(ch);
            }

        }

    }

    public static char[] generate(int count) {
        return new Identifier().generate(new Policy.AlphaNumeric(count));
    }

    public char[] generate(Policy policy) {
        final char[] result = new char[policy.length()];
        final int min = 0;
        final int max = 122;
        int i = 0;
        while (i < result.length) {
            final char ch = (char) (min + random.nextInt(max - min));
            if (policy.accept(ch)) {
                result[i++] = ch;
            }
        }
        return result;
    }

    private final SecureRandom random = new SecureRandom();

}
