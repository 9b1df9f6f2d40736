package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;

public class EmptyMarker extends VisitableMessage<ProbeMessageVisitor> {
    private static final String marker = decodeString(11, decodeChars(""));


    @Override
    public void accept(ProbeMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        return marker;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 81 : (i %
                    7 == 1 ? 17 : (i % 7 == 2 ? 106 : (i %
                    7 == 3 ? 127 : (i % 7 == 4 ? 81 : (i %
                    7 == 5 ? 74 : 100))))))));
        }

        return (new String(decoded)).intern();
    }
}
