package com.elrorio.util.workflow.operators;

import com.elrorio.util.Keep;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

@Keep
public final class NumberMatchesOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(final Object p1, final Object p2) {
        if (p1 != null && p2 != null) {
            Pattern pattern = Pattern.compile(p2.toString());
            return pattern.matcher(p1.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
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
        return "~";
    }


}
