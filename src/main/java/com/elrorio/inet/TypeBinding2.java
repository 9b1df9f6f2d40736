package com.elrorio.inet;

import java.util.Arrays;

import com.elrorio.Checks;
import com.elrorio.ReadWriter;

public class TypeBinding2 {
    public final Class type;
    public final ReadWriter<GlobalCounter> codec;
    public final Class[] parameters;
    public static boolean verbose;

    public TypeBinding2(Class type, ReadWriter<GlobalCounter> codec, Class... parameters) {
        Checks.notNull(type);
        this.type = type;
        Checks.notNull(codec);
        this.codec = codec;
        Checks.notNull(parameters);
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return labels[0] + this.type + labels[1] + this.codec + labels[2] + Arrays.toString(this.parameters) + '}';
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 21);
        }

        return chars;
    }

    private static String fromXorChars(char[] source) {
        int length = source.length;
        char[] chars = source;

        for (int index = 0; (length = length) > index; ++index) {
            char[] target = chars;
            int position = index;
            char current = chars[index];
            short key;
            switch (index % 5) {
                case 0 -> key = 118;
                case 1 -> key = 108;
                case 2 -> key = 28;
                case 3 -> key = 72;
                case 4 -> key = 21;
                default -> key = 21;
            }

            target[position] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    private static final String[] labels = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
}
