package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class AuthToken implements Token {
    private String domain;
    private String username;
    private String password;

    public static int instanceCount;
    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    public AuthToken(String domain, String username, String password) {
        int count = instanceCount;

        Assert.isValidString(domain);
        Assert.isValidString(username);
        Assert.notNull(password);

        this.domain = domain;
        this.username = username;
        this.password = password;

        if (count != 0)
            AbstractEvent.counter++;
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

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        AuthToken test = (AuthToken)obj;
        return domain.equals(test.domain) && username.equals(test.username);
    }

    public int hashCode() {
        return 29 * domain.hashCode() + username.hashCode();
    }

    public String toString() {
        return strings[0] + getDomain() + strings[1] + getUsername();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
