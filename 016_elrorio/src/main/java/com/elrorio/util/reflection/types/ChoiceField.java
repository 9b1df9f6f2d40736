package com.elrorio.util.reflection.types;

import com.elrorio.inet.Message;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.reflection.FieldType;

import java.util.List;

public class ChoiceField extends FieldType {

    public final String[] variants;
    public final boolean optional;

    private static final String[] labels = new String[]{decipher(toCharBuffer("")), decipher(toCharBuffer("")),
            decipher(toCharBuffer("")), decipher(toCharBuffer(""))};


    public static ChoiceField createRangeChoice(int from, int to) {
        return createRangeChoice(from, to, false);
    }

    public static ChoiceField createRangeChoice(int from, int to, boolean optional) {
        int guard = PathField.guardFlag;
        Assert.lessOrEqual(from, to, labels[3]);
        List<String> values = CollectionTools.newList();

        while (from <= to) {
            values.add(String.valueOf(from++));
            if (guard != 0) {
                break;
            }
        }

        ChoiceField field = new ChoiceField(values.toArray(new String[values.size()]), optional);
        if (Message.guardState) {
            guard++;
            PathField.guardFlag = guard;
        }
        return field;
    }

    public ChoiceField(String[] variants, boolean optional) {
        this.variants = variants;
        this.optional = optional;
    }

    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    public ChoiceField(boolean optional) {
        this(new String[0], optional);
    }

    @Override
    public String toString() {
        return labels[2] + ArrayTools.toString(variants) + labels[1] + optional + labels[0] + super.toString();
    }

    private static char[] toCharBuffer(String label) {
        char[] buffer = label.toCharArray();

        if(buffer.length < 2) buffer[0] ^= 38;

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
                    buffer[i] ^= 41;
                    break;
                case 3:
                    buffer[i] ^= 62;
                    break;
                default:
                    buffer[i] ^= 38;
            }
        }

        return new String(buffer).intern();
    }
}
