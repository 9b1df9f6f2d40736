package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Number "<" operator.
 */

@SuppressObfuscation
public final class NumberLessOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(Object a0, Object a1) {
        if (a0 == null || a1 == null) {
            return ! Boolean.TRUE;
        }

        boolean result = ((Number)a0).longValue() < ((Number)a1).longValue();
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
        return "<";
    }
    
    public static int comparisonCount;
}
