package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;

public class TypeBinding {

    public final int id;
    public final Class type;
    public final ReadWriter<Message2> codec;

    public TypeBinding(int id, Class type, ReadWriter<Message2> codec) {
        this.id = id;
        Preconditions2.checkNotNull(type);
        this.type = type;
        Preconditions2.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(id);
        sb.append(strings[2]);
        sb.append(type);
        sb.append(strings[1]);
        sb.append(codec);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = {
        xorDecode(xorChars(""))
        ,xorDecode(xorChars(""))
        ,xorDecode(xorChars(""))
    };

    private static char[] xorChars(String str) {
        char[] key = str.toCharArray();
        int length = key.length;
        if(length < 2) key[0] ^= 0x3d;
        return key;
    }

    private static String xorDecode(char[] encodedStr) {
        int howMany = encodedStr.length;
        int step = 0;
        while (howMany > step) {
            char encodedChar = encodedStr[step];
            int decodeMask;
            switch (step % 5) {
                case 0:
                    decodeMask = 55;
                    break;
                case 1:
                    decodeMask = 74;
                    break;
                case 2:
                    decodeMask = 87;
                    break;
                case 3:
                    decodeMask = 107;
                    break;
                default:
                    decodeMask = 61;
                    break;
            }
            encodedChar = (char) (encodedChar ^ decodeMask);
            encodedStr[step] = encodedChar;

            step += 1;
            howMany = encodedStr.length;
        }
        return (new String(encodedStr)).intern();
    }

}
