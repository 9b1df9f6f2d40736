package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

@SuppressObfuscation
public class MatchesOperator extends BinaryFunction<Object, Object, Object> {
    @Override
    public Object evaluate(Object operand1, Object operand2) {
        if (operand1 == null || operand2 == null) { return Boolean.FALSE; }
        return Pattern.compile(operand2.toString()).matcher(operand1.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Overrides {@link Object#equals(Object)}
     * Returns <code>true</code> if other is also an instance of MatchesOperator.
     *
     * @param other the object to test
     * @return <code>true</code> if other is also an instance of MatchesOperator.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return "~";
    }

}
