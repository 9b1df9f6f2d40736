/*
 * Builds one Expression from an element's attribute map; each expression class here supplies a
 * nested Creator implementing it.
 */
package com.elrorio.util.io.xml.bean;

import java.util.Map;

public interface ExpressionCreator {

	Expression create(Map<String, String> attributes) throws CreationException;
	
	class CreationException extends Exception {

		public CreationException() {
		}

		public CreationException(String message) {
			super(message);
		}

		public CreationException(String message, Throwable cause) {
			super(message, cause);
		}

		public CreationException(Throwable cause) {
			super(cause);
		}
		
	}

}
