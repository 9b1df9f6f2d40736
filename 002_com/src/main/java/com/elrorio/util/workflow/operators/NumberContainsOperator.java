/*
 * Tests whether the text of the right operand appears in the text of the left, so 1234 contains
 * 23, and null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with number contains logic.
 */
public final class NumberContainsOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // The comparison uses the toString output, so the operands need not be Number instances.
      result = (left.toString().indexOf(right.toString()) >= 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "CONTAINS";
  }
}
