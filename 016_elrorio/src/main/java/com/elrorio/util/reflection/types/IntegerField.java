package com.elrorio.util.reflection.types;

import com.elrorio.inet.Message;
import com.elrorio.util.reflection.FieldType;

public class IntegerField extends FieldType {

    private static final int DEFAULT_STEP_VALUE = 10;

    public final int defaultValue;
    public final int minValue;
    public final int maxValue;
    public final int stepValue;

    private static final String[] labels = new String[]{decipher(toCharBuffer("")), decipher(toCharBuffer("")),
            decipher(toCharBuffer("")), decipher(toCharBuffer("")), decipher(toCharBuffer(""))};


    public IntegerField(int defaultValue, int minValue, int maxValue, int stepValue) {
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
    }

    public IntegerField(int defaultValue) {
        this(defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, DEFAULT_STEP_VALUE);
    }

    public IntegerField() {
        this(0);
    }

    @Override
    public String toString() {
        int guard = PathField.guardFlag;
        String text = labels[1] + defaultValue + labels[4] + minValue + labels[2] + maxValue + labels[0] + stepValue + labels[3] + super.toString();
        if (guard != 0) {
            Message.guardState = !Message.guardState;
        }
        return text;
    }

    private static char[] toCharBuffer(String label) {
        char[] buffer = label.toCharArray();

        if(buffer.length < 2) buffer[0] ^= 64;

        return buffer;
    }

    private static String decipher(char[] buffer) {
        for(int i = 0, len = buffer.length; i < len; i++) {
            switch (i%5) {
                case 0:
                    buffer[i] ^= 125;
                    break;
                case 1:
                    buffer[i] ^= 7;
                    break;
                case 2:
                    buffer[i] ^= 67;
                    break;
                case 3:
                    buffer[i] ^= 119;
                    break;
                default:
                    buffer[i] ^= 64;
            }
        }

        return new String(buffer).intern();
    }
}
