package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public final class NumberContainsOperator extends BinaryFunction<Object, Object, Object> {

    @Override
    public Object evaluate(Object object, Object object1) {
        if ((object != null) && (object1 != null)) {
            String a = object.toString();
            String b = object1.toString();
            return a.indexOf(b) >= 0 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            return Boolean.FALSE;
        }
    }

    @Override
    public boolean equals(Object object) {
        return this == object || (object != null && getClass() == object.getClass());
    }

    @Override
    public String toString() {
        return "#";
    }


}
