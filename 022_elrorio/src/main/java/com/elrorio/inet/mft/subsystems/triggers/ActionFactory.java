package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.subsystems.triggers.expression.ParameterValueFactory;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;

public class ActionFactory {
    private static final String[] messages;

    public static Action actionFor(ActionContext actionContext, ExpressionContext expressionContext, Object event) throws Exception {
        Class actionClass = actionContext.getActionClass();
        Action action = (Action) actionClass.newInstance();
        for (String parameter : actionContext.getParameters()) {
            Method setterMethod = setterFor(parameter, actionClass);
            Class<?> parameterType = setterMethod.getParameterTypes()[0];
            String parameterExpression = actionContext.getParameter(parameter);
            Object value = parameterExpression != null ? ParameterValueFactory.valueFor(parameter, parameterType, parameterExpression, expressionContext) : null;
            setterMethod.invoke(action, value);
        }
        action.setEvent(event);
        action.setEventContext(expressionContext.asMap());
        action.setLogAction(action.isLogAction() && loggable(event));
        return action;
    }

    public static void assertActionContextValid(ActionContext actionContext) throws Exception {
        for (String parameter : actionContext.getParameters()) {
            String expression = actionContext.getParameter(parameter);
            if (expression != null) {
                ParameterValueFactory.assertExpressionValid(parameter, expression);
            }
        }
    }

    private static Method setterFor(String parameter, Class actionClass) throws Exception {
        Method result = MethodFinder.find(actionClass, methodPredicateFor(parameter));
        assertMethodFound(result, parameter, actionClass);
        return result;
    }

    private static UnaryPredicate<Method> methodPredicateFor(String parameter) {
        return new IsPublicMethod().and(
                new MethodNameEquals(messages[2] + parameter)).and(
                new MethodParameterCountEqual(1));
    }

    private static void assertMethodFound(Method method, String parameter, Class actionClass) throws Exception {
        if (method == null) {
            String missingParameter = messages[1] + parameter;
            throw new Exception(String.format(messages[0], missingParameter, actionClass.getSimpleName()));
        }
    }

    private static boolean loggable(Object event) {
        return !(event instanceof LogUpdatedEvent);
    }

    // Decodes the message table from length-prefixed encoded chunks.
    static {
        String[] strings = new String[3];
        int index = 0;
        String inputString = "";
        int inputStringLength = inputString.length();
        int chunkLength = '&';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = decodeChunk(inputString.substring(offset, offset + chunkLength), 28);
            strings[index++] = new String(chars).intern();
            if ((offset += chunkLength) < inputStringLength) {
                chunkLength = inputString.charAt(offset);
                continue;
            }
            break;
        }
        messages = strings;
    }

    private static char[] decodeChunk(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int keyChar;
            switch (i % 7) {
                case 0:
                    keyChar = 95;
                    break;
                case 1:
                    keyChar = 70;
                    break;
                case 2:
                    keyChar = 83;
                    break;
                case 3:
                    keyChar = 99;
                    break;
                case 4:
                    keyChar = 62;
                    break;
                case 5:
                    keyChar = 73;
                    break;
                default:
                    keyChar = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ keyChar));
            i++;
        } while (i < chars.length);
        return chars;
    }

    private ActionFactory() {
    }
}
