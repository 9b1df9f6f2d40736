package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

@SuppressObfuscation
public final class StringNotMatchOperator extends BinaryFunction<Object,Object,Object> {
	private static final String description = decode(seedChars(""));
	private static final int[] KEYS = {81, 50, 10, 68, 40};

    @Override
    public Object evaluate(Object val1, Object val2) {
        if (val1 == null || val2 == null) {
            return Boolean.FALSE;
        }
        return !Pattern.compile(val2.toString()).matcher(val1.toString()).matches()
                ? Boolean.TRUE : Boolean.FALSE;
    }


    @Override
    public boolean equals(Object object) {
        return this == object || object != null && getClass() == object.getClass();
    }

    @Override
    public String toString() {
        return description;
    }

	private static char[] seedChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] = (char) (chars[0] ^ 0x28);
		return chars;
	}

	// XORs each char with a repeating key to restore the encoded text
	private static String decode(char[] chars) {
		for (int i = 0, total = chars.length; i < total; i++) {
			chars[i] = (char) (chars[i] ^ KEYS[i % KEYS.length]);
		}

		return new String(chars).intern();
	}
}
