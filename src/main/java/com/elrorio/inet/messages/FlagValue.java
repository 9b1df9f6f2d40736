package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

public class FlagValue extends VisitableMessage<RequestMessageVisitor> {

    public final String name;

    public final boolean enabled;

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int index = -1;
        // the packed string holds length-prefixed chunks
        while (true) {
            index++;
            decoded[count++] = decodeString(116, decodeChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        labels = decoded;
    }

    public FlagValue(String name, boolean enabled) {
        Preconditions.requireNonNull((Object) name);
        this.name = name;
        this.enabled = enabled;
    }


    @Override
    public void accept(RequestMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        return "" + labels[0] + name + '\'' + labels[1] + enabled + '}';
    }

    private static char[] decodeChars(String res) {
        char[] chars = res.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 102;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 109 : (i %
                    7 == 1 ? 2 : (i % 7 == 2 ? 41 : (i %
                    7 == 3 ? 93 : (i % 7 == 4 ? 54 : (i %
                    7 == 5 ? 7 : 102))))))));
        }

        return (new String(decoded)).intern();
    }
}
