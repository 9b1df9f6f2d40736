/*
 * Tests whether two Boolean operands differ, so TRUE and FALSE yield TRUE, and it displays as
 * "DOES NOT EQUAL".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

/**
 * Class with boolean not equal logic.
 */
public final class BooleanNotEqualOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    // A null operand leaves the result at FALSE, which is the same answer the equals operator
    // gives for null.
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      result = (((Boolean) left).booleanValue() != ((Boolean) right).booleanValue()) ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT EQUAL";
  }
}
