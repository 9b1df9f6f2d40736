package com.elrorio.inet.listing;

import com.elrorio.util.Assert;

public final class MlsxType {
    public static final MlsxType unknownType = new MlsxType(xorDecode(toXorChars("")));
    public static final MlsxType dirType = new MlsxType(xorDecode(toXorChars("")));
    public static final MlsxType cdirType = new MlsxType(xorDecode(toXorChars("")));
    public static final MlsxType pdirType = new MlsxType(xorDecode(toXorChars("")));

    private String name;
    private String value;

    public MlsxType(String name, String value) {
        Assert.notNull(name);
        Assert.isValidString(value);
        this.name = name;
        this.value = value;
    }

    private MlsxType(String value) {
        this("", value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 78);
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        for (int l = chars.length; i<l; i++) {
            chars[i] =
                    (char) (chars[i] ^
                            ( (i%5 == 0)?80:
                                    (i%5 == 1)?60:
                                            (i%5 == 2)?55:
                                                    (i%5 == 3)?37:78));
        }
        return new String(chars).intern();
    }
}
