package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;

@SuppressObfuscation
public final class NullExpression extends UnaryFunction<ExpressionContext, Object> {

    //region Evaluation
    @Override
    public Object evaluate(ExpressionContext context) {
        return null;
    }

    @Override
    public String toString() {
        return NullExpression.nullText;
    }
    //endregion


    //region Utility Functions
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
            chars[0] ^= 0x19;
        }

        return chars;
    }
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        33, 81, 90, 16, 25
    };

    private static final String nullText = unscramble(prepareChars(""));
    //endregion
}
