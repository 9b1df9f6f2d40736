/*
 * Compares the operands' text while ignoring case, so "Yes" equals "YES", and a null operand
 * yields FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with string equals logic.
 */
public final class StringEqualsOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // Calling toString lets operands that are not String, such as numbers, compare by their
      // text.
      result = (left.toString().equalsIgnoreCase(right.toString())) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "EQUALS";
  }
}
