package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.AdHocTransferService;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.UUID;

public class ActionTaskFactory {

    private static final String[] lookupNames;

    public static ActionTask taskFor(ActionContext context, AdHocTransferService adHocTransferService,
                                     DomainEvent<?> event, ExpressionContext expressionContext,
                                     String eventKey, String reactivePrefix, String reactiveEndpoint) throws Exception {
        String id = UUID.randomUUID().toString();
        Action action = actionFor(context, expressionContext, event);
        return new ActionTask(id, adHocTransferService, event, expressionContext, eventKey, reactivePrefix,
                reactiveEndpoint, context.getId(), action, context.getOnSuccessActions(), context.getOnFailureActions());
    }

    private static Action actionFor(ActionContext context, ExpressionContext expressionContext,
                                    DomainEvent<?> event) throws Exception {
        Class<Action> actionClass = (Class<Action>)Class.forName(context.getActionClass());
        Action action = actionClass.newInstance();
        for (String parameterName : context.getParameters()) {
            Method setter = setterFor(parameterName, actionClass);
            Class<?> parameterType = setter.getParameterTypes()[0];
            String parameterValue = context.getParameter(parameterName);
            Object argument = null;
            if(parameterValue != null) {
                argument = ParameterValueFactory.valueFor(parameterName, parameterType, parameterValue,
                        expressionContext);
            }
            setter.invoke(action, argument);
        }

        action.setLogAction(action.isLogAction() && loggable(event));
        return action;
    }

    private static Method setterFor(String parameterName, Class<?> actionClass) throws Exception {
        Method setter = MethodFinder.find(actionClass, methodPredicateFor(parameterName));
        assertMethodFound(setter, parameterName, actionClass);
        return setter;
    }

    private static UnaryPredicate<Method> methodPredicateFor(String parameterName) {
        return new IsPublicMethod()
                .and(new MethodNameEquals(lookupNames[1] + parameterName))
                .and(new MethodParameterCountEqual(1));
    }

    private static void assertMethodFound(Method setter, String parameterName, Class<?> actionClass) throws Exception {
        if (setter == null)  {
            throw new Exception(
                    String.format(lookupNames[2], lookupNames[0] + parameterName, actionClass.getSimpleName()));
        }
    }

    private static boolean loggable(Object event) {
        return !(event instanceof LogUpdatedEvent);
    }

    private ActionTaskFactory() {
    }

    // Decodes the packed string table: each chunk is XOR-masked and prefixed by the length of the next chunk.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        lookupNames = decoded;
    }
}
