/*
 * Contract for one node of the tree: children feed values through withParameter, element text
 * arrives through withData, and evaluate computes the result against a shared Context.
 */
package com.elrorio.util.io.xml.bean;

public interface Expression {
	
	Expression withParameter(Object param);
	
	Expression withData(String data);
	
	Object evaluate(Context context) throws EvaluationException;
	
	/**
	 * Wraps any failure raised while an expression computes its value.
	 */
	class EvaluationException extends Exception {

		public EvaluationException() {
		}

		public EvaluationException(String message) {
			super(message);
		}

		public EvaluationException(String message, Throwable cause) {
			super(message, cause);
		}

		public EvaluationException(Throwable cause) {
			super(cause);
		}
		
	}

}
