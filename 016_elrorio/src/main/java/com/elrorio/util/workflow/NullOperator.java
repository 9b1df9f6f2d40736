package com.elrorio.util.workflow;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NullOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(Object o, Object o2) {
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && this.getClass() == obj.getClass());
    }

    @Override
    public String toString() {
        return NullOperator.nullText;
    }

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
            chars[0] ^= 0x6F;
        }

        return chars;
    }
    //endregion


    //region Constants
    private static final char[] scrambleChars = new char[]{
        115, 16, 74, 43, 111
    };

    private static final String nullText = NullOperator.unscramble(NullOperator.prepareChars(""));
    //endregion
}
