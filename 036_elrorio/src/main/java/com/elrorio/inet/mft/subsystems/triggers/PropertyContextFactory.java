package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {
  private final Class[] valueTypes;

  public PropertyContextFactory(Class... valueTypes) {
    this.valueTypes = valueTypes;
  }

  @Override
  public ExpressionContext create(Object object) throws CreationException {
    ExpressionContext expressionContext = new ExpressionContext();
    try {
      for (Class type : valueTypes) {
        addVariables(type, object, expressionContext);
      }
      return expressionContext;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  private void addVariables(Class type, Object object, ExpressionContext expressionContext) throws Exception {
    for (ObjectProperty property : ObjectProperty.getReadableProperties(object.getClass(), type)) {
      Object obj = property.applyGet(object);
      expressionContext.setVariable(property.getName(), obj);
    }
  }

  @Override
  public String toString() {
      return descriptionPrefix +
          Arrays.asList(valueTypes) + '}';
    }

   private static final String descriptionPrefix;

   // Decodes the obfuscated description prefix.
   static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 12;
            break;
         case 1:
            key = 83;
            break;
         case 2:
            key = 122;
            break;
         case 3:
            key = 125;
            break;
         default:
            key = 58;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      descriptionPrefix = new String(chars).intern();
   }
}
