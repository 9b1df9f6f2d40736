package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

@Keep
public final class BooleanEqualsOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(final Object p1, final Object p2) {
        if (p1 != null && p2 != null) {
            final boolean b1 = (Boolean) p1;
            final boolean b2 = (Boolean) p2;
            return b1 == b2 ? Boolean.TRUE : Boolean.FALSE;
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
        return "=";
    }


}
