/*
 * Tests whether two Number operands differ after both are converted with longValue, and null
 * operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number does not equal logic
 */
public final class NumberNotEqualOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // Truncation turns both 2.7 and 2.2 into 2, so the two do not count as differing.
      result = (((Number) left).longValue() != ((Number) right).longValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT EQUAL";
  }
}
