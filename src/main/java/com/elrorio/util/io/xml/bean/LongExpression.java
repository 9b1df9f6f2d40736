/*
 * Parses the buffered element text as a Long; the Creator ignores attributes and returns a new
 * instance.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class LongExpression extends ShortenedExpression {

	@Override
	protected Object evaluate() throws Exception {
		return new Long(data.toString());
	}
	
	public static class Creator implements ExpressionCreator {
		
		public LongExpression create(Map<String, String> attributes) throws CreationException {
			return new LongExpression();
		}
	}
}
