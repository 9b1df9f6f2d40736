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

/**
 * Creates ActionTask with required Action instance and its configured parameters
 */
@SuppressWarnings({"unchecked"})
public class ActionTaskFactory {

    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (104 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    public static ActionTask taskFor(ActionContext actionContext, DomainService serverDomain, DomainEvent<?> event, ExpressionContext eventExpressionContext, String username, String domain, String address) throws Exception {
        String id = UUID.randomUUID().toString();
        Action action = actionFor(actionContext, eventExpressionContext, event);
        String actionContextId = actionContext.getId();
        String actionName = actionContext.getName();
        return new ActionTask(id, serverDomain, event, eventExpressionContext, username, domain, address, actionContextId, actionName, action, actionContext.getOnSuccessActions(), actionContext.getOnFailureActions());
    }


    private static Action actionFor(ActionContext actionContext, ExpressionContext eventExpressionContext, DomainEvent<?> event) throws Exception {
        Class<?> type = Class.forName(actionContext.getActionClass());
        Action action = (Action) type.newInstance();

        String[] params = actionContext.getParameters();
        boolean flag = ExpressionContextFunctions.isFlagSet();
        for (String param : params) {
            Method setter = setterFor(param, type);
            Class<?> paramType = setter.getParameterTypes()[0];
            String paramValue = actionContext.getParameter(param);
            if (!flag) {
                return action;
            }
            Object value = paramValue != null ? ParameterValueFactory.valueFor(param, paramType, paramValue, eventExpressionContext) : null;
            setter.invoke(action, value);

            if (!flag) {
                break;
            }
        }
        action.setLogAction(action.isLogAction() && loggable(event));
        return action;
    }

    private static Method setterFor(String param, Class<?> type) throws Exception {
        Method method = MethodFinder.find(type, methodPredicateFor(param));
        assertMethodFound(method, param, type);
        return method;
    }

    private static UnaryPredicate<Method> methodPredicateFor(String param) {
        return new IsPublicMethod().and(new MethodNameEquals(STRINGS[1] + param)).and(new MethodParameterCountEqual(1));
    }

    private static void assertMethodFound(Method method, String param, Class<?> type) throws Exception {
        if (method == null) {
            throw new Exception(String.format(STRINGS[2], STRINGS[0] + param, type.getSimpleName()));
        }
    }

    private static boolean loggable(Object event){
        return !(event instanceof LogUpdatedEvent);
    }

    private ActionTaskFactory() {
    }
	
}
