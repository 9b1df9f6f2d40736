package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Boolean "or" operator.
 */

@SuppressObfuscation
public final class BooleanOrOperator extends BinaryFunction<Object, Object, Object> {

	private static final String symbol = unmaskToString(toCharArrayMasked(""));

    @Override
    public Object evaluate(Object a0, Object a1) {
        if (a0 == null || a1 == null) {
            return Boolean.FALSE;
        }
        boolean left = (Boolean) a0;
        boolean right = (Boolean) a1;
        boolean result = left || right;
        return result ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return symbol;
    }

	private static char[] toCharArrayMasked(String string) {
		char[] toCharArray = string.toCharArray();
		if (toCharArray.length < 2) {
			toCharArray[0] = (char) (toCharArray[0] ^ 0x33);
		}
		return toCharArray;
	}

	private static String unmaskToString(char[] s) {
		int  define ;
		for (int i = 0, len = s.length; i < (define=len) ; i++) {
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? 'B' : i % 5 == 1 ? '0' : i % 5 == 2 ? '%' : i % 5 == 3 ? '\n' : '3'));
		}
		return new String(s).intern();
	}
}
