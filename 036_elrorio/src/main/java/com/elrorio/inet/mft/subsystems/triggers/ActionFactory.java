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
	static {
		String[] data = new String[2];
		data[0] = decode("");
		data[1] = decode("");
		messages = data;
	}

	// Strings are stored XOR-masked with a rotating five-value key and unmasked at class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int c = 0; c < chars.length; ++c) {
			int key;
			switch (c % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 6;
					break;
			}
			chars[c] = (char) (chars[c] ^ key);
		}
		return new String(chars).intern();
	}

	private ActionFactory() {
	}

	public static Action actionFor(ActionContext actionContext, ExpressionContext eventContext, Object event) throws Exception {
		Class actionClass = actionContext.getActionClass();
		Action action = (Action) actionClass.newInstance();
		bindEvent:
		{
			for(String parameterName: actionContext.getParameters()) {
				Method setterMethod = setterFor(parameterName, actionClass);
				Class<?> parameterType = setterMethod.getParameterTypes()[0];
				Object deserializedValue = ParameterValueFactory.valueFor(parameterName, parameterType, actionContext.getParameter(parameterName), eventContext);
				setterMethod.invoke(action, deserializedValue);
				if (TriggerTask.loopBreakFlag != 0) break bindEvent;
			}
			action.setEvent(event);
			action.setEventContext(eventContext.asMap());
		}
		action.setLogAction(action.isLogAction() && loggable(event));
		return action;
	}

	private static Method setterFor(String property, Class<?> actionClass) throws Exception {
		Method setterMethod = MethodFinder.find(actionClass, methodPredicateFor(property));
		assertMethodFound(setterMethod, property, actionClass);
		return setterMethod;
	}

	private static UnaryPredicate<Method> methodPredicateFor(String property) {
		return new IsPublicMethod()
				.and(new MethodNameEquals(messages[0] + property))
				.and(new MethodParameterCountEqual(1));
	}

	private static void assertMethodFound(Method method, String property, Class<?> clazz) throws Exception {
		if (method == null) {
			throw new Exception(String.format(messages[1], messages[0] + property, clazz.getSimpleName()));
		}
	}

	private static boolean loggable(Object event) {
		return !(event instanceof LogUpdatedEvent);
	}
}
