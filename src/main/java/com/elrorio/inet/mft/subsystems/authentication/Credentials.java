package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SourceMarker;

/**
 * Credentials to authenticate a connection with.
 */
@SourceMarker
public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;

    private static final String[] fieldLabels = decodeAll("", 19, 3);

    public Credentials(String login, String password, String clientIp, String domain) {
        this.login = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain = domain;
    }

    /**
     * Returns the login.
     *
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * Returns the password for the login.
     *
     * @return the password for the login
     */
    public String getPassword() {
        return password;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(fieldLabels[0])
                .append(login)
                .append('\'')
                .append(fieldLabels[1])
                .append(clientIp)
                .append('\'')
                .append(fieldLabels[2])
                .append(domain)
                .append('\'')
                .append('}')
                .toString();
    }

    // Splits the packed constant into length-prefixed chunks and decodes each one.
    private static String[] decodeAll(String packed, int firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            result[index++] = decode(packed.substring(offset, offset + chunkLength));
            offset += chunkLength;
            if (offset >= packed.length()) {
                return result;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    // Reverses the XOR obfuscation of a single chunk.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (115 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
