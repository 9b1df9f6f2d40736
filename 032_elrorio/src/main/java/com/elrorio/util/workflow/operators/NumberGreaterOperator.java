package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

@Keep
public final class NumberGreaterOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(final Object p1, final Object p2) {
        if (p1 != null && p2 != null) {
            final long n1 = ((Number) p1).longValue();
            final long n2 = ((Number) p2).longValue();
            return n1 > n2 ? Boolean.TRUE : Boolean.FALSE;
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
        return ">";
    }
}
