package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import java.util.Arrays;

public class ClassBinding {

    @SuppressWarnings ("PublicField")
    public final Class type;

    public final ReadWriter<SharedState> codec;

    public final Class[] subtypes;

    public ClassBinding(Class type, ReadWriter<SharedState> codec, Class... subtypes) {
        Preconditions2.checkNotNull(type);
        this.type = type;
        Preconditions2.checkNotNull(codec);
        this.codec = codec;
        Preconditions2.checkNotNull(subtypes);
        this.subtypes = subtypes;
    }

    @Override
    public String toString() {
        return strings[2] + type + strings[0] + codec + strings[1] + Arrays.toString(subtypes) + '}';
    }


    private static String decodeChars(char[] encoded) {
        char[] decoded = encoded;
        for (int charOffset = 0, length = decoded.length; length > charOffset; charOffset++) {
            @SuppressWarnings ("UnnecessaryBoxing")
            Integer charShift = 0x7b;
            switch (charOffset % 5) {
                case 0:
                    charShift = 0x7b;
                    break;
                case 1:
                    charShift = 0x4e;
                    break;
                case 2:
                    charShift = 0x78;
                    break;
                case 3:
                    charShift = 0x03;
                    break;
                default:
                    charShift = 0x003f;
                    break;
            }
            decoded[charOffset] = (char) (decoded[charOffset] ^ charShift);
        }
        return new String(decoded).intern();
    }

    private static final String[] strings = {
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer("")),
            decodeChars(toCharBuffer(""))
    };

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 0x003f);
        }
        return chars;
    }

}
