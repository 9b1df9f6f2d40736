package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.Serializer;

import java.util.Arrays;

public class TypeBinding {

    public final Class type;

    public final Serializer<Defaults> codec;

    public final Class[] argTypes;

    public static int counter;

    public TypeBinding(Class type, Serializer<Defaults> codec, Class... argTypes) {
        Preconditions.checkNotNull(type);
        this.type = type;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
        Preconditions.checkNotNull(argTypes);
        this.argTypes = argTypes;
    }

    @Override
    public String toString() {
        return strings[0] +
                type +
                strings[2] +
                codec +
                strings[1] +
                Arrays.toString(argTypes) +
                '}';
    }
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
            case 0:
                key = 98;
                break;

            case 1:
                key = 88;
                break;

            case 2:
                key = 46;
                break;

            case 3:
                key = 49;
                break;

            default:
                key = 25;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
