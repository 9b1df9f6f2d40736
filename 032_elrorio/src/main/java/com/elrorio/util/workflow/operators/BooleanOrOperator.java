package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

@Keep
public final class BooleanOrOperator extends BinaryFunction<Object, Object, Object> {

    private static final String operatorSymbol = "".intern();

    @Override
    public Object evaluate(Object p1, Object p2) {
        if (p1 != null && p2 != null) {
            boolean b1 = (Boolean) p1;
            boolean b2 = (Boolean) p2;
            return !b1 && !b2 ? Boolean.FALSE : Boolean.TRUE;
        }
        return Boolean.FALSE;
    }



    @Override
    public boolean equals(Object arg) {
        if (this == arg) {return true;}
        if (arg == null || getClass() != arg.getClass()) {return false;}

        return true;
    }

    @Override
    public String toString() {
        return operatorSymbol;
    }
}
