/*
 * Describes a field whose value is chosen from a fixed array of string variants, plus a flag
 * saying whether the field may be left unset. The range factory fills that array with the decimal
 * form of each integer from the low bound to the high bound. Each constructor ends in setVariants,
 * so the variants array is never null.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceField implements FieldType {

    private final boolean optional;
    private String[] variants;
    public static int state;

    /**
     * Shorthand for a range choice that is not optional.
     */
    public static ChoiceField createRangeChoice(int lowBound, int highBound) {
        return createRangeChoice(lowBound, highBound, false);
    }

    public static ChoiceField createRangeChoice(int lowBound, int highBound, boolean optional) {
        // Rejects an inverted range; equal bounds pass and give a single variant.
        Assert.isTrue(lowBound <= highBound, rangeErrorMessage);

        List<String> variants = new ArrayList<String>();
        // Inclusive loop: bounds 3 and 5 give "3", "4" and "5". The post-increment adds the
        // current value before moving lowBound on.
        while (lowBound <= highBound) {
            variants.add(String.valueOf(lowBound++));
        }

        return new ChoiceField(variants.toArray(new String[variants.size()]), optional);
    }

    public ChoiceField(String[] variants, boolean optional) {
        setVariants(variants);
        this.optional = optional;
    }

    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    public ChoiceField(boolean optional) {
        this(new String[]{}, optional);
    }

    @SuppressWarnings("ZeroLengthArrayAllocation")
    public ChoiceField() {
        this(new String[]{});
    }

    public String[] getVariants() {
        return variants;
    }

    /**
     * Rejects null but stores the caller's array itself, so later changes to that array show
     * through getVariants.
     */
    public void setVariants(String[] variants) {
        Assert.notNull(variants);
        this.variants = variants;
    }

    public boolean isOptional() {
        return optional;
    }

    /**
     * Built once at class initialization by passing the stored characters through the two helpers
     * below.
     */
    private static final String rangeErrorMessage = xorDecode(
            toXorChars(""));

    /**
     * For arrays shorter than two characters, XORs the first one with the same value the decoder
     * uses as its fifth key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x0F;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5 (index 7 uses
     * the third key), then interns the result.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x71;
                    break;
                case 1:
                    chars[k] ^= 0x29;
                    break;
                case 2:
                    chars[k] ^= 0x5F;
                    break;
                case 3:
                    chars[k] ^= 0x03;
                    break;
                default:
                    chars[k] ^= 0x0F;
            }
        }
        return new String(chars).intern();
    }
}
