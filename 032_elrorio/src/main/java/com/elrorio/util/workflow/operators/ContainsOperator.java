package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

@Keep
public class ContainsOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(final Object p1, final Object p2) {
        if (p1 != null && p2 != null) {
            return p1.toString().indexOf(p2.toString()) >= 0 ? Boolean.TRUE : Boolean.FALSE;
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
        return "#";
    }
}
