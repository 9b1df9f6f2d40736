package com.elrorio.inet;

import com.elrorio.util.StringTools;

public final class CredentialsEvent extends AbstractTripleEvent {
    private static final int[] key = {0x72, 0x1C, 0x75, 0x5B, 0x2A};
    public static final String defaultText;
    public static final byte[] defaultBytes;
    private static final String charset = decodeXor(toKeyChars(""));

    static {
        defaultText = decodeXor(toKeyChars(""));
        defaultBytes = StringTools.encode(defaultText, charset);
    }

    public CredentialsEvent(Connection2 connection, byte[] first, byte[] third) {
        super(connection, first, third, defaultBytes);
    }

    public CredentialsEvent(Connection2 connection, String first, String third) {
        this(connection,
                StringTools.encode(first, charset),
                StringTools.encode(third, charset));
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x2A);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
