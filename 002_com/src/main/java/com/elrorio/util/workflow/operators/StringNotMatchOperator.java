/*
 * Returns TRUE when the whole text of the left operand does not match the right operand taken as a
 * regular expression.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

import java.util.regex.Pattern;

/**
 * Class with string does not match pattern logic.
 */
public final class StringNotMatchOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    // With both operands present the match result is inverted, so only a null operand leaves this
    // at FALSE.
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // The pattern is compiled on each call and an invalid expression throws
      // PatternSyntaxException, while "abc" against "a.c" yields FALSE.
      var pattern = Pattern.compile(right.toString());
      result = pattern.matcher(left.toString()).matches() ? Boolean.FALSE : Boolean.TRUE;
    }

    return result;
  }

  public String toString() {
    return "DOES NOT MATCH REGEX";
  }
}
