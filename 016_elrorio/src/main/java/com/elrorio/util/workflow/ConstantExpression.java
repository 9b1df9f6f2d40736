package com.elrorio.util.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public class ConstantExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Variables
    private Object value;
    //endregion


    //region Instance creation
    public ConstantExpression(Object value) {
        this.setValue(value);
    }

    public ConstantExpression() {
        this(new Object());
    }
    //endregion


    //region Properties
    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        Assert.notNull(value);
        this.value = value;
    }
    //endregion


    //region Evaluation
    @Override
    public Object evaluate(ExpressionContext context) {
        return this.value;
    }

    @Override
    public String toString() {
        return (this.value instanceof String)
                ? "" + this.value + ""
                : ((this.value == null)
                    ? ConstantExpression.nullLabel
                    : this.value.toString());
    }
    //endregion


    //region Utility Methods
    // XORs each character with a rotating five-value key
    private static String unscramble(char[] characters) {
        for (int i = 0, end = characters.length; end > i; ++i) {
            characters[i] ^= scrambleChars[i % 5];
        }

        return new String(characters).intern();
    }

    private static char[] prepareChars(String characterList) {
        char[] chars = characterList.toCharArray();

        if (2 > chars.length) {
            chars[0] ^= 0x6D;
        }

        return chars;
    }
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        65, 47, 33, 82, 109
    };

    private static final String nullLabel = unscramble(prepareChars(""));
    //endregion
}
