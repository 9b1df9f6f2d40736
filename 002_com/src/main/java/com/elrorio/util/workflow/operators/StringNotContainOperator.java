/*
 * Returns TRUE when the text of the right operand is absent from the text of the left, checked
 * case-sensitively, and null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with string does not contain logic.
 */
public final class StringNotContainOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // indexOf gives -1 when the text is absent, so "order" does not contain "Or" and the result
      // is TRUE.
      result = (left.toString().indexOf(right.toString()) < 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT CONTAIN";
  }
}
