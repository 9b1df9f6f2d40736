/*
 * Tests whether the whole text of the left operand matches the right operand taken as a regular
 * expression, and displays as "MATCHES REGEX".
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

import java.util.regex.Pattern;

/**
 * Class with string matches pattern logic.
 */
public final class StringMatchesOperator implements BinaryOperator {

  /**
   * {@inheritDoc}
   */
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // The pattern is compiled on each call, and an invalid expression throws
      // PatternSyntaxException.
      Pattern pattern = Pattern.compile(right.toString());
      // The matches call needs the full text to fit, so "abc" matches "a.c" but not "b", and
      // matching is case-sensitive unless the expression says otherwise.
      result = pattern.matcher(left.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "MATCHES REGEX";
  }
}
