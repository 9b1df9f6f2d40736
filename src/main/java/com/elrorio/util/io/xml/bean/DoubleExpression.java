/*
 * Parses the buffered element text as a Double; the Creator ignores attributes and returns a new
 * instance.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class DoubleExpression extends ShortenedExpression {

	@Override
	protected Object evaluate() throws Exception {
		return new Double(data.toString());
	}
	
	public static class Creator implements ExpressionCreator {
		
		public DoubleExpression create(Map<String, String> attributes) throws CreationException {
			return new DoubleExpression();
		}
	}
}
