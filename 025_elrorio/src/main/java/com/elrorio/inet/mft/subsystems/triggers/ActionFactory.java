package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.ExpressionSupport;
import com.elrorio.inet.mftserver.operation.trigger.TriggerTemplateData;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionFactory {

  private static final String[] strings;

  static {
    // decodes the string table; each chunk is preceded by its length character
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '&';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 43;
            break;
          case 1:
            mask = 71;
            break;
          case 2:
            mask = 76;
            break;
          case 3:
            mask = 17;
            break;
          case 4:
            mask = 68;
            break;
          case 5:
            mask = 32;
            break;
          default:
            mask = 30;
            break;
        }
        chars[index] = (char) (chars[index] ^ (17 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(offset);
    }
    strings = decoded;
  }

  public static Action actionFor(ActionContext actionContext, ExpressionContext expressionContext, DomainEvent domainEvent)
    throws Exception {
    Class<? extends Action> actionClass = actionContext.getActionClass();
    Action action = actionClass.newInstance();
    for (String parameterName : actionContext.getParameters()) {
      Method method = setterFor(parameterName, actionClass);
      Class<?> parameterType = method.getParameterTypes()[0];
      String expression = actionContext.getParameter(parameterName);
      Object value = expression != null ? ExpressionSupport.parseValue(parameterName, parameterType, expression,
        expressionContext) : null;
      method.invoke(action, value);
    }
    action.setLogAction(action.isLogAction() && loggable(domainEvent));
    return action;
  }

  public static void assertActionContextValid(ActionContext actionContext, Set<String> inputs,
                                              List<Function> functions) throws Exception {
    for (String name : actionContext.getParameters()) {
      String expression = actionContext.getParameter(name);
      if (expression != null) {
        ExpressionSupport.validateExpression(name, expression, inputs, functions);
      }
    }
  }

  public static void assertActionContextValid(TriggerTemplateData.ActionEntry actionContext, Set<String> inputs,
                                              List<Function> functions) throws Exception {
    for (Map.Entry<String, String> param : actionContext.parameters.entrySet()) {
      String name = param.getKey();
      String expression = param.getValue();
      if (expression != null) {
        ExpressionSupport.validateExpression(name, expression, inputs, functions);
      }
    }
  }

  private static Method setterFor(String name, Class<? extends Action> actionType) throws Exception {
    Method method = MethodFinder.find(actionType, methodPredicateFor(name));
    assertMethodFound(method, name, actionType);
    return method;
  }

  private static UnaryPredicate<Method> methodPredicateFor(String name) {
    return new IsPublicMethod()
      .and(new MethodNameEquals(strings[1] + name))
      .and(new MethodParameterCountEqual(1));
  }

  private static void assertMethodFound(Method method, String name, Class<? extends Action> actionType)
    throws Exception {
    if (method == null) {
      String message = strings[0];
      throw new Exception(String.format(message, strings[2] + name, actionType.getSimpleName()));
    }
  }

  private static boolean loggable(Object event) {
    return !(event instanceof LogUpdatedEvent);
  }

  private ActionFactory() {
  }
}
