/*
 * Runs a case-sensitive substring test on the operands' toString text, so "workflow" contains
 * "flow" but not "Flow", and null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with string contains logic.
 */
public final class StringContainsOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // indexOf returns -1 when the text is absent, so any index from 0 upward counts as
      // contained.
      result = (left.toString().indexOf(right.toString()) >= 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "CONTAINS";
  }
}
