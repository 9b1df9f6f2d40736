/*
 * Combines two Boolean operands with logical OR and displays as "OR".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with boolean OR logic.
 */
public final class BooleanOrOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    // Both operands must be non-null, so TRUE with null still yields FALSE, and operands that are
    // not Boolean throw ClassCastException on the casts.
    if ((left != null) && (right != null)) {
      boolean leftBoolean = (Boolean) left;
      boolean rightBoolean = (Boolean) right;
      result = (leftBoolean || rightBoolean) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "OR";
  }
}
