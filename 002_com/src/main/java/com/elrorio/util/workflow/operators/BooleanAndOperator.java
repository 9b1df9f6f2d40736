/*
 * Combines two Boolean operands with logical AND. It returns Boolean.FALSE when either operand is
 * null and displays as "AND".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with boolean AND logic.
 */
public final class BooleanAndOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    // A null operand short-circuits to FALSE before the casts run. The casts throw
    // ClassCastException for operands that are not Boolean.
    if ((left != null) && (right != null)) {
      boolean leftBoolean = (Boolean) left;
      boolean rightBoolean = (Boolean) right;
      result = (leftBoolean && rightBoolean) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "AND";
  }
}
