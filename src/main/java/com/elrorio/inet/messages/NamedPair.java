package com.elrorio.inet.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

public class NamedPair extends VisitableMessage<StatusMessageVisitor> {

    public final String key;

    public final String value;

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int index = -1;
        // the packed string holds length-prefixed chunks
        while (true) {
            index++;
            decoded[count++] = decodeString(78, decodeChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        labels = decoded;
    }

    public NamedPair(String key, String value) {
        Preconditions.requireNonNull((Object) key);
        this.key = key;
        Preconditions.requireNonNull((Object) value);
        this.value = value;
    }


    @Override
    public void accept(StatusMessageVisitor visitor, MessageConnection<GlobalState> connection) {
        visitor.visit(this, connection);
    }


    @Override
    public String toString() {
        return "" + labels[1] + key + '\'' + labels[0] + value + '\'' + '}';
    }

    private static char[] decodeChars(String res) {
        char[] chars = res.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        char[] decoded = chars;

        for(int i = 0; i < decoded.length; ++i) {
            decoded[i] = (char)(decoded[i] ^ (key ^ (i % 7 == 0 ? 48 : (i %
                    7 == 1 ? 102 : (i % 7 == 2 ? 25 : (i %
                    7 == 3 ? 82 : (i % 7 == 4 ? 103 : (i %
                    7 == 5 ? 38 : 44))))))));
        }

        return (new String(decoded)).intern();
    }
}
