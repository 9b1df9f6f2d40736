package com.elrorio;

public class IntHolder {
    private int value;
    private static final String prefix = decodeString(decodeChars(""));

    public IntHolder(int theValue) {
        this.value = theValue;
    }

    public int getValue() {
        return this.value;
    }

    public String toString() {
        return prefix + value;
    }

    private static char[] decodeChars(String lines) {
        char[] cc = lines.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char) (cc[0] ^ 29);
        }
        return cc;
    }

    private static String decodeString(char[] cc) {
        char[] rcc = cc;
        for (int n = 0, l = cc.length; n < l; n++) {
            int k = 0;
            switch (n % 5) {
                case 0:
                    k = 45;
                    break;
                case 1:
                    k = 106;
                    break;
                case 2:
                    k = 12;
                    break;
                case 3:
                    k = 35;
                    break;
                default:
                    k = 29;
            }
            rcc[n] = (char) (rcc[n] ^ k);
        }
        return new String(rcc).intern();
    }
}
