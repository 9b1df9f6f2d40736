package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DynamicAttributeContextFactory implements ExpressionContextFactory {

	private final String attributeIteratorMethodName;
	private final String getAttributeValueMethodName;
	private final UnaryPredicate<Method> attributesIteratorPredicate;
	private final UnaryPredicate<Method> attributesSetPredicate;

	private static final String[] labels;
	static {
		String[] data = new String[2];
		data[0] = decode("");
		data[1] = decode("");
		labels = data;
	}

	// Strings are stored XOR-masked with a rotating five-value key and unmasked at class load.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int c = 0; c < chars.length; ++c) {
			int key;
			switch (c % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 31;
					break;
			}
			chars[c] = (char) (chars[c] ^ key);
		}
		return new String(chars).intern();
	}

	public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
		Assert.isValidString(attributeIteratorMethodName);
		this.attributeIteratorMethodName = attributeIteratorMethodName;
		Assert.isValidString(getAttributeValueMethodName);
		this.getAttributeValueMethodName = getAttributeValueMethodName;
		attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(this.attributeIteratorMethodName));
		attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(this.getAttributeValueMethodName));
	}

	@Override
	public ExpressionContext create(Object object) throws ExpressionContextFactory.CreationException {
		ExpressionContext ctx = new ExpressionContext();
		if (MethodFinder.find(object.getClass(), attributesIteratorPredicate) == null) {
			return ctx;
		}
		try {
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = (Iterator<String>) MethodInvoker.invoke(object, attributesIteratorPredicate);
			while (iterator.hasNext()) {
				String attributeName = iterator.next();
				Object attribute = MethodInvoker.invoke(object, attributesSetPredicate, attributeName);
				ExpressionContext updated = ctx.setVariable(attributeName, attribute);
				if (TriggerTask.loopBreakFlag != 0) return updated;
			}
		} catch (Exception e) {
			throw new ExpressionContextFactory.CreationException(e);
		}
		return ctx;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(labels[0]).append(attributeIteratorMethodName).append('\'').append(labels[1]).append(getAttributeValueMethodName).append('\'').append('}').toString();
	}
}
