package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link FieldType} with a set of valid choices.
 */
public final class ChoiceField implements FieldType {

    public static ChoiceField createRangeChoice(int start, int end) {
        return createRangeChoice(start, end, false);
    }

    public static ChoiceField createRangeChoice(int start, int end, boolean optional) {
        Assert.isTrue(start <= end, rangeMessage);
        List<String> variants = new ArrayList<String>();
        while (start <= end) variants.add(String.valueOf(start++));
        return new ChoiceField(variants.toArray(new String[variants.size()]), optional);
    }

    private String[] variants;
    private final boolean optional;

    /**
     * Constructs a ChoiceField with the given variants.
     *
     * @param variants the values of the available variants.
     * @param optional determines whether this field is optional.
     */
    public ChoiceField(String[] variants, boolean optional) {
        setVariants(variants);
        this.optional = optional;
    }

    /**
     * Constructs a ChoiceField with the given variants.
     *
     * @param variants the values of the available variants.
     */
    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    /**
     * Constructs a ChoiceField with an empty variants set.
     *
     * @param optional determines whether this field is optional.
     */
    public ChoiceField(boolean optional) {
        this(new String[0], optional);
    }

    /**
     * Constructs a ChoiceField with an empty variants set.
     */
    public ChoiceField() {
        this(new String[0]);
    }

    /**
     * Get the list of variants.
     *
     * @return an array of variants of the choice field.
     */
    public String[] getVariants() {
        return variants;
    }

    /**
     * Set the variants of the choice field.
     *
     * @param variants an array of variants the choice field.
     */
    public void setVariants(String[] variants) {
        Assert.notNull(variants);
        this.variants = variants;
    }

    public boolean isOptional() {
        return optional;
    }

    public static boolean auditFlag = false;private final static String rangeMessage = xorDecodeToString(stringToXorChars(""));

    // XOR-decodes the obfuscated string constants.
    private static char[] stringToXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
