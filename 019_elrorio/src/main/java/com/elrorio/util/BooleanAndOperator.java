package com.elrorio.util;

@Internal
public final class BooleanAndOperator extends BinaryOperator<Object, Object, Object> {

    private static final String symbol;

    static {
        char[] ch = "".toCharArray();
        int idx = 0;
        do {
            int base;
            switch (idx % 7) {
                case 0:
                    base = 117;
                    break;
                case 1:
                    base = 57;
                    break;
                case 2:
                    base = 99;
                    break;
                case 3:
                    base = 79;
                    break;
                case 4:
                    base = 52;
                    break;
                case 5:
                    base = 92;
                    break;
                default:
                    base = 40;
                    break;
            }
            ch[idx] = (char) (ch[idx] ^ (106 ^ base));
            idx++;
        } while (idx < ch.length);
        symbol = new String(ch).intern();
    }

    @Override
    public Object evaluate(Object left, Object right) {
        if (left == null || right == null) {
            return Boolean.FALSE;
        } else {
            boolean leftBool = (Boolean) left;
            boolean rightBool = (Boolean) right;

            return leftBool && rightBool ? Boolean.TRUE : Boolean.FALSE;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
