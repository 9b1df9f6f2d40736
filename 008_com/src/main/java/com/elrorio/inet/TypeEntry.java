package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;

public class TypeEntry {

    public final int id;
    public final Class type;
    public final DataCodec<AbstractHandlerEvent> codec;
    private static final String[] strings = {decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars(""))};

    public TypeEntry(int id, Class type, DataCodec<AbstractHandlerEvent> codec) {
        this.id = id;
        Assert.notNull(type);
        this.type = type;
        Assert.notNull(codec);
        this.codec = codec;
    }

    public String toString() {
        return strings[2] + this.id + strings[0] + this.type + strings[1] + this.codec + '}';
    }

    // Decodes an obfuscated string constant
     private static char[] decryptChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char first;
            first =

            chars[i];

            {
                first ^= 88;
            }
            chars[i] = first;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int len = chars.length;
        for (int i=0; i<len; i++) {
            char e;
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    e = 'Z';
                    break;

                case 1:
                    e = 'v';
                    break;

                case 2:
                    e = '\t';
                    break;

                case 3:
                    e = 's';
                    break;

                default:
                    e = 'X';
            }

            chars[i] = (char)(c ^ e);
        }

        return (new String(chars)).intern();
    }


}
