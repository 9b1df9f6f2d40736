package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

public class AuthToken implements Token {

    private String domain;
    private String username;
    private String password;

    public static boolean flag;
    private static final String[] STRINGS;

    public AuthToken(String domain, String username, String password) {
        Assert.isValidString(domain);
        Assert.isValidString(username);
        Assert.notNull(password);
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || getClass() != object.getClass())
            return false;
        AuthToken token = (AuthToken)object;
        return (domain.equals(token.domain) && username.equals(token.username));
    }

    public int hashCode() {
        int result = 29;
        result *= domain.hashCode();
        result += username.hashCode();
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[1]).append(getDomain()).append(STRINGS[0]).append(getUsername());
        return builder.toString();
    }

    static {
        char[] ch2 = toKeyChars("");
        char[] ch3 = toKeyChars("");
        STRINGS = (
                new String[]
                        {
                            decode(ch2),
                            decode(ch3)
                        }
            );
    }

    private static char[] toKeyChars(String variable) {
        char ac[];
        int j = (ac = variable.toCharArray()).length;
        if (j < 2) {
            ac[0] = (char) (ac[0] ^ '`');
        }
        return ac;
    }

    private static String decode(char ac[]) {
        int length = ac.length;
        char ac1[] = ac;
        for (int j = 0; j < length; j++) {
            char c2;
            int key;
            c2 = ac1[j];
            switch (j % 5) {
                case 0: // '\0'
                    key = '\030';
                    break;

                case 1: // '\001'
                    key = 'y';
                    break;

                case 2: // '\002'
                    key = '.';
                    break;

                case 3: // '\003'
                    key = '8';
                    break;

                default:
                    key = '`';
                    break;
            }
            ac1[j] = (char)(c2 ^ key);
        }

        return (new String(ac1)).intern();
    }

}
