package com.elrorio.inet;

import com.elrorio.util.Assert;

public final class EntityTag {
    public static final EntityTag FIRST = new EntityTag(
        decode(toChars("")));
    public static final EntityTag SECOND = new EntityTag(
        decode(toChars("")));
    public static final EntityTag THIRD = new EntityTag(
        decode(toChars("")));
    public static final EntityTag FOURTH = new EntityTag(
        decode(toChars("")));

    private String prefix;
    private String value;

    public EntityTag(String sPrefix, String sValue) {
        Assert.notNull(sPrefix);
        Assert.isValidString(sValue);
        prefix = sPrefix;
        value = sValue;
    }

    private EntityTag(String sValue) {
        this("", sValue);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getValue() {
        return value;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
