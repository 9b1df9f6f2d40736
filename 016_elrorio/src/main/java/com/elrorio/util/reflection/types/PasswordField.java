package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public class PasswordField extends FieldType {

    public final String defaultValue;

    private static final String[] labels = new String[]{decipher(toCharBuffer("")), decipher(toCharBuffer(""))};


    public PasswordField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public PasswordField() {
        this("");
    }

    @Override
    public String toString() {
        return labels[0] + defaultValue + '\'' + labels[1] + super.toString();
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
                    buffer[i] ^= 61;
                    break;
                case 1:
                    buffer[i] ^= 3;
                    break;
                case 2:
                    buffer[i] ^= 36;
                    break;
                case 3:
                    buffer[i] ^= 96;
                    break;
                default:
                    buffer[i] ^= 9;
            }
        }

        return new String(buffer).intern();
    }
}
