/*
 * Returns TRUE when the left Number is below the right after both are converted with longValue,
 * and null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number less than logic.
 */
public final class NumberLessOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    var result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // Both sides become long, so -0.5 against 0 compares 0 with 0 and yields FALSE.
      result = (((Number) left).longValue() < ((Number) right).longValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "LESS THAN";
  }
}
