package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Collection;

public interface ExpressionContextFactory {

  ExpressionContext contextFor(Object component) throws CreationException;

  class ComponentFactory implements ExpressionContextFactory {

    private final Collection<ExpressionContextFactory> factories;
    private static final String TO_STRING_PREFIX;

    static {
      TO_STRING_PREFIX = decode("");
    }

    public ComponentFactory(Collection<ExpressionContextFactory> factories) {
      Assert.notNull(factories);
      this.factories = factories;
    }

    public ComponentFactory(ExpressionContextFactory... factories) {
      this(CollectionUtil.linkedListOf(factories));
    }

    public void addFactory(ExpressionContextFactory factory) {
      Assert.notNull(factory);
      factories.add(factory);
    }

    @Override
    public ExpressionContext contextFor(Object component) throws CreationException {
      ExpressionContext expressionContext = new ExpressionContext();
      for(ExpressionContextFactory factory : factories) {
        expressionContext.add(factory.contextFor(component));
      }

      return expressionContext;
    }

    @Override
    public String toString() {
      return TO_STRING_PREFIX + factories + '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 7) {
          case 0:
            key = 55;
            break;
          case 1:
            key = 6;
            break;
          case 2:
            key = 55;
            break;
          case 3:
            key = 57;
            break;
          case 4:
            key = 120;
            break;
          case 5:
            key = 60;
            break;
          default:
            key = 100;
            break;
        }
        chars[i] = (char) (chars[i] ^ (26 ^ key));
      }
      return new String(chars).intern();
    }

  }

  class CreationException extends Exception {

    public CreationException() {
    }

    public CreationException(String message) {
      super(message);
    }

    public CreationException(String message, Throwable cause) {
      super(message, cause);
    }

    public CreationException(Throwable cause) {
      super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

  }

}
