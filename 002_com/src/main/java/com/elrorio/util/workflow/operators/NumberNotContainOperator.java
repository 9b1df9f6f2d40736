/*
 * Returns TRUE when the text of the right operand is absent from the text of the left, so 1234
 * does not contain 5.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number does not contain logic.
 */
public final class NumberNotContainOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    // A null operand leaves the result at FALSE, so null counts as neither contained nor not
    // contained.
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      result = (left.toString().indexOf(right.toString()) < 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT CONTAIN";
  }
}
