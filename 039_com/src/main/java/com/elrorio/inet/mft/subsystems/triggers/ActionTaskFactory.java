package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mftserver.operation.ConversionClient;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.MethodParameterCountEqual;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.UUID;

public class ActionTaskFactory {

	private static final String[] STRINGS;

	// decodes the string table used below
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int pos = 0;
			int end = chunkSize;
			char[] chars = chunk;
			int seed = 35;
			int state;
			if (chunkSize <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int key = seed;
					char[] buffer = chars;
					int index = pos;
					while (true) {
						char[] target = buffer;
						int targetIndex = index;
						int keyValue = key;
						char ch = buffer[index];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 98;
								break;
							case 1:
								mask = 38;
								break;
							case 2:
								mask = 9;
								break;
							case 3:
								mask = 27;
								break;
							case 4:
								mask = 50;
								break;
							case 5:
								mask = 58;
								break;
							default:
								mask = 108;
								break;
						}
						target[targetIndex] = (char) (ch ^ (keyValue ^ mask));
						pos++;
						if (seed != 0) {
							break;
						}
						key = seed;
						buffer = chars;
						index = seed;
					}
					state = 1;
					continue;
				}
				int limit = end;
				char[] charsCopy = chars;
				int seedCopy = seed;
				end = limit;
				if (limit <= pos) {
					String value = new String(chars).intern();
					int lastEnd = end;
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					STRINGS = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}

	public static ActionTask taskFor(ActionContext action, ConversionClient conversionClient, DomainEvent event, ExpressionContext expressionContext, String emailFrom, String workingFolderDir, String emailDefaultSubject)
			throws Exception {
		String taskId = UUID.randomUUID().toString();
		Action actionInstance = actionFor(action, expressionContext, event);
		return new ActionTask(taskId, conversionClient, event, expressionContext,
				emailFrom, workingFolderDir, emailDefaultSubject,
				action.getId(), actionInstance, action.getOnSuccessActions(),
				action.getOnFailureActions());
	}

	private static Action actionFor(ActionContext actionContext, ExpressionContext expressionContext, DomainEvent event) throws Exception {
		Class actionClass = Class.forName(actionContext.getActionClass());
		Action action = (Action) actionClass.newInstance();

		String[] parameters = actionContext.getParameters();
		ExpressionContextFunctions.b();

		for (String property : parameters) {
			Method setter = setterFor(property, actionClass);
			Class<?> parameterType = setter.getParameterTypes()[0];
			String parameter = actionContext.getParameter(property);
			Object parameterValue = null;
			if (parameter != null)
				parameterValue = ParameterValueFactory.valueFor(property, parameterType, parameter, expressionContext);
			setter.invoke(action, parameterValue);
		}
		
		action.setLogAction(action.isLogAction() && loggable(event));

		return action;
	}

	private static Method setterFor(String propertyName, Class<?> actionClass) throws Exception {
		Method method = MethodFinder.find(actionClass, methodPredicateFor(propertyName));
		assertMethodFound(method, propertyName, actionClass);
		return method;
	}

	private static UnaryPredicate<Method> methodPredicateFor(String propertyName) {
		return new IsPublicMethod()
				.and(new MethodNameEquals(STRINGS[0] + propertyName)).and(new MethodParameterCountEqual(1));
	}

	private static void assertMethodFound(Method method, String propertyName, Class<?> actionClass) throws Exception {
		if (method == null)
			throw new Exception(String.format(STRINGS[2], STRINGS[1] + propertyName, actionClass.getSimpleName()));
	}
	
	private static boolean loggable(Object event) {
		return !(event instanceof LogUpdatedEvent);
	}

	private ActionTaskFactory() {
	}

}
