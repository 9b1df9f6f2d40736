package com.elrorio.util.workflow.operators;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.BinaryFunction;

/**
 * Workflow Number <b>&lt;</b> operator.
 *
 */
@SuppressObfuscation
public final class NumberLessOperator extends BinaryFunction<Object, Object, Object> {

    // Not read by this class.
    public static boolean flag;

    /**
     * Returns result of the execution of operator on specified operand. This method returns
     * an object, so is the result of a NumberLessOperator, which is it a Boolean.
     *
     * @param operand1 the first operand on which the operator will execute.
     * @param operand2 the second operand on which the operator will execute.
     * @return the result of the execution of operator on specified operand.
     */
    @Override
    public Object evaluate(Object operand1, Object operand2) {
        if (operand1 == null || operand2 == null) {
            return Boolean.FALSE;
        }
        return ((Number) operand1).longValue() < (((Number) operand2).longValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * <p>Overrides java.lang.Object.equals(java.lang.Object) returning true if other is also instance of
     * NumberLessOperator. WARNING: this method returns false if other is null or not of the same class.</p>
     *
     * @param other the reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass();
    }

    @Override
    public String toString() {
        return "<";
    }
}
