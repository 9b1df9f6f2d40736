/*
 * Compares two Number operands for equality after converting both with longValue, and displays as
 * "EQUALS".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number equals logic.
 */
public final class NumberEqualsOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // longValue drops fractions, so 2.7 and 2.2 both become 2 and compare equal, and operands
      // that are not Number throw ClassCastException.
      result = (((Number) left).longValue() == ((Number) right).longValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "EQUALS";
  }
}
