package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class EqualsOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) { return Boolean.FALSE; }
        return obj1.toString().equalsIgnoreCase(obj2.toString()) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Overrides {@link Object#equals(Object)}
     * Returns <code>true</code> if other is also an instance of EqualsOperator.
     *
     * @param other the object to test
     * @return <code>true</code> if other is also an instance of EqualsOperator.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return "=";
    }

}
