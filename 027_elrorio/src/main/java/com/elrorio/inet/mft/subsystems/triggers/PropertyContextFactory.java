package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

  private final Class[] valueTypes;
  private static final String strings = xorDecode(toXorChars(""));

  public PropertyContextFactory(Class... valueTypes) {
    this.valueTypes = valueTypes;
  }

  public ExpressionContext create(Object value) throws ExpressionContextFactory.CreationException {
    final boolean sc = CreatorsValueFactory.shortCircuit;
    ExpressionContext context = new ExpressionContext();
    try {
      for (Class type : valueTypes) {
        addVariables(type, value, context);
        if (sc) {
          break;
        }
      }
    } catch (Exception e) {
      throw new ExpressionContextFactory.CreationException(e);
    }
    return context;
  }

  private void addVariables(Class type, Object object, ExpressionContext context) throws Exception {
    final boolean sc = CreatorsValueFactory.shortCircuit;
    ObjectProperty[] properties = ObjectProperty.getReadableProperties(object.getClass(), type);
    for (ObjectProperty property : properties) {
      Object value = property.applyGet(object);
      context.setVariable(property.getName(), value);
      if (sc) {
        break;
      }
    }
  }

  @Override
  public String toString() {
    return strings + Arrays.asList(valueTypes) + '}';
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 5);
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
          effectiveKey = ':';
          break;
        case 1:
          effectiveKey = 'c';
          break;
        case 2:
          effectiveKey = '9';
          break;
        case 3:
          effectiveKey = '\t';
          break;
        default:
          effectiveKey = '\005';
          break;
      }
      chars[i] = (char) (c ^ effectiveKey);
    }
    return new String(chars).intern();
  }
}
