package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.UUID;

public class ActionTaskFactory {

    private static final String[] lookupStrings;

    // Decodes the XOR-masked lookup strings.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        lookupStrings = strings;
    }

    public static ActionTask taskFor(ActionContext context, DomainService context2, DomainEvent<?> event, ExpressionContext expressionContext, String group, String permission, String label) throws Exception {
        return new ActionTask(UUID.randomUUID().toString(), context2, event, expressionContext, group, permission, label, context.getId(),
                actionFor(context, expressionContext, event), context.getOnSuccessActions(), context.getOnFailureActions());
    }

    private static Action actionFor(ActionContext context, ExpressionContext expressionContext, DomainEvent<?> event) throws Exception {
        Class<?> actionClass = Class.forName(context.getActionClass());
        Action action = (Action) actionClass.newInstance();
        for (String parameter : context.getParameters()) {
            Method setterMethod = setterFor(parameter, actionClass);
            Class<?> parameterClass = setterMethod.getParameterTypes()[0];
            String parameterString = context.getParameter(parameter);
            Object parameterValue;
            if (parameterString != null) {
                parameterValue = ParameterValueFactory.valueFor(parameter, parameterClass, parameterString, expressionContext);

            } else {
                parameterValue = null;
            }
            setterMethod.invoke(action, parameterValue);
        }
        action.setLogAction(action.isLogAction() && loggable(event));
        return action;
    }

    private static Method setterFor(String parameter, Class<?> actionClass) throws Exception {
        Method result = MethodFinder.find(actionClass, methodPredicateFor(parameter));
        assertMethodFound(result, parameter, actionClass);
        return result;
    }

    private static UnaryPredicate<Method> methodPredicateFor(String parameter) {
        return new IsPublicMethod()
                .and(new MethodNameEquals(lookupStrings[0] + parameter)).and(new MethodParameterCountEqual(1));
    }

    private static void assertMethodFound(Method method, String parameter, Class<?> actionClass) throws Exception {
        if (method == null) {
            throw new Exception(String.format(lookupStrings[1], lookupStrings[2] + parameter, actionClass.getSimpleName()));
        }
    }

    private static boolean loggable(Object eventPayload) {
        return !(eventPayload instanceof LogUpdatedEvent);
    }

    private ActionTaskFactory() {

    }

}
