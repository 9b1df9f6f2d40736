package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class AuthToken implements Token {

    private String domain;
    private String username;
    private String password;
    public static int sharedCounter = 0;

    public AuthToken(String domain, String username, String password) {

        Assert.isValidString(domain);
        Assert.isValidString(username);
        Assert.notNull(password);

        this.domain = domain;
        this.username = username;
        this.password = password;

        if (sharedCounter != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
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


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AuthToken authToken = (AuthToken)o;

        if (!domain.equals(authToken.domain)) {
            return false;
        }
        if (!username.equals(authToken.username)) {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode() {
        int result;

        result = domain.hashCode();
        result = 29 * result + username.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return strings[0] + getDomain() + strings[1] + getUsername();
    }

    private static final String[] strings = new String[]{
            (AuthToken.decodeString(AuthToken.decodeChars(""))),
            (AuthToken.decodeString(AuthToken.decodeChars(""))),
    };


    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'M' :
                    (i % 5 == 1) ? '#' :
                            (i % 5 == 2) ? 29 :
                                    (i % 5 == 3) ? 127 :
                                            'U';
        }
        return new String(chars).intern();
    }

}
