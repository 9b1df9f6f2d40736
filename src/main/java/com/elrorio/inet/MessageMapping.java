package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.Serializer;

import java.util.Arrays;

public class MessageMapping
{

    public final Class type;
    public final Serializer<InetConstants> codec;
    public final Class[] payloadTypes;

    private static final String[] lookups = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public MessageMapping(Class type, Serializer<InetConstants> codec, Class... payloadTypes)
    {
        Preconditions.checkNotNull(this.type = type);
        Preconditions.checkNotNull(this.codec = codec);
        Preconditions.checkNotNull(this.payloadTypes = payloadTypes);
    }

    @Override
    public String toString() {
        return lookups[2] + type + lookups[1] + codec + lookups[0] + Arrays.toString(payloadTypes) + '}';

    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(98 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] ccs) {
        for (int i = 0, l = ccs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 98;
                    break;
            }
            ccs[i] = (char) (ccs[i] ^ key);
        }
        return new String(ccs).intern();
    }
}
