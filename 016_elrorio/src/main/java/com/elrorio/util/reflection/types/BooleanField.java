package com.elrorio.util.reflection.types;

import com.elrorio.util.reflection.FieldType;

public class BooleanField extends FieldType {

    public final boolean defaultValue;

    private static final String[] labels = new String[]{decipher(toCharBuffer("")), decipher(toCharBuffer(""))};


    public BooleanField(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public BooleanField() {
        this(false);
    }

    @Override
    public String toString() {
        return labels[1] + defaultValue + labels[0] + super.toString();
    }

    private static char[] toCharBuffer(String label) {
        char[] buffer = label.toCharArray();

        if(buffer.length < 2) buffer[0] ^= 9;

        return buffer;
    }

    private static String decipher(char[] buffer) {
        for(int i = 0, len = buffer.length; i < len; i++) {
            switch (i%5) {
                case 0:
                    buffer[i] ^= 23;
                    break;
                case 1:
                    buffer[i] ^= 110;
                    break;
                case 2:
                    buffer[i] ^= 98;
                    break;
                case 3:
                    buffer[i] ^= 124;
                    break;
                default:
                    buffer[i] ^= 9;
            }
        }

        return new String(buffer).intern();
    }
}
