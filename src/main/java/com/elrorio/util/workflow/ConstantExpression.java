package com.elrorio.util.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;

/**
 * A constant expression.
 */
@ApplicationMarker
public class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {

    private Object value;
    private static final String STRING = decode("");

    /**
     * Constructs a {@code ConstantExpression} with
     * the specified value.
     *
     * @param value the value
     */
    public ConstantExpression(Object value) {
        setValue(value);
    }

    /**
     * Constructs an empty {@code ConstantExpression}.
     *
     * @see #setValue(Object)
     */
    public ConstantExpression() {
        this(new Object());
    }

    /**
     * Get the value.
     *
     * @return the value
     */
    public Object getValue() {
        return value;
    }

    /**
     * Set the value to the specified value.
     *
     * @param value the value
     */
    public void setValue(Object value) {
        Assert.notNull(value);
        this.value = value;
    }

    /**
     * Evaluate this constant expression against the
     * specified context.
     *
     * @param ctx the context
     * @return the value
     */
    @Override
    public Object evaluate(ExpressionContext ctx) {
        return value;
    }

    /**
     * Get a string representation of this constant
     * expression.
     *
     * @return a string representation
     */
    @Override
    public String toString() {
        if (value instanceof String) {
            return new StringBuilder().append(value).append("").toString();
        }
        return value != null ? value.toString() : STRING;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 9;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
