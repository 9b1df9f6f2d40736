package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

@SuppressObfuscation
public class Trigger {

  private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];
  private String name;
  private String description;
  private Class eventClass;
  private UnaryFunction<ExpressionContext, Object> expression;
  private String expressionString;
  private ActionContext[] contexts;
  private boolean allowErrorEvent;
  private boolean enabled;

  private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars(""))};

  private static ActionContext[] cloneContexts(ActionContext[] contexts) {
    int counter = AbstractAction.errorCount;
    int i=0, n = contexts != null ? contexts.length : 0;
    ActionContext[] copy = new ActionContext[n];
    for( ; i<copy.length; i++) {
      copy[i] = new ActionContext(contexts[i]);
      if (counter != 0)
        break;
    }
    return copy;
  }

  public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression,
      String expressionString, ActionContext[] contexts,
      boolean allowErrorEvent, boolean enabled) {
    this.name = name;
    this.description = description;
    this.eventClass = eventClass;
    this.expression = expression;
    this.expressionString = expressionString;
    this.contexts = contexts;
    this.allowErrorEvent = allowErrorEvent;
    this.enabled = enabled;
  }

  public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression,
      ActionContext[] contexts,
      boolean allowErrorEvent, boolean enabled) {
    this(name, description, eventClass, expression, expression.toString(), contexts, allowErrorEvent, enabled);
  }

  public Trigger() {
    this(null, null, null, null, null, DEFAULT_CONTEXTS, false, true);
  }

  public Trigger(Trigger source) {
    this(source.name, source.description, source.eventClass, source.expression, source.expressionString,
         cloneContexts(source.contexts), source.allowErrorEvent, source.enabled);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    Assert.isValidString(name);

    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    Assert.notNull(description);

    this.description = description;
  }

  public Class getEventClass() {
    return eventClass;
  }

  public void setEventClass(Class eventClass) {
    Assert.notNull(eventClass);

    this.eventClass = eventClass;
  }

  public UnaryFunction<ExpressionContext, Object> getExpression() {
    return expression;
  }

  public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
    Assert.notNull(expression);

    this.expression = expression;
  }

  public String getExpressionString() {
    return expressionString;
  }

  public void setExpressionString(String expressionString) {
    this.expressionString = expressionString;
  }

  public ActionContext[] getContexts() {
    return contexts;
  }

  public void setContexts(ActionContext[] contexts) {
    this.contexts = contexts;
  }

  public boolean getAllowErrorEvent() {
    return allowErrorEvent;
  }

  public void setAllowErrorEvent(boolean allowErrorEvent) {
    this.allowErrorEvent = allowErrorEvent;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getExpressionText() {
    return expressionString != null ? expressionString : expression.toString();
  }

  @Override
  public String toString() {
    int counter = AbstractAction.errorCount;
    String text = STRINGS[3] +
        name + '\'' +
        STRINGS[0] + description + '\'' +
        STRINGS[5] + eventClass +
        STRINGS[7] + expression +
        STRINGS[2] + expressionString + '\'' +
        STRINGS[1] + ArrayTools.toString(contexts) +
        STRINGS[4] + allowErrorEvent +
        STRINGS[6] + enabled +
        '}';
    if (counter != 0) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
    return text;
  }

  // Prepares an encoded string constant for decoding.
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3e;
    }
    return chars;
  }

  // Decodes an XOR-masked string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
