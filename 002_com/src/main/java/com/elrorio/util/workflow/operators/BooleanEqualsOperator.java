/*
 * Tests whether two Boolean operands hold the same value, so FALSE and FALSE yield TRUE, and a
 * null operand yields FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with boolean comparison logic.
 */
public final class BooleanEqualsOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // Unboxing with booleanValue compares values rather than references, and an operand that is
      // not Boolean throws ClassCastException.
      result = (((Boolean) left).booleanValue() == ((Boolean) right).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "EQUALS";
  }
}
