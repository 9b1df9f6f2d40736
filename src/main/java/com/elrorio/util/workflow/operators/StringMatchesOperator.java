package com.elrorio.util.workflow.operators;

import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

public final class StringMatchesOperator extends BinaryFunction<Object, Object, Object> {

    private static final String label = decode(toChars(""));

    @Override
    public Object evaluate(Object value, Object pattern) {
        return (value != null && pattern != null) ? (Pattern.compile(pattern.toString()).matcher(value.toString()).matches() ? Boolean.TRUE : Boolean.FALSE) : Boolean.FALSE;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other != null && getClass() == other.getClass()) return true;
        return false;
    }

    @Override
    public String toString() {
        return label;
    }
    private static char[] toChars(String value) {
        char[] tmp;
        if ((tmp = value.toCharArray()).length < 2) tmp[0] ^= 's';
        return tmp;
    }
    // XOR-decodes the label with a rotating five-character key
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= "J\u001bmJs".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
