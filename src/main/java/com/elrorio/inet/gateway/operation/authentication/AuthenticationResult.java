package com.elrorio.inet.gateway.operation.authentication;

/**
 * Result of an authentication process
 */
public class AuthenticationResult {

    /**
     * Creates new instance with given username and secret
     * @param username authenticated username
     * @param secret authenticated secret
     */
    public AuthenticationResult(String username, String secret) {
        this.username = username;
        this.secret = secret;
    }

    /**
     * Authenticated username
     */
    public final String username;

    /**
     * Secret related to an authenticated username
     */
    public final String secret;

    @Override
    public String toString() {
        return LABELS[0] + username + '\'' + LABELS[1] + secret + '\'' + '}';
    }

    private static final String [] LABELS;

    // decodes the obfuscated labels, each segment prefixed by its length
    static {

        String[] buf = new String[2];
        int count = 0;

        String value = "";
        int length = value.length();
        char segmentLength = 18;
        int start = -1;

        while (true) {
            start++;
            char[] chars = value.substring(start, start + segmentLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0: mask = 69; break;
                    case 1: mask = 55; break;
                    case 2: mask = 124; break;
                    case 3: mask = 32; break;
                    case 4: mask = 74; break;
                    case 5: mask = 119; break;
                    default: mask = 124; break;
                }
                chars[position] = (char) (chars[position] ^ (60 ^ mask));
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
