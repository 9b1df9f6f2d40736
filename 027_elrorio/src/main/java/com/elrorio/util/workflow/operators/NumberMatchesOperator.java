package com.elrorio.util.workflow.operators;

import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

public final class NumberMatchesOperator extends BinaryFunction<Object,Object,Object> {
	private static final String label = decode(initChars(""));

    @Override
    public Object evaluate(Object leftValue, Object rightValue) {
        return leftValue==null || rightValue==null? Boolean.FALSE :
                Pattern.compile(rightValue.toString()).matcher(leftValue.toString()).matches() ?
                Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] initChars(String s) {
		char[] result = s.toCharArray();
		if (result.length < 2) {
			result[0] ^= 0x33;
		}
		return result;
	}

    private static String decode(char[] b) {
		char d;
		int r;
		for (int i = 0, l = b.length; i < l; i++) {
			d = (char)0;
			r = i % 5;
			if (r == 0) {
				d = (char) 0x4c;
			} else if (r == 1) {
				d = (char) 0x37;
			} else if (r == 2) {
				d = (char) 0x0e;
			} else if (r == 3) {
				d = (char) 0x2c;
			} else {
				d = (char) 0x33;
			}
			b[i] ^= d;
		}
		return new String(b).intern();
	}
}
