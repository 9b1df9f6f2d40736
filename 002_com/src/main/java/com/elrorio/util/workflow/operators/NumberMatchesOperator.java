/*
 * Tests whether the whole text of the left operand matches the right operand read as a regular
 * expression, and null operands yield FALSE.
 */
package com.elrorio.util.workflow.operators;

import com.elrorio.util.workflow.BinaryOperator;

import java.util.regex.Pattern;

/**
 * Class with number matches pattern logic.
 */
public final class NumberMatchesOperator implements BinaryOperator {
  public Object apply(Object left, Object right) {
    Object result = Boolean.FALSE;

    if ((left != null) && (right != null)) {
      // The pattern is compiled on every call, and an invalid expression throws
      // PatternSyntaxException.
      Pattern pattern = Pattern.compile(right.toString());
      // The matches call needs the full string to fit, so 123 matches "\\d+" but not "2".
      result = pattern.matcher(left.toString()).matches() ? Boolean.TRUE : Boolean.FALSE;
    }

    return result;
  }

  public String toString() {
    return "MATCHES REGEX";
  }
}
