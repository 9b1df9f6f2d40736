package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public final class CredentialsRequest2 extends AbstractTripleEvent {
    public final static String defaultText;
    public final static byte[] defaultBytes;

    private final byte[] user;
    private final byte[] password;

    private final static String[] decodedStrings;

    public CredentialsRequest2(Connection2 c, byte[] host, byte[] sessionId, byte[] user, byte[] password) {
        super(c, host, sessionId, defaultBytes);
        Assert.notNull(user);
        this.user = user;
        this.password = password;
    }

    public CredentialsRequest2(Connection2 c, String host, String sessionId, String user, String password) {
        this(
            c,
            StringTools.encode(host, decodedStrings[0]),
            StringTools.encode(sessionId, decodedStrings[0]),
            StringTools.encode(user, decodedStrings[0]),
            password != null ? StringTools.encode(password, decodedStrings[0]) : null
        );
    }

    public byte[] getUserBytes() {
        return user;
    }

    public String getUser() {
        return StringTools.decode(user, decodedStrings[0]);
    }

    public byte[] getPasswordBytes() {
        return password;
    }

    public String getPassword() {
        return password != null ? StringTools.decode(password, decodedStrings[0]) : null;
    }

    @Override
    public String getParametersString() {
        return super.getParametersString() + decodedStrings[1] + (password != null ? decodedStrings[2] : "");
    }

    private static char[] toWorkingChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 88;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 126; break;
                case 1 : c ^= 118; break;
                case 2 : c ^= 43; break;
                case 3 : c ^= 57; break;
                default: c ^= 88;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'~','v','+','9','X'}
     */
    static {
        defaultText = decodeToString(toWorkingChars(""));
        decodedStrings = new String[]{
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars("")),
                decodeToString(toWorkingChars(""))
        };
        defaultBytes = StringTools.encode(defaultText, decodedStrings[0]);
    }
}
