package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class PathField extends FieldType {

    public final String defaultValue;

    private static final String[] labels = new String[]{decipher(toCharBuffer("")), decipher(toCharBuffer(""))};


    public PathField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public PathField() {
        this("");
    }
    public static int guardFlag = 0;

    @Override
    public String toString() {
        return labels[1] + defaultValue + '\'' + labels[0] + super.toString();
    }

    private static char[] toCharBuffer(String label) {
        char[] buffer = label.toCharArray();

        if(buffer.length < 2) buffer[0] ^= 95;

        return buffer;
    }

    private static String decipher(char[] buffer) {
        for(int i = 0, len = buffer.length; i < len; i++) {
            switch (i%5) {
                case 0:
                    buffer[i] ^= 96;
                    break;
                case 1:
                    buffer[i] ^= 69;
                    break;
                case 2:
                    buffer[i] ^= 13;
                    break;
                case 3:
                    buffer[i] ^= 68;
                    break;
                default:
                    buffer[i] ^= 95;
            }
        }

        return new String(buffer).intern();
    }
}
