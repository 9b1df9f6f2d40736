package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice field that holds a set of string variants to choose from.
 */
public final class ChoiceField implements FieldType {
    /**
     * Construct a choice field that represents a numeric range.
     *
     * @param min the minimum value of the range.
     * @param max the maximum value of the range.
     * @return a choice field populated with all the possible values of the given range.
     */
    public static ChoiceField createRangeChoice(int min, int max) {
        return createRangeChoice(min, max, false);
    }

    /**
     * Construct a choice field that represents a numeric range.
     *
     * @param min the minimum value of the range.
     * @param max the maximum value of the range.
     * @param optional boolean flag indicating whether field is optional.
     * @return a choice field populated with all the possible values of the given range.
     */
    public static ChoiceField createRangeChoice(int min, int max, boolean optional) {
        Assert.isTrue(min <= max, emptyMessage);

        List range = new ArrayList();
        while(min <= max) {
            range.add(String.valueOf(min++));
        }

        return new ChoiceField((String[])range.toArray(new String[range.size()]), optional);
    }

    /**
     * Creates a choice field that takes a possible values from specified array.
     *
     * @param variants field values to choose from.
     * @param optional boolean flag indicating whether field is optional
     */
    public ChoiceField(String[] variants, boolean optional) {
        setVariants(variants);
        this.optional = optional;
    }

    /**
     * Creates a mandatory choice field that takes a possible values from specified array.
     *
     * @param variants mandatory field values to choose from.
     */
    public ChoiceField(String[] variants) {
        this(variants, false);
    }

    /**
     * Creates an empty choice field that has specified optionality setting.
     *
     * @param optional boolean flag indicating whether field is optional
     */
    public ChoiceField(boolean optional) {
        this(new String[0], optional);
    }

    /**
     * Creates an empty mandatory choice field.
     */
    public ChoiceField() {
        this(new String[0]);
    }

    /**
     * Getter for field variants collection.
     *
     * @return field data variants.
     */
    public String[] getVariants() {
        return variants;
    }

    /**
     * Allows changing field data variants collection.
     *
     * @param variants array of data variants.
     */
    public void setVariants(String[] variants) {
        Assert.notNull(variants);
        this.variants = variants;
    }

    /**
     * Getter for optionality flag.
     *
     * @return boolean flag.
     */
    public boolean isOptional() {
        return optional;
    }

    //properties
    private String[] variants;
    private final boolean optional;

    //properties
    public static int instanceCount = 0;
    private static final String emptyMessage;
    static {
        emptyMessage = decodeString(toXorChars(""));
    }
    private static char[] toXorChars(String key){
        char[] chars = key.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decodeString(char[] chunk){
        for(int u = 0, l = chunk.length; u < l; u++){
            int key;
            switch(u % 5){
                case 0:
                    key = 0x1A;
                    break;
                case 1:
                    key = 0x2A;
                    break;
                case 2:
                    key = 0x38;
                    break;
                case 3:
                    key = 0x1B;
                    break;
                default:
                    key = 0x56;
            }
            chunk[u] ^= key;
        }
        return new String(chunk).intern();
    }
}
