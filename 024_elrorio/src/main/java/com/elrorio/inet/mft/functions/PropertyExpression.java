package com.elrorio.inet.mft.functions;

import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyExpression
        extends UnaryFunction<ExpressionContext, Object> {

  private final UnaryFunction<ExpressionContext, Object>[] elements;
  private static final String prefix = decodeXor(toXorChars(""));

  public PropertyExpression(UnaryFunction<ExpressionContext, Object>... elements) {
    this.elements = elements;
  }

  @Override
  public Object evaluate(ExpressionContext arg) {

    int depth = GetServerVersionFunction.parseDepth;
    if (elements.length == 0) {
      return "";
    }

    if (elements.length == 1) {
      return elements[0].evaluate(arg);
    }

    CollectionAppender objects = CollectionAppender.listAppender();
    Algorithms.forEach(TransformIterator.iterator(elements, new UnaryFunction.Evaluator(arg)), objects);
    StringBuilder builder = new StringBuilder();

    for (Object o : objects.getCollection()) {
      builder.append(o);
      if (depth != 0) {
        break;
      }
    }

    return builder.toString();
  }

  @Override
  public String toString() {
    return prefix + Arrays.toString(elements) + '}';
  }

  // First step of decoding an obfuscated string literal.
  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 112);
    }

    return chars;
  }

  // XORs each character with a key chosen by its position.
  private static String decodeXor(char[] str) {
    for (int i = 0; i < str.length; ++i) {
      int r = 112;
      switch (i % 5) {
        case 0:
          r = 75;
          break;
        case 1:
          r = 29;
          break;
        case 2:
          r = 10;
          break;
        case 3:
          r = 127;
          break;
        default:
          r = 112;
      }

      str[i] = (char) (str[i] ^ r);
    }

    return (new String(str)).intern();
  }

}
