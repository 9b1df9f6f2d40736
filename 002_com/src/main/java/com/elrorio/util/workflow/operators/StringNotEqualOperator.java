/*
 * Returns TRUE when the operands' text differs while ignoring case, so "Yes" and "YES" count as
 * equal and yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with string does not equal logic.
 */
public final class StringNotEqualOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    // A null operand keeps the result at FALSE, so null against "x" is not reported as unequal.
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      result = (!left.toString().equalsIgnoreCase(right.toString())) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT EQUAL";
  }
}
