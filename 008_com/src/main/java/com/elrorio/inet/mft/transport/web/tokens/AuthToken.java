package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

/**
 * Encapsulates access information for the runtime environment.
 */
public class AuthToken implements Token {

    /** Tokens' strings. */
    //@off
    private static final String[] tokenStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
        };
    //@on

    public static boolean enabledFlag = false;

    private String domain;

    private String username;

    private String password;

    /**
     * Creates a new auth token.
     *
     * @param domain the issue domain.
     * @param username the login name of the issuer.
     * @param password the login password of the the issuer.
     */
    public AuthToken(String domain, String username, String password) {
        Assert.isValidString(domain);
        Assert.isValidString(username);
        Assert.notNull(password);
        this.domain = domain;
        this.username = username;
        this.password = password;
    }

    /**
     * Returns the issue domain.
     *
     * @return issue domain.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returns the username.
     *
     * @return username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns the issuer's password.
     *
     * @return password.
     */
    public String getPassword() {
        return password;
    }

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

    public int hashCode() {

        int result;
        result = domain.hashCode();
        result = 29 * result + username.hashCode();
        return result;

    }

    /**
     * Returns the string representation (not including the password) of the token.
     *
     * @return domain and username of the token.
     */
    public String toString() {
        return tokenStrings[1] + getDomain() + tokenStrings[0] + getUsername();
    }

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x7e);
        }
        return result;
    }

    private static String decodeString(char[] encoded) {
        char[] result = encoded;
        byte[] keys = { 66, 46, 21, 79, 126 };
        for (int i = 0, n = result.length; i < n; i++) {
            result[i] = (char)(result[i] ^ keys[i % keys.length]);
        }
        return new String(result).intern();
    }

}
