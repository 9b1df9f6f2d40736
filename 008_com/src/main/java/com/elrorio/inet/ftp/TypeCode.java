package com.elrorio.inet.ftp;

public final class TypeCode {

    public static final TypeCode ONE = new TypeCode("1");
    public static final TypeCode TWO = new TypeCode("2");
    public static final TypeCode DEFAULT = new TypeCode(decodeXor(toXorChars("")));

    public static TypeCode fromCode(String code) {
        if (ONE.code.equals(code)) {
            return ONE;
        }
        else if (TWO.code.equals(code)) {
            return TWO;
        }
        else if (DEFAULT.code.equals(code)) {
            return DEFAULT;
        }
        else {
            return null;
        }
    }

    private final String code;

    private TypeCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !getClass().equals(o.getClass())) {
            return false;
        }

        return code.equals(((TypeCode) o).code);
    }

    public int hashCode() {
        return code.hashCode();
    }

    public String toString() {
        return code;
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
        }
        return chars;
    }

    private static String decodeXor(char[] chars) {            
        for (int length = chars.length, i = 0; length > i; i++) {
            final char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 'f');
                    break;
                case 1:
                    chars[i] = (char) (c ^ '\u0016');
                    break;
                case 2:
                    chars[i] = (char) (c ^ 'c');
                    break;
                case 3:
                    chars[i] = (char) (c ^ 'R');
                    break;
                case 4:
                    chars[i] = (char) (c ^ 'D');
                    break;
            }
        }
        return new String(chars).intern();
    }

}
