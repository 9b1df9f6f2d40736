package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

@Keep
public class NotContainOperator extends BinaryFunction<Object, Object, Object> {



    private static final String operatorSymbol;

    static {
        // XOR-decoded symbol; the key repeats every five characters
        int[] key = {20, 22, 105, 34, 34};
        char[] chars = "55".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        operatorSymbol = new String(chars).intern();
    }

    @Override
    public Object evaluate(final Object p1, final Object p2) {
        if (p1 != null && p2 != null) {
            return p1.toString().indexOf(p2.toString()) < 0 ? Boolean.TRUE : Boolean.FALSE;
        }
        return Boolean.FALSE;
    }


    @Override
    public boolean equals(final Object arg) {
        if (this == arg) {return true;}
        if (arg == null || getClass() != arg.getClass()) {return false;}

        return true;
    }

    @Override
    public String toString() {
        return operatorSymbol;
    }
}
