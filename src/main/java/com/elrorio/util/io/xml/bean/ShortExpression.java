/*
 * Parses the buffered element text as a Short; the Creator ignores attributes and returns a new
 * instance.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public class ShortExpression extends ShortenedExpression {

	@Override
	protected Object evaluate() throws Exception {
		return new Short(data.toString());
	}
	
	public static class Creator implements ExpressionCreator {
		public ShortExpression create(Map<String, String> attributes) throws CreationException {
			return new ShortExpression();
		}
	}
}
