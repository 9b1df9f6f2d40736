/*
 * Returns TRUE when the left Number exceeds the right after both are converted with longValue, and
 * null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number greater than logic.
 */
public final class NumberGreaterOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    var result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // Because longValue truncates, 3.9 against 3.1 compares 3 with 3 and yields FALSE.
      result = (((Number) left).longValue() > ((Number) right).longValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "GREATER THAN";
  }
}
