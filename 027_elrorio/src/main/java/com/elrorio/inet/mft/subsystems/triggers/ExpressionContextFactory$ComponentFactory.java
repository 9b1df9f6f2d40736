package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public class ExpressionContextFactory$ComponentFactory implements ExpressionContextFactory {

  private final Collection<ExpressionContextFactory> factories;
  private static final String strings = xorDecode(toXorChars(""));

  public ExpressionContextFactory$ComponentFactory(Collection<ExpressionContextFactory> factories) {
    Assert.notNull(factories);
    this.factories = factories;
  }

  public ExpressionContextFactory$ComponentFactory(ExpressionContextFactory... factories) {
    this(CollectionTools.list(factories));
  }

  public void addFactory(ExpressionContextFactory factory) {
    Assert.notNull(factory);
    factories.add(factory);
  }

  public ExpressionContext create(Object value) throws ExpressionContextFactory$CreationException {
    final boolean sc = CreatorsValueFactory.shortCircuit;
    ExpressionContext context = new ExpressionContext();
    for (ExpressionContextFactory factory : factories) {
      context.add(factory.create(value));
      if (sc) {
        break;
      }
    }
    return context;
  }

  @Override
  public String toString() {
    return strings + factories + '}';
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 39);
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
          effectiveKey = 'F';
          break;
        case 1:
          effectiveKey = 'E';
          break;
        case 2:
          effectiveKey = ';';
          break;
        case 3:
          effectiveKey = '5';
          break;
        default:
          effectiveKey = '\'';
          break;
      }
      chars[i] = (char) (c ^ effectiveKey);
    }
    return new String(chars).intern();
  }
}
