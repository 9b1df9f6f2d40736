package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public class MarkerValue extends VisitableMessage<CloseMessageVisitor> {
    private static final String marker = decodeString(102, decodeChars(""));


    @Override
    public void accept(CloseMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        return marker;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 16 : (i %
                    7 == 1 ? 21 : (i % 7 == 2 ? 61 : (i %
                    7 == 3 ? 110 : (i % 7 == 4 ? 45 : (i %
                    7 == 5 ? 17 : 41))))))));
        }

        return (new String(decoded)).intern();
    }
}
