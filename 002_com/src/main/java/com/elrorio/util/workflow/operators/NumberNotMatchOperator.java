/*
 * Returns TRUE when the whole text of the left operand fails to match the right operand read as a
 * regular expression.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

import java.util.regex.Pattern;

/**
 * Class with number does not match pattern logic.
 */
public final class NumberNotMatchOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    // This FALSE default survives only when an operand is null, because with both operands present
    // the match result is inverted.
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // The pattern is compiled on each call, and an invalid expression throws
      // PatternSyntaxException instead of returning a result.
      Pattern pattern = Pattern.compile(right.toString());
      result = pattern.matcher(left.toString()).matches() ? Boolean.FALSE : Boolean.TRUE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT MATCH REGEX";
  }
}
