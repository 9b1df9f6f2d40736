package com.elrorio.util.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.functor.UnaryFunction;

/**
 * Null expression.
 */
@ApplicationMarker
public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {

    private static final String STRING = decode("");

    @Override
    public Object evaluate(ExpressionContext ctx) {
        return null;
    }

    /**
     * Get a string representation of this null
     * expression.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        return STRING;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
