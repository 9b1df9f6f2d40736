package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DynamicAttributeContextFactory implements ExpressionContextFactory {

  private final String attributeIteratorMethodName;
  private final String getAttributeValueMethodName;
  private final UnaryPredicate<Method> attributesIteratorPredicate;
  private final UnaryPredicate<Method> attributesSetPredicate;
  private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

  public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
    Assert.isValidString(attributeIteratorMethodName);
    this.attributeIteratorMethodName = attributeIteratorMethodName;
    Assert.isValidString(getAttributeValueMethodName);
    this.getAttributeValueMethodName = getAttributeValueMethodName;

    attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(this.attributeIteratorMethodName));
    attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(this.getAttributeValueMethodName));
  }

  @SuppressWarnings("unchecked")
  public ExpressionContext create(Object value) throws ExpressionContextFactory$CreationException {
    final boolean sc = CreatorsValueFactory.shortCircuit;
    ExpressionContext context = new ExpressionContext();
    if (MethodFinder.find(value.getClass(), attributesIteratorPredicate) == null) {
      return context;
    }
    try {
      Iterator<String> iter = (Iterator<String>) MethodInvoker.invoke(value, attributesIteratorPredicate);
      while (iter.hasNext()) {
        String reference = iter.next();
        context.setVariable(reference, MethodInvoker.invoke(value, attributesSetPredicate, reference));
        if (sc) {
          break;
        }
      }
    } catch (Exception e) {
      throw new ExpressionContextFactory$CreationException(e);
    }
    return context;
  }

  @Override
  public String toString() {
    return new StringBuilder().append(strings[1]).append(attributeIteratorMethodName).append('\'')
        .append(strings[0]).append(getAttributeValueMethodName).append('\'').append('}').toString();
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 3);
    }
    return chars;
  }

  // XORs each char with a repeating five-char key
  private static String xorDecode(char[] chars) {
    final int length = chars.length;
    for (int i = 0; i < length; i++) {
      char c = chars[i];
      final char effectiveKey;
      switch (i % 5) {
        case 0:
          effectiveKey = '\001';
          break;
        case 1:
          effectiveKey = 'B';
          break;
        case 2:
          effectiveKey = 'L';
          break;
        case 3:
          effectiveKey = '\023';
          break;
        default:
          effectiveKey = '\003';
          break;
      }
      chars[i] = (char) (c ^ effectiveKey);
    }
    return new String(chars).intern();
  }
}
