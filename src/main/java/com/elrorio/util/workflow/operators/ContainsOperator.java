package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

@SuppressObfuscation
public class ContainsOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(Object obj1, Object obj2) {
        if (obj1 == null || obj2 == null) { return Boolean.FALSE; }
        return obj1.toString().indexOf(obj2.toString()) >= 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Overrides {@link Object#equals(Object)}
     * Returns <code>true</code> if other is also an instance of ContainsOperator.
     *
     * @param other the object to test
     * @return <code>true</code> if other is also an instance of ContainsOperator.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return "#";
    }

}
