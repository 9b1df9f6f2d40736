package com.elrorio.inet.ftp;

public final class TypeCode {

    public static final TypeCode FIRST =
            new TypeCode("1");

    public static final TypeCode SECOND =
            new TypeCode("2");

    public static final TypeCode THIRD =
            new TypeCode(decode(toChars("")));

    public static TypeCode fromValue(String value) {
        if (FIRST.value.equals(value)) return FIRST;
        if (SECOND.value.equals(value)) return SECOND;
        if (THIRD.value.equals(value)) return THIRD;
        return null;
    }

    private final String value;

    private TypeCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || !getClass().equals(obj.getClass())) return false;
        TypeCode code = (TypeCode) obj;
        return value.equals(code.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char []chars)
    {
        int index = 0;
        int length = chars.length;

        loop:
        while (true) {
            if (length <= index) break loop;

            chars[index] = (char)(chars[index] ^
                                   new char[] { '\036', ']', '\026', 'E', '*' }[index % 5]);
            index += 1;
        }
        return new String(chars).intern();
    }

    private static char []toChars(String string)
    {
        char []chars = string.toCharArray();

        if (2 <= chars.length) return chars;
        chars[0] = (char)(chars[0] ^ 0x2A);

        return chars;
    }
}
