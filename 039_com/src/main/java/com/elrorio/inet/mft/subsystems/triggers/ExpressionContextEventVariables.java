package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class ExpressionContextEventVariables {

	private final Class[] valueTypes;
	private final UnaryPredicate<Method> attributesIteratorPredicate;
	private final UnaryPredicate<Method> attributeGetPredicate;
	private static final String[] STRINGS;

	// decodes the string table used below
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\f';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
			int chunkSize = chunk.length;
			int pos = 0;
			int end = chunkSize;
			char[] chars = chunk;
			int seed = 64;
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
								mask = 57;
								break;
							case 1:
								mask = 25;
								break;
							case 2:
								mask = 34;
								break;
							case 3:
								mask = 64;
								break;
							case 4:
								mask = 62;
								break;
							case 5:
								mask = 59;
								break;
							default:
								mask = 122;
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

	public ExpressionContextEventVariables(Class... valueTypes) {
		Parameters.assertNotNull(valueTypes);
		this.valueTypes = valueTypes;
		attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(STRINGS[1]));
		attributeGetPredicate = new IsPublicMethod().and(new MethodNameEquals(STRINGS[0]));
	}

	public ExpressionContext apply(ExpressionContext context, DomainEvent event) throws Exception {
		addFixedPropertyVariables(context, event);
		addAttributeVariables(context, event);
		return context;
	}

	private void addFixedPropertyVariables(ExpressionContext context, DomainEvent event) throws Exception {
		ExpressionContextFunctions.c();
		for (Class type : valueTypes)
			addVariables(type, context, event);
	}

	private void addVariables(Class type, ExpressionContext context, DomainEvent event) throws Exception {
		ObjectProperty[] readableProperties = ObjectProperty.getReadableProperties(event.getClass(), type);
		ExpressionContextFunctions.b();
		for (ObjectProperty property : readableProperties) {
			Object value = property.applyGet(event);
			context.setVariable(property.getName(), value);
		}
	}

	private void addAttributeVariables(ExpressionContext context, DomainEvent event) throws Exception {
		ExpressionContextFunctions.c();
		if (MethodFinder.find(event.getClass(), attributesIteratorPredicate) == null)
			return;

		Iterator<String> attributesIterator = (Iterator<String>) MethodInvoker.invoke(event, attributesIteratorPredicate);
		while (attributesIterator.hasNext()) {
			String attributeName = attributesIterator.next();
			context.setVariable(attributeName, MethodInvoker.invoke(event, attributeGetPredicate, attributeName));
		}
	}

}
