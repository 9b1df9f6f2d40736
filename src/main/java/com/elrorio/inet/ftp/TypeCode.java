package com.elrorio.inet.ftp;

public final class TypeCode {

    public static final TypeCode CODE_1 = new TypeCode("1");

    public static final TypeCode CODE_2 = new TypeCode("2");

    public static final TypeCode TYPE_OTHER = new TypeCode(decode(toCharBuffer("")));

    public static TypeCode fromValue(String value) {
        if (CODE_1.value.equals(value)) {
            return CODE_1;
        } else if (CODE_2.value.equals(value)) {
            return CODE_2;
        } else if (TYPE_OTHER.value.equals(value)) {
            return TYPE_OTHER;
        }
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TypeCode typeCode = (TypeCode) o;
        return value.equals(typeCode.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }

    // Restores the stored string constant.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
