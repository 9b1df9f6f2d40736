package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;

public class ProtocolEntry {
    public final int id;
    public final Class type;
    public final ReadWriter<Message2> codec;
    public static boolean debug;

    public ProtocolEntry(int id, Class type, ReadWriter<Message2> codec) {
        this.id = id;
        Preconditions2.checkNotNull(type);
        this.type = type;
        Preconditions2.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return strings[2]
                + id
                + strings[0]
                + type
                + strings[1]
                + codec
                + '}';
    }

    private static final String[] strings = {
    decodeText(decodeKey("")), decodeText(decodeKey("")), decodeText(decodeKey(""))
    };

    private static char[] decodeKey(String string) {
        char[] valueChars = string.toCharArray();
        if (valueChars.length < 2) {
            valueChars[0] ^= 89;
        }
        return valueChars;
    }

    private static String decodeText(char[] valueChars) {
        for (int idx = 0, len = valueChars.length; len > idx; ++idx) {
            valueChars[idx] ^= ((idx % 5) == 0) ? 127 :
                ((idx % 5) == 1) ? 78 :
                ((idx % 5) == 2) ? 9 :
                ((idx % 5) == 3) ? 52 :
                89;

        }
        return new String(valueChars).intern();
    }
}
