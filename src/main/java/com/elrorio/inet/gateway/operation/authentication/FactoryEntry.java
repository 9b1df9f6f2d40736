package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.util.Preconditions;

/**
 * An entry of {@link SsoAuthenticatorConfiguration.Type} and related {@link AuthenticatorFactory}
 */
public class FactoryEntry {

    /**
     * Creates an instance for the type
     * @param type {@link SsoAuthenticatorConfiguration.Type}. Cannot be null.
     * @param factory {@link AuthenticatorFactory} that supports {@code type}
     */
    public FactoryEntry(SsoAuthenticatorConfiguration.Type type, AuthenticatorFactory factory) {
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(factory);
        this.factory = factory;
    }

    /**
     * Configuration type
     */
    public final SsoAuthenticatorConfiguration.Type type;

    /**
     * {@link AuthenticatorFactory} that supports {@link #type}
     */
    public final AuthenticatorFactory factory;

    @Override
    public String toString() {
        return LABELS[1] + type + LABELS[0] + factory + '}';
    }

    private static final String [] LABELS;

    // decodes the obfuscated labels, each segment prefixed by its length
    static {

        String[] buf = new String[2];
        int count = 0;

        String value = "";
        int length = value.length();
        char segmentLength = 10;
        int start = -1;

        while (true) {
            start++;
            char[] chars = value.substring(start, start + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0: mask = 51; break;
                    case 1: mask = 19; break;
                    case 2: mask = 109; break;
                    case 3: mask = 50; break;
                    case 4: mask = 43; break;
                    case 5: mask = 31; break;
                    default: mask = 70; break;
                }
                chars[position] = (char) (chars[position] ^ (41 ^ mask));
                position++;
            } while (position < chars.length);

            buf[count++] = new String(chars).intern();

            if ((start += segmentLength) < length) {
                segmentLength = value.charAt(start);
            } else {
                break;
            }
        }

        LABELS = buf;
    }
}
