package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.reflection.FieldType;

import java.util.List;

/**
 * Field accepting one of the variants.
 */
public final class ChoiceField implements FieldType {

    private String[] variants;
    private final boolean optional;

    public static ChoiceField createRangeChoice(int min, int max) {
        return createRangeChoice(min, max, false);
    }

    public static ChoiceField createRangeChoice(int min, int max, boolean optional) {
        Assert.lessOrEqual(min, max, rangeMessage);
        List variants = CollectionTools.newList();
        for (int i = min; i <= max; i++) {
            variants.add(String.valueOf(i));
        }
        return new ChoiceField((String[]) variants.toArray(new String[variants.size()]), optional);
    }

    public ChoiceField(String[] variants, boolean optional) {
        setVariants(variants);
        this.optional = optional;
    }

    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    public ChoiceField(boolean optional) {
        this(new String[0], optional);
    }

    public ChoiceField() {
        this(new String[0]);
    }

    public String[] getVariants() {
        return variants;
    }

    public void setVariants(String[] variants) {
        Assert.notNull(variants);
        this.variants = variants;
    }

    public boolean isOptional() {
        return optional;
    }

    private static final String rangeMessage = decodeString(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2f);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            char c = chars[i];
            c ^= (i % 5 == 4 ? 47 : (i % 5 == 0 ? 21 : ( i % 5 == 1 ? 41 : ( i % 5 == 2 ? 78 : ( i % 5 == 3 ? 112 : 47)))));
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
