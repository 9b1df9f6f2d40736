package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * null operator ( always <code>null</code> result )
 */
@SuppressObfuscation
public final class NullOperator extends BinaryFunction<Object, Object, Object> {

    /**
     * return <code>null</code> result
     *
     * @param left
     * @param right
     * @return null
     */
    @Override
    public Object evaluate(Object left, Object right) {
        return null;
    }

    /**
     * equals ( any two instances are equal )
     *
     * @param obj
     * @return <code>true</code> if compare object is null operator
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return true;
    }

    /**
     * to string
     *
     * @return string
     */
    @Override
    public String toString() {
        return decodeText;
    }

    private static final String decodeText = decodeString(xorChars(""));

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 107;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, len = chars.length;
        for (; len > i; ) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = (int) 85L;
                    break;
                case 1:
                    key = (int) 76L;
                    break;
                case 2:
                    key = (int) 20L;
                    break;
                case 3:
                    key = (int) 30L;
                    break;
                default:
                    key = (int) 107L;
            }

            chars[i] ^= key;
            i++;
        }

        return new String(chars).intern();
    }
}
