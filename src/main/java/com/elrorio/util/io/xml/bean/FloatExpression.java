/*
 * Parses the buffered element text as a Float; the Creator ignores attributes and returns a new
 * instance.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class FloatExpression extends ShortenedExpression {

	@Override
	protected Object evaluate() throws Exception {
		return new Float(data.toString());
	}
	
	public static class Creator implements ExpressionCreator {
		public FloatExpression create(Map<String, String> attributes) throws CreationException {
			return new FloatExpression();
		}
	}
}
