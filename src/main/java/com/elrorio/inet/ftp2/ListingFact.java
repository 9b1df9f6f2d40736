package com.elrorio.inet.ftp2;

import com.elrorio.util.Assert;

/**
 * <p>Represents a MLST fact.</p>
 */
public final class ListingFact {

    public static final ListingFact FILE_TYPE =
            new ListingFact(decode(toChars("")));
    public static final ListingFact DIR_TYPE =
            new ListingFact(decode(toChars("")));
    public static final ListingFact CDIR_TYPE =
            new ListingFact(decode(toChars("")));
    public static final ListingFact PDIR_TYPE =
            new ListingFact(decode(toChars("")));

    private String key;
    private String value;

    /**
     * Creates a MLST fact using the specified key/value pair.
     *
     * @param key   a String representing a MLST fact key, may be empty
     * @param value a String representing a MLST fact value
     */
    public ListingFact(String key, String value) {
        Assert.notNull(key);
        Assert.isValidString(value);
        this.key = key;
        this.value = value;
    }

    /**
     * Creates a MLST fact with an empty key. This is of particular use
     * when the fact's value is all that is required.
     */
    private ListingFact(String value) {
        this("", value);
    }

    /**
     * Returns the key for this MLST fact. May be empty.
     *
     * @return String key value portion of fact
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the value associated with the key for this MLST fact.
     *
     * @return String value portion of the fact.
     */
    public String getValue() {
        return value;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 3 :
                    i % 5 == 1 ? 48 :
                            i % 5 == 2 ? 11 :
                                    i % 5 == 3 ? 16 :
                                            65;
        }
        return new String(chars).intern();
    }
}
